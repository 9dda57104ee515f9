package com.telvinex.OSMPPlayer;

/**
 * The format of the decoded audio handed to a VOOSMPAudioRenderListener. The setters return this
 * object, so that they chain.
 */
public class VOOSMPAudioFormat {
    private int mAudioFormat = 0;
    private int mChannels = 0;
    private int mSampleRate = 0;
    private int mSampleBits = 0;

    /** The encoding, an android.media.AudioFormat ENCODING_ value. */
    public int getAudioFormat() {
        return mAudioFormat;
    }

    public VOOSMPAudioFormat setAudioFormat(int audioFormat) {
        mAudioFormat = audioFormat;
        return this;
    }

    public int getChannels() {
        return mChannels;
    }

    public VOOSMPAudioFormat setChannels(int channels) {
        mChannels = channels;
        return this;
    }

    /** Samples per second. */
    public int getSampleRate() {
        return mSampleRate;
    }

    public VOOSMPAudioFormat setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
        return this;
    }

    /** Bits per sample. */
    public int getSampleBits() {
        return mSampleBits;
    }

    public VOOSMPAudioFormat setSampleBits(int sampleBits) {
        mSampleBits = sampleBits;
        return this;
    }
}
