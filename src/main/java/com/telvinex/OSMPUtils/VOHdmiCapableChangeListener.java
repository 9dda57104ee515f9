/*
 * Reports the audio encodings an HDMI sink accepts to a Listener. register subscribes to the
 * system's HDMI audio plug broadcast and immediately reports a default of PCM 16-bit only,
 * unplugged. The inner receiver turns each later broadcast into a VOSupportEncoding and passes it
 * on. unregister removes the subscription and is meant to follow register.
 */
package com.telvinex.OSMPUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.util.Log;

public class VOHdmiCapableChangeListener {

    public interface Listener {
        void onHdmiConnectChanged(VOSupportEncoding vo);
    }

    private static final String TAG = "VOHdmiCapableChangeListener";
    private final Context context;
    private final BroadcastReceiver receiver;
    private final Listener listener;
    /**
     * Default capability of PCM 16-bit only with plug state 0, reported by register before any
     * broadcast arrives.
     */
    private static final VOSupportEncoding SUPPORT_ENCODING = new VOSupportEncoding(new int[]{AudioFormat.ENCODING_PCM_16BIT}, 0);

    public VOHdmiCapableChangeListener(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.receiver = new HdmiAudioPlugBroadcastReceiver();
    }

    public void register(){
        if (this.receiver != null) {
            // Any registration failure is caught and only logged, so register still goes on to
            // report the default.
            try {
                this.context.registerReceiver(this.receiver,
                        new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
            } catch (Exception exception){
                Log.d(TAG, "Receiver has been registered!");
            }
        }
        this.listener.onHdmiConnectChanged(SUPPORT_ENCODING);
    }

    public void unregister(){
        if (this.receiver != null) {
            // Failures, such as the receiver no longer being registered, are caught and only
            // logged.
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Exception exception){
                Log.d(TAG, "Receiver has been unregistered by Android Framework.");
            }
        }
    }

    /**
     * Forwards each HDMI plug broadcast. The encodings extra may be missing, in which case
     * VOSupportEncoding stores an empty list; a missing plug state counts as 0.
     */
    private final class HdmiAudioPlugBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(AudioManager.ACTION_HDMI_AUDIO_PLUG)) {
                return;
            }
            listener.onHdmiConnectChanged(new VOSupportEncoding(
                    intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                    intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0)
            ));
        }
    }

}
