/*
 * Holds audio focus on the music stream through the pre-O AudioManager calls, turning a granted
 * result into 0 and any other into 1; a flag set by startPlayback lets endPlayback abandon focus
 * only after a request.
 */
package com.telvinex.OSMPOutputControl;

import android.media.AudioManager;

/**
 * Audio focus through the focus calls that predate AudioFocusRequest, for releases before
 * Android O.
 */
public class voOSAudioOutputControllerDeprecate extends voOSAudioOutputControllerBase {
    private boolean mRequested = false;

    voOSAudioOutputControllerDeprecate(AudioManager uAudioManager, audioOutputControllerListener uListener) {
        super(uAudioManager, uListener);
    }

    @Override
    public int startPlayback() {
        // Set before the request, so even a refused request makes endPlayback call
        // abandonAudioFocus.
        mRequested = true;
        return (audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) ? 0 : 1;
    }

    /**
     * Without a request held this returns 0.
     */
    @Override
    public int endPlayback() {
        int ret = 0;
        if (mRequested) {
            ret = (audioManager.abandonAudioFocus(focusChangeListener) ==
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED) ? 0 : 1;
            // Cleared whatever abandon returned, so a second endPlayback skips the manager.
            mRequested = false;
        }
        return ret;
    }
}
