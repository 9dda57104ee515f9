/*
 * Tracks whether any output device of the A2DP type is present and tells the listener only about
 * changes. init registers an AudioDeviceCallback whose added and removed events both run update,
 * which rescans all outputs rather than reading the devices in the event. uninit unregisters it
 * and clears the listener and the remembered state, after which init can register again.
 * mConnected is null until the first scan, so that scan only records the state.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * Watches whether a Bluetooth audio output (A2DP) is connected, through AudioManager's device
 * callback (Android 6 and later), and reports each change to the listener as
 * SetParam(BLUETOOTH_STATUS, 1 or 0). The state found when watching starts is taken as it is,
 * not reported.
 */
public class voBluetoothManager {
    private static final String TAG = "@@@voBluetoothManager";

    /**
     * The parameter ID of a Bluetooth audio connection change.
     */
    public static final long BLUETOOTH_STATUS = 4141L;

    public interface onStatusChangeListener {
        int SetParam(long nParamID, Object pParam);
    }

    private final Context mContext;
    private onStatusChangeListener mListener;
    private AudioManager mAudioManager = null;
    private AudioDeviceCallback mCallback = null;
    /**
     * Null means no scan has run since construction or uninit; the first update only fills it in.
     */
    private Boolean mConnected = null;

    public voBluetoothManager(Context context, onStatusChangeListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void init() {
        // Returns below Android 6, where AudioDeviceCallback does not exist, and when a callback
        // is already registered, so repeated init calls never register twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mCallback != null) {
            return;
        }
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            return;
        }
        mCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                update();
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                update();
            }
        };
        // The callback runs on the calling thread's looper when it has one, else on the main
        // thread, so update and the listener run there too.
        Looper looper = (Looper.myLooper() != null) ? Looper.myLooper() : Looper.getMainLooper();
        mAudioManager.registerAudioDeviceCallback(mCallback, new Handler(looper));
    }

    public void uninit() {
        if (mAudioManager != null && mCallback != null) {
            mAudioManager.unregisterAudioDeviceCallback(mCallback);
        }
        mCallback = null;
        mAudioManager = null;
        mListener = null;
        mConnected = null;
    }

    private void update() {
        if (mAudioManager == null) {
            return;
        }
        boolean connected = false;
        for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                connected = true;
                break;
            }
        }
        // For example, null then true gives no report, true then false reports 0, and true then
        // true reports nothing.
        boolean changed = (mConnected != null) && (mConnected != connected);
        mConnected = connected;
        if (changed && mListener != null) {
            voLog.i(TAG, "Bluetooth audio " + (connected ? "connected" : "disconnected"));
            mListener.SetParam(BLUETOOTH_STATUS, connected ? 1 : 0);
        }
    }
}
