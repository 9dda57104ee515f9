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
}
