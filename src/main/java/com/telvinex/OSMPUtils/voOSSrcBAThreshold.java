package com.telvinex.OSMPUtils;

/**
 * Upper and lower bitrate bounds for bitrate adaptation.
 */
public class voOSSrcBAThreshold {

    private int mUpper;
    private int mLower;

    public voOSSrcBAThreshold(int upper, int lower) {
        mUpper = upper;
        mLower = lower;
    }

    public int getUpper() {
        return mUpper;
    }

    public int getLower() {
        return mLower;
    }
}
