/*
 * Fills a voOSChunkInfo from a Parcel the engine writes. parse rewinds the Parcel and reads twelve
 * values in a fixed order into private fields, and the getters return those fields unchanged.
 * Before a successful parse, the fields hold Java defaults (zero or null). A null Parcel makes
 * parse return false and leaves every field as it was.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPType;

public class voOSChunkInfoImpl implements voOSChunkInfo {

    private int mType;
    private String mRootUrl;
    private String mUrl;
    private long mStartTime;
    private long mDuration;
    private long mTimeScale;
    private VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE mErrorType;
    private int mErrorCode;
    private long mChunkID;
    private long mDownloadTime;
    private int mDownloadSize;
    private int mBitrate;

    /**
     * Reads from the start: int type, String root URL, String URL, long start time, long duration,
     * long time scale, int error type, int error code, long chunk ID, long download time,
     * int download size, int bitrate.
     */
    public boolean parse(Parcel parc) {
        if (parc == null)
            return false;
        // Rewinding to position zero lets the same Parcel be parsed again, whatever its current
        // position. Parcel reads carry no field tags, so this order must match the writer's order
        // exactly; one extra or missing read shifts every later field.
        parc.setDataPosition(0);
        mType = parc.readInt();
        mRootUrl = parc.readString();
        mUrl = parc.readString();
        mStartTime = parc.readLong();
        mDuration = parc.readLong();
        mTimeScale = parc.readLong();
        // The error type travels as an int and becomes an enum constant through
        // VO_OSMP_STREAMING_ERROR_TYPE.valueOf(int).
        mErrorType = VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE.valueOf(parc.readInt());
        mErrorCode = parc.readInt();
        mChunkID = parc.readLong();
        mDownloadTime = parc.readLong();
        mDownloadSize = parc.readInt();
        mBitrate = parc.readInt();
        // Any non-null Parcel yields true; the values read are not checked here.
        return true;
    }

    @Override
    public int Type() {
        return mType;
    }

    @Override
    public String RootUrl() {
        return mRootUrl;
    }

    @Override
    public String Url() {
        return mUrl;
    }

    @Override
    public long StartTime() {
        return mStartTime;
    }

    @Override
    public long Duration() {
        return mDuration;
    }

    @Override
    public long TimeScale() {
        return mTimeScale;
    }

    @Override
    public VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE ErrorType() {
        return mErrorType;
    }

    @Override
    public int ErrorCode() {
        return mErrorCode;
    }

    @Override
    public long ChunkID() {
        return mChunkID;
    }

    @Override
    public long DownloadTime() {
        return mDownloadTime;
    }

    @Override
    public int DownloadSize() {
        return mDownloadSize;
    }

    @Override
    public int Bitrate() {
        return mBitrate;
    }
}
