package com.telvinex.OSMPPlayerImpl;

/**
 * One block of decoded PCM audio, handed to the listener with the PCM output event.
 */
class VOOSMPPCMBufferImpl {

    private int mTimestamp;
    private int mBufferSize;
    private byte[] mBuffer;

    public VOOSMPPCMBufferImpl(int timestamp, int bufferSize, byte[] buffer) {
        mTimestamp = timestamp;
        mBufferSize = bufferSize;
        mBuffer = buffer;
    }
}
