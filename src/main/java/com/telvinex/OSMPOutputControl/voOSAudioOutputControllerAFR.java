/*
 * Holds audio focus on API 26 and later through one AudioFocusRequest, which startPlayback
 * rebuilds after abandoning any earlier request and endPlayback abandons and clears. Focus changes
 * go to the base class listener, and both methods return 0 on success and 1 otherwise.
 */
package com.telvinex.OSMPOutputControl;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class voOSAudioOutputControllerAFR extends voOSAudioOutputControllerBase {
    private AudioFocusRequest currentAFR = null;
    private AudioFocusRequest.Builder afrBuilder = null;

    voOSAudioOutputControllerAFR(AudioManager uAudioManager, audioOutputControllerListener uListener) {
        super(uAudioManager, uListener);

        // The base class field initializer has already run at this point, so focusChangeListener
        // is non-null when it is attached.
        afrBuilder =
                new AudioFocusRequest.Builder(
                        AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(focusChangeListener);
    }

    @Override
    public int startPlayback() {
        if(currentAFR != null){
            audioManager.abandonAudioFocusRequest(currentAFR);
        }

        currentAFR = afrBuilder.build();

        return (audioManager.requestAudioFocus(currentAFR) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED)? 0: 1;
    }

    @Override
    public int endPlayback() {
        int ret = 0;
        if(currentAFR != null){
            ret =(audioManager.abandonAudioFocusRequest(currentAFR) ==
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED)? 0: 1;
            currentAFR = null;
        }
        return ret;
    }

}
