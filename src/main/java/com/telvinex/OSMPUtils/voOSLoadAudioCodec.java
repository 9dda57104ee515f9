package com.telvinex.OSMPUtils;

/**
 * Asks the engine to load (enable) or leave out an audio decoder library.
 */
public class voOSLoadAudioCodec {

    private voOSType.VOOSMP_AUDIO_CODINGTYPE mCodec;
    private boolean mEnable;

    public voOSLoadAudioCodec(voOSType.VOOSMP_AUDIO_CODINGTYPE codec, boolean enable) {
        mCodec = codec;
        mEnable = enable;
    }

    public voOSType.VOOSMP_AUDIO_CODINGTYPE getCodec() {
        return mCodec;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
