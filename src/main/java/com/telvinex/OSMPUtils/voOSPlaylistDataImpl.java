package com.telvinex.OSMPUtils;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * A downloaded playlist as the engine reports it.
 */
public class voOSPlaylistDataImpl {

    private String mRootUrl;
    private String mUrl;
    private String mNewUrl;
    private byte[] mData;
    private int mDataSize;
    private VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE mPlaylistType;
    private VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE mErrorType;
    private int mErrorCode;

    /**
     * Reads from the start: String root URL, String URL, String new URL, int data size, the data
     * as a byte array when the size is above zero, int playlist type, int error type, int error
     * code.
     */
    public boolean parse(Parcel parc) {
        if (parc == null)
            return false;
        parc.setDataPosition(0);
        mRootUrl = parc.readString();
        mUrl = parc.readString();
        mNewUrl = parc.readString();
        mDataSize = parc.readInt();
        if (mDataSize > 0) {
            mData = new byte[mDataSize];
            parc.readByteArray(mData);
        }
        mPlaylistType = VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE.valueOf(parc.readInt());
        mErrorType = VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE.valueOf(parc.readInt());
        mErrorCode = parc.readInt();
        return true;
    }

    public String getSZRootUrl() {
        return mRootUrl;
    }

    public String getSZUrl() {
        return mUrl;
    }

    public String getSZNewUrl() {
        return mNewUrl;
    }

    public byte[] getData() {
        return mData;
    }

    public int getDataSize() {
        return mDataSize;
    }

    public VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE getPlaylistType() {
        return mPlaylistType;
    }

    public VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE getErrorType() {
        return mErrorType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
