package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * One block of decoded PCM audio with its timestamp.
 */
public class voOSPCMBufferImpl {

    private long mTimestamp;
    private int mBufferSize;
    private byte[] mBuffer;

    /**
     * Reads from the start: long timestamp, int buffer size, then the buffer as a byte array when
     * the size is above zero.
     */
    public boolean parse(Parcel parc) {
        if (parc == null)
            return false;
        parc.setDataPosition(0);
        mTimestamp = parc.readLong();
        mBufferSize = parc.readInt();
        if (mBufferSize > 0) {
            mBuffer = new byte[mBufferSize];
            parc.readByteArray(mBuffer);
        }
        return true;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public byte[] getBuffer() {
        return mBuffer;
    }
}
