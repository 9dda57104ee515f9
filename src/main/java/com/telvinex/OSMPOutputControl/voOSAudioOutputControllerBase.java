/*
 * Picks a focus controller by platform level and passes focus gains and permanent losses to the
 * listener as SetParam calls with fixed parameter IDs and a null value. destroy drops both
 * references, so any later focus callback returns without acting.
 */
package com.telvinex.OSMPOutputControl;

import android.media.AudioManager;
import android.os.Build;

public abstract class voOSAudioOutputControllerBase {
    /**
     * Package-private so subclasses can call the AudioManager directly; null after destroy.
     */
    AudioManager audioManager = null;
    private audioOutputControllerListener controllerListener = null;

    public static voOSAudioOutputControllerBase createController(AudioManager uAudioManager,
                                                                 audioOutputControllerListener uListener) {
        // AudioFocusRequest exists only from API 26 (O), so older devices get the other subclass.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return new voOSAudioOutputControllerAFR(uAudioManager, uListener);
        } else {
            return new voOSAudioOutputControllerDeprecate(uAudioManager, uListener);
        }
    }

    abstract public int startPlayback();

    abstract public int endPlayback();

    public void destroy(){
        audioManager = null;
        controllerListener = null;
    }

    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // After destroy this is null, so callbacks that arrive late do nothing.
            if(controllerListener == null){
                return;
            }
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    controllerListener.SetParam(69651L,null);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    controllerListener.SetParam(69652L,null);
                    break;
                // Transient losses and ducking fall through to the default branch, so the listener
                // hears only of full gain and permanent loss.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                default:
                    break;
            }
        };
    };

    voOSAudioOutputControllerBase(AudioManager uAudioManager,
                                  audioOutputControllerListener uListener){
        audioManager = uAudioManager;
        controllerListener = uListener;
    }


    public interface audioOutputControllerListener{
        int SetParam(long nParamID, Object pValue);
    }
}
