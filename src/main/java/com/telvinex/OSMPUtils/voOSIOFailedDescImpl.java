package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class voOSIOFailedDescImpl implements voOSIOFailedDesc {

    private VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON mReason = VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.VOOSMP_IO_HTTP_FAIL_REASON_MAX;
    private String mUrl;
    private String mResponse;
    private byte[] mResponsePayload;

    /**
     * Reads from the start: int reason, String URL, String response, int payload size, then the
     * payload as a byte array when the size is above zero. A download start uses the same layout.
     */
    public boolean parse(Parcel parc) {
        if (parc == null)
            return false;
        parc.setDataPosition(0);
        mReason = VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.valueOf(parc.readInt());
        mUrl = parc.readString();
        mResponse = parc.readString();
        int size = parc.readInt();
        if (size > 0) {
            mResponsePayload = new byte[size];
            parc.readByteArray(mResponsePayload);
        }
        return true;
    }

    @Override
    public VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON getReason() {
        return mReason;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public String getResponse() {
        return mResponse;
    }

    @Override
    public byte[] getResponsePayload() {
        return mResponsePayload;
    }
}
