package com.telvinex.OSMPUtils;

/**
 * The format the audio render plays: sample layout, buffer size and the Android AudioFormat
 * encoding (for example AudioFormat.ENCODING_PCM_16BIT).
 */
public class voOSAudioRenderFormat {

    private int mSampleRate;
    private int mChannels;
    private int mSampleBits;
    private int mBufferSize;
    private int mFormat;

    public voOSAudioRenderFormat(int sampleRate, int channels, int sampleBits, int bufferSize, int format) {
        mSampleRate = sampleRate;
        mChannels = channels;
        mSampleBits = sampleBits;
        mBufferSize = bufferSize;
        mFormat = format;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getSampleBits() {
        return mSampleBits;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public int getFormat() {
        return mFormat;
    }
}
