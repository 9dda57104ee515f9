/*
 * Watches headset plug broadcasts and tells a UI listener when an earphone is unplugged. The
 * constructor registers the receiver and uninit unregisters it, so each instance needs one uninit
 * call. The receiver keeps the last seen state, reacts only when that state changes, and reports
 * only changes to unplugged.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Earphone listener.
 */
public class APPEarphoneManager {
    private Context mContext = null;
    private UIPlayer.APPUIEventListener mEventListener = null;
    /**
     * Last plug state, -1 until the first broadcast arrives; because it is static, all instances
     * share it and it survives uninit.
     */
    private static int plugged = -1;

    /**
     * Broadcast receiver, to receive the headphone plug status.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)){
                // The first broadcast only records the state and notifies no one, since there is
                // no earlier state to compare against.
                if(plugged==-1){
                    plugged = intent.getIntExtra("state", -1);
                }
                else{
                    int current = intent.getIntExtra("state", -1);
                    // Repeated broadcasts with an unchanged state are dropped.
                    if(plugged==current)
                        return;
                    else
                        plugged=current;
                    voLog.i("APPEarphoneListener", "Receive AudioManager.ACTION_HEADSET_PLUG");
                    // Only the change to state 0 (unplugged) is reported; plugging in updates the
                    // stored state without any event.
                    if(mEventListener!=null&&plugged==0){
                        mEventListener.onEvent(UIPlayer.APP_UI_EVENT_ID.APP_UI_EVENT_EARPHONE_UNPLUGGED, 0, 0, null);
                    }
                }
            }

        }

    };
    /**
     * Constructor for APPEarphoneManager.
     * @param context app context
     * Register the BroadcastReceiver.
     */
    public APPEarphoneManager(Context context){
        mContext = context;
        IntentFilter filter_plug = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        // This registration stays active until uninit unregisters the receiver from the same
        // context.
        mContext.registerReceiver(mBroadcastReceiver, filter_plug);
    }
    /**
     * set the UI Event Listener.
     * @param listener UI Event Listener.
     */
    public void setUIListener(UIPlayer.APPUIEventListener listener)
    {
        mEventListener = listener;
    }
    /**
     * uninit.
     */
    public void uninit()
    {
        mContext.unregisterReceiver(mBroadcastReceiver);
        mContext = null;
        mEventListener = null;
    }
}
