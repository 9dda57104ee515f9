/*
 * Connects the tracking adaptor base to the Nielsen AppSdk. Initialization either builds an AppSdk
 * on a background thread or adopts one the caller stored under the 'appSdk' parameter. The call*
 * methods and execSDKAction then forward playback, metadata, ID3, opt-out and
 * foreground/background calls to that instance. Results are published back as parameters
 * ('optOutURL', 'isOptedOut', 'appSdk'). mAppSdk and mOptOutUrl are shared by the caller, the init
 * thread and the SDK listener. Because construction is asynchronous, calls made soon after
 * initializeJavaSDK may be skipped until the instance exists.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Parcel;

import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VOOSMPNielsenTrackingAdaptor extends VOOSMPTrackingAdaptorBase
{
    private static final String TAG = "@@@VOOSMPNielsenTrackingAdaptor";
    /**
     * Set by the init thread or taken from the 'appSdk' parameter, and volatile so the thread's
     * write is seen by callers; null before initialization and after unInitializeJavaSDK.
     */
    private volatile AppSdk mAppSdk = null;
    /**
     * Cached opt-out URL; the startup listener fills it only while it is null or empty, so a value
     * already fetched through execSDKAction is kept.
     */
    private volatile String mOptOutUrl = null;

    public VOOSMPNielsenTrackingAdaptor()
    {
        voLog.i(TAG, "Constructing VOOSMPNielsenTrackingAdaptor");
        if (!isNielsenSDKAvailable()) {
            return;
        }
    }

    @Override
    public boolean isSDKAvailable()
    {
        return isNielsenSDKAvailable();
    }

    @Override
    public boolean initializeJavaSDK()
    {
        // Defaults to true, so without the parameter the adaptor builds its own AppSdk from
        // 'appSdkConfig' and 'context'; when false it adopts the instance stored under 'appSdk'.
        boolean doInit = getBooleanParam("initAppSdk", true);
        if (doInit) {
            JSONObject appSdkConfig = getJSONParam("appSdkConfig");
            if (appSdkConfig == null) {
                voLog.e(TAG, "appSdkConfig is null, returning false");
                return false;
            }

            Context appContext = getContextParam("context");
            if (appContext == null) {
                voLog.e(TAG, "context is null, returning false");
                return false;
            }

            // Returns before the SDK exists: true here means only that construction was started,
            // and calls arriving first are dropped by checkAppSdkInvalid.
            initializeNielsenLibrary(appContext, appSdkConfig);
        } else {
            Object appSdkObj = getParam("appSdk");
            if (appSdkObj == null) {
                voLog.e(TAG, "Parameter 'initAppSdk' is false, but 'appSdk' is not set, or is null");
                return false;
            }

            try {
                mAppSdk = (AppSdk)appSdkObj;
            } catch (ClassCastException e) {
                voLog.e(TAG, "The value of 'appSdk' is not an AppSdk");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean unInitializeJavaSDK()
    {
        // After this every call* method and execSDKAction returns early through checkAppSdkInvalid
        // until initialization runs again.
        mAppSdk = null;
        mOptOutUrl = null;
        return true;
    }

    @Override
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(String name)
    {
        // A null instance and one reporting isValid() false are both treated as uninitialized; for
        // the opt-out URL action the cached URL and 'optOutURL' are also cleared so no stale value
        // stays published.
        if (checkAppSdkInvalid()) {
            voLog.i(TAG, "NOT executing " + name);
            if (name.equals("userOptOutURLString")) {
                mOptOutUrl = null;
                setParam("optOutURL", null);
                return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
            }

            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        if (name.equals("userOptOutURLString")) {
            voLog.i(TAG, "Calling AppSdk." + "userOptOutURLString()");
            // The URL is both cached and published as 'optOutURL' so the caller can read it after
            // the action returns.
            mOptOutUrl = mAppSdk.userOptOutURLString();
            voLog.i(TAG, "Setting parameter optOutUrl: " + mOptOutUrl);
            setParam("optOutURL", mOptOutUrl);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        } else if (name.equals("setOptOutDialogResult")) {
            // setOptOutDialogResult reports its problems only in the log, so this branch returns
            // no-error even when nothing was sent.
            setOptOutDialogResult();
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        }else if (name.equals("appInBackground")) {
			appInBackground();
			return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        }else if (name.equals("appInForeground")) {
			appInForeground();
			return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        } else {
            voLog.e(TAG, "Unknown action '" + name + "'");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
        }
    }

    private void setOptOutDialogResult()
    {
        // The caller must set 'optOutDialogResult' before running this action; the string is
        // passed unchanged to AppSdk.userOptOut.
        String result = getStringParam("optOutDialogResult");
        if (result == null || result.length() == 0) {
            voLog.e(TAG, "parameter optOutDialogResult is not set, or empty");
            return;
        }

        if (mAppSdk == null) {
            voLog.e(TAG, "mAppSdk is null");
            return;
        }

        voLog.i(TAG, "Current opt-out status: " + mAppSdk.getOptOutStatus());

        voLog.i(TAG, "Calling mAppSdk." + "userOptOut(" + result + ")");
        boolean userOptOutRes = mAppSdk.userOptOut(result);
        voLog.i(TAG, "mAppSdk." + "userOptOut(" + result + ") returned " + userOptOutRes);

        // The status is read again after the call rather than taken from userOptOutRes, then
        // published as 'isOptedOut'.
        boolean isOptOut = mAppSdk.getOptOutStatus();
        voLog.i(TAG, "New opt-out status: " + isOptOut);
        setParam("isOptedOut", isOptOut);
    }

    /**
     * Returns voLog's print-log switch and logs whether it is on or off.
     */
    private boolean isDebug()
    {
        boolean debugIsEnabled = false;

        debugIsEnabled = voLog.enablePrintLog();

        String onoff;
        if (debugIsEnabled) {
            onoff = "on";
        } else {
            onoff = "off";
        }

        voLog.i(TAG, "debug is " + onoff);

        return debugIsEnabled;
    }

    public void initializeNielsenLibrary(final Context appContext, final JSONObject appSdkConfig)
    {
        voLog.i(TAG, "<<<");

        // Runs on whatever thread the SDK uses for events, so it reads the volatile fields
        // directly; on the startup code it publishes 'optOutURL' and 'isOptedOut', the same
        // parameters written by execSDKAction and setOptOutDialogResult.
        final IAppNotifier appSdkListener = new IAppNotifier() {
            @Override
            public void onAppSdkEvent(long timestamp, int eventcode, String message) {
                String sdkEvent = "Timestamp(" + timestamp + "), Code(" + eventcode + "), Description(" + message + ")";
                voLog.i(TAG, "Nielsen AppSdkEvent:" + sdkEvent);

                // 2001: Nielsen SDK startup event
                if(mAppSdk != null && eventcode == 2001 && (mOptOutUrl == null || mOptOutUrl.isEmpty())) {
                    mOptOutUrl = mAppSdk.userOptOutURLString();
                    voLog.i(TAG, "NielsenSDK EVENT_STARTUP, OptOutUrl: " + mOptOutUrl);

                    setParam("optOutURL", mOptOutUrl);

                    boolean isOptOutStatus = mAppSdk.getOptOutStatus();
                    voLog.i(TAG, "Opt-out status: " + isOptOutStatus);
                    setParam("isOptedOut", isOptOutStatus);
                }
            }
        };

        // The AppSdk is built on its own thread, then stored in mAppSdk and published under
        // 'appSdk', the key initializeJavaSDK reads when 'initAppSdk' is false.
        new Thread() {
            public void run() {
                voLog.i(TAG, "before initializing Nielsen SDK");
                mAppSdk = new AppSdk(appContext, appSdkConfig, appSdkListener);
                voLog.i(TAG, "after initializing Nielsen SDK");
                setParam("appSdk", mAppSdk);
                voLog.i(TAG, "after setting parameter appSdk");
            }
        }.start();

        voLog.i(TAG, ">>>");
    }

    /**
     * toString(2) indents by two spaces; a JSONException is only logged, so a dump failure never
     * stops the SDK call that follows.
     */
    private void logCallWithJSON(String name, JSONObject jsonObj)
    {
        try {
            voLog.i(TAG, "Calling " + name + " with: " + jsonObj.toString(2));
        } catch (JSONException e) {
            voLog.e(TAG, "JSONException caught when dumping JSONObject for " + name + ": " + e.getMessage());
        }
    }

    /**
     * Returns true for "invalid". Each forwarding method checks it first and returns without
     * calling the SDK.
     */
    private boolean checkAppSdkInvalid()
    {
        if (mAppSdk == null) {
            voLog.e(TAG, "mAppSdk is null!");
            return true;
        }

        if (!mAppSdk.isValid()) {
            voLog.e(TAG, "mAppSdk is not in a valid state!");
            return true;
        }

        return false;
    }

    public void callPlay(Parcel adInfoParcel)
    {
        if (checkAppSdkInvalid()) {
            return;
        }

        // A null config is logged and play is not called.
        JSONObject playConfig = getJSONParamWithParcel("playConfig", adInfoParcel, true);
        if (playConfig == null) {
            voLog.e(TAG, "playConfig is null");
        } else {
            logCallWithJSON("mAppSdk.play(playConfig)", playConfig);

            mAppSdk.play(playConfig);
        }
    }

    public void callLoadMetadata(boolean isAd, Parcel adInfoParcel)
    {
        if (checkAppSdkInvalid()) {
            return;
        }

        // For example, isAd true reads 'adMetadata' and false reads 'contentMetadata'.
        String param = (isAd) ? "adMetadata" : "contentMetadata";
        JSONObject metadata = getJSONParamWithParcel(param, adInfoParcel, true);
        if (metadata == null) {
            voLog.e(TAG, "metadata is null");
        } else {
            logCallWithJSON("mAppSdk.loadMetadata(" + ((isAd) ? "ad" : "content") + "Metadata)", metadata);

            mAppSdk.loadMetadata(metadata);
        }
    }

    public void callStop()
    {
        if (checkAppSdkInvalid()) {
            return;
        }

        voLog.i(TAG, "Calling mAppSdk.stop()");
        mAppSdk.stop();
    }

    public void callEnd()
    {
        if (checkAppSdkInvalid()) {
            return;
        }

        voLog.i(TAG, "Calling mAppSdk.end()");
        mAppSdk.end();
    }

    public void callSetPlayheadPosition(long position)
    {
        if (checkAppSdkInvalid()) {
            return;
        }

        voLog.i(TAG, "Calling mAppSdk.setPlayheadPosition(" + position + ")");
        mAppSdk.setPlayheadPosition(position);
    }

    public void callSendID3(String id3Value)
    {
        if (checkAppSdkInvalid()) {
            return;
        }

        voLog.i(TAG, "Calling mAppSdk.sendID3()");
        mAppSdk.sendID3(id3Value);
    }
    public void appInForeground()
    {
        if(checkAppSdkInvalid())
        {
        	return;
        }

        // Uses the Context stored under 'context', the same parameter used for initialization.
        Context appContext = getContextParam("context");
        if (appContext == null)
        {
            voLog.e(TAG, "appContext is null");
            return;
        }
        voLog.i(TAG, "Calling mAppSdk.appInForeground()");
        mAppSdk.appInForeground(appContext);
    }
    public void appInBackground()
    {
        if(checkAppSdkInvalid())
        {
        	return;
        }

        Context appContext = getContextParam("context");
        if (appContext == null)
        {
            voLog.e(TAG, "appContext is null");
            return;
        }
        voLog.i(TAG, "Calling mAppSdk.appInBackground()");
        mAppSdk.appInBackground(appContext);
    }
    /**
     * Forwards only when 'trackFgBg' is true, and it defaults to false; the 'appInForeground'
     * action of execSDKAction forwards regardless.
     */
    public void callAppInForeground()
    {
    	boolean trackFgBg = getBooleanParam("trackFgBg", false);

    	if (trackFgBg)
    	{
    		appInForeground();
    	}
    }
    /**
     * Same 'trackFgBg' gate as callAppInForeground, defaulting to off.
     */
    public void callAppInBackground()
    {
    	boolean trackFgBg = getBooleanParam("trackFgBg", false);

    	if (trackFgBg)
    	{
    		appInBackground();
    	}
    }
    /**
     * True only if every listed class is found; besides AppSdk, the Google Play services
     * advertising-id and availability classes are required.
     */
    private static boolean isNielsenSDKAvailable()
    {
        // List all classes needed for the plug-in
        List<String> neededClasses = Arrays.asList(
            "com.nielsen.app.sdk.AppSdk",
            "com.google.android.gms.ads.identifier.AdvertisingIdClient",
            "com.google.android.gms.common.ConnectionResult",
            "com.google.android.gms.common.GooglePlayServicesUtil",
            "com.google.android.gms.common.GooglePlayServicesRepairableException",
            "com.google.android.gms.common.GooglePlayServicesNotAvailableException"
        );

        boolean res = areClassesAvailable("Nielsen", neededClasses);
        voLog.i(TAG, "returning " + res);
        return res;
    }
}
