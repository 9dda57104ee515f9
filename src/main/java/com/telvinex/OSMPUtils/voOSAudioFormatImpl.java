/*
 * Holds the sample rate, channel count and bits per sample as three mutable fields. The
 * constructor sets all three, and each getter returns whatever the latest constructor or setter
 * call stored, without range checks.
 */
package com.telvinex.OSMPUtils;

/**
 * voOSAudioFormat with setters, so one instance can be updated in place.
 */
public class voOSAudioFormatImpl implements voOSAudioFormat {

    private int mSampleRate;
    private int mChannels;
    private int mSampleBits;

    public voOSAudioFormatImpl(int sampleRate, int channels, int sampleBits) {
        mSampleRate = sampleRate;
        mChannels = channels;
        mSampleBits = sampleBits;
    }

    @Override
    public int getSampleRate() {
        return mSampleRate;
    }

    @Override
    public int getChannels() {
        return mChannels;
    }

    @Override
    public int getSampleBits() {
        return mSampleBits;
    }

    /**
     * Each setter changes only its own field, so code reading this same instance through
     * voOSAudioFormat sees the new value on its next getter call.
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        mChannels = channels;
    }

    public void setSampleBits(int sampleBits) {
        mSampleBits = sampleBits;
    }
}
