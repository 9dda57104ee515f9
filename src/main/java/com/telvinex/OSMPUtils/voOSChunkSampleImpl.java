package com.telvinex.OSMPUtils;

/**
 * Where a sample sits in its chunk and period; handed to the listener as it is.
 */
public class voOSChunkSampleImpl {

    private int mFlag;
    private long mChunkStartTime;
    private int mPeriodSequenceNumber;
    private long mPeriodFirstChunkStartTime;
    private long mSampleTime;
    private int mSampleTimePointer;

    public voOSChunkSampleImpl(int flag, long chunkStartTime, int periodSequenceNumber,
                               long periodFirstChunkStartTime, long sampleTime, int sampleTimePointer) {
        mFlag = flag;
        mChunkStartTime = chunkStartTime;
        mPeriodSequenceNumber = periodSequenceNumber;
        mPeriodFirstChunkStartTime = periodFirstChunkStartTime;
        mSampleTime = sampleTime;
        mSampleTimePointer = sampleTimePointer;
    }

    public int getFlag() {
        return mFlag;
    }

    public long getChunkStartTime() {
        return mChunkStartTime;
    }

    public int getPeriodSequenceNumber() {
        return mPeriodSequenceNumber;
    }

    public long getPeriodFirstChunkStartTime() {
        return mPeriodFirstChunkStartTime;
    }

    public long getSampleTime() {
        return mSampleTime;
    }

    public int getSampleTimePointer() {
        return mSampleTimePointer;
    }
}
