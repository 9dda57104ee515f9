package com.telvinex.OSMPPlayer;

/**
 * Renders the decoded audio in the app's place, once the audio render export is enabled.
 */
public interface VOOSMPAudioRenderListener {
    /** The format of the audio that follows. */
    void onAudioFormatChanged(VOOSMPAudioFormat audioFormat);

    /** Renders sizeInBytes bytes of PCM from offsetInBytes; returns the bytes taken. */
    int write(byte[] audioData, int offsetInBytes, int sizeInBytes);

    /** Drops the audio not yet rendered. */
    void flush();

    /** The latency of the audio output in milliseconds. */
    int getLatency();
}
