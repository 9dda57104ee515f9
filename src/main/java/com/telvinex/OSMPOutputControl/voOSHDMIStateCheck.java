package com.telvinex.OSMPOutputControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Watches HDMI plugging where the display manager can't (before Android 4.2): the HDMI plug
 * broadcasts give events 1 (plugged) and 0 (unplugged), and the kernel's HDMI switch gives the
 * state at hand, reported as event 2048 with 1 or 0 when a listener is set.
 */
public class voOSHDMIStateCheck {
    public interface onHDMIStateChangeListener {
        void onHDMIStateChangeEvent(int nID, Object nObj);
    }

    private static final String HDMI_SWITCH_STATE = "/sys/class/switch/hdmi/state";

    private final Context mContext;
    private onHDMIStateChangeListener mListener = null;
    private boolean mConnected;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean connected;
            if (voOSHDMIBroadcastAction.ACTION_SHARP_HDMI_CONNECTED_EVENT.equals(action)) {
                connected = true;
            } else if (voOSHDMIBroadcastAction.ACTION_SHARP_HDMI_DISCONNECTED_EVENT.equals(action)) {
                connected = false;
            } else {
                // The plug broadcasts carry "state" as a boolean or as 1 and 0.
                Bundle extras = intent.getExtras();
                Object state = (extras != null) ? extras.get("state") : null;
                connected = Boolean.TRUE.equals(state) || Integer.valueOf(1).equals(state);
            }
            mConnected = connected;
            if (mListener != null) {
                mListener.onHDMIStateChangeEvent(connected ? 1 : 0, null);
            }
        }
    };

    public voOSHDMIStateCheck(Context context) {
        mContext = context;
        mConnected = readSwitchState() == 1;
        IntentFilter filter = new IntentFilter();
        filter.addAction(voOSHDMIBroadcastAction.ACTION_HDMI_PLUGGED);
        filter.addAction(voOSHDMIBroadcastAction.ACTION_LG_HDMI_EVENT);
        filter.addAction(voOSHDMIBroadcastAction.ACTION_SE_HDMI_EVENT);
        filter.addAction(voOSHDMIBroadcastAction.ACTION_MOTO_EX_DISPLAY_STATE);
        filter.addAction(voOSHDMIBroadcastAction.ACTION_SHARP_HDMI_CONNECTED_EVENT);
        filter.addAction(voOSHDMIBroadcastAction.ACTION_SHARP_HDMI_DISCONNECTED_EVENT);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void setOnHDMIStateChangeListener(onHDMIStateChangeListener listener) {
        mListener = listener;
        if (mListener != null && isSupported()) {
            mListener.onHDMIStateChangeEvent(2048, readSwitchState());
        }
    }

    /**
     * True when the kernel has an HDMI switch to read.
     */
    public boolean isSupported() {
        return new File(HDMI_SWITCH_STATE).exists();
    }

    public boolean isHDMIConnected() {
        return mConnected;
    }

    /**
     * Stops watching; no events follow.
     */
    public void Release() {
        mListener = null;
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * The switch's value, or -1 when it can't be read.
     */
    private static int readSwitchState() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(HDMI_SWITCH_STATE));
            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
