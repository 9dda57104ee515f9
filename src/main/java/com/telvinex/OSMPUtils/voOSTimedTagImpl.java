/*
 * Stores a timed tag's timestamp, payload array, size and flag exactly as passed to the
 * constructor. The voOSTimedTag getters return the timestamp and that same array reference.
 */
package com.telvinex.OSMPUtils;

public class voOSTimedTagImpl implements voOSTimedTag {

    private long mTimeStamp;
    private int mSize;
    private byte[] mData;
    private int mFlag;

    /**
     * reserved is passed as null and not kept.
     */
    public voOSTimedTagImpl(long timeStamp, int size, byte[] data, int flag, Object reserved) {
        mTimeStamp = timeStamp;
        mSize = size;
        mData = data;
        mFlag = flag;
    }

    @Override
    public long TimeStamp() {
        return mTimeStamp;
    }

    @Override
    public byte[] Data() {
        return mData;
    }
}
