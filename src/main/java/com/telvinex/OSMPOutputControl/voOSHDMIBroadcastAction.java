/*
 * Holds broadcast action strings for plug events, grouped as audio plug actions and as HDMI plug
 * or external display actions, several of them vendor-specific. The class only supplies these
 * constants.
 */
package com.telvinex.OSMPOutputControl;

class voOSHDMIBroadcastAction
{
    //audio plug
    protected final static String ACTION_HTC_HEADSET_PLUG = "android.intent.action.HTC.HEADSET_PLUG";
    protected final static String ACTION_HDMI_AUDIO_PLUG = "android.intent.action.HDMI_AUDIO_PLUG";

    //HDMI plug event
    protected final static String ACTION_LG_HDMI_EVENT = "android.intent.action.HDMI_PLUG";
    protected final static String ACTION_SE_HDMI_EVENT = "com.sonyericsson.intent.action.HDMI_EVENT";
    protected final static String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
    protected final static String ACTION_MOTO_EX_DISPLAY_STATE = "com.motorola.intent.action.externaldisplaystate";
    /**
     * These two actions are bare names with no package prefix.
     */
    protected final static String ACTION_SHARP_HDMI_CONNECTED_EVENT = "HDMI_CONNECTED";
    protected final static String ACTION_SHARP_HDMI_DISCONNECTED_EVENT = "HDMI_DISCONNECTED";
}
