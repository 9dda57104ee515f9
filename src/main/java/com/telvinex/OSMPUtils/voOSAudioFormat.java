package com.telvinex.OSMPUtils;

/**
 * The PCM format the engine decodes audio to.
 */
public interface voOSAudioFormat {

    int getSampleRate();

    int getChannels();

    int getSampleBits();
}
