/*
 * Bridges player tracking requests to the comScore StreamingAnalytics API. One static
 * StreamingAnalytics instance, created by initializeJavaSDK and dropped by unInitializeJavaSDK, is
 * shared by every adaptor object, and all the call and action helpers call into it, so
 * initialization must come first. Labels come from configuration parameters held by the base
 * class, and some calls also take labels from a Parcel; each label set is logged before the SDK
 * call. execSDKAction routes named actions to helpers that read their arguments from parameters,
 * while callCreatePlaybackSession, callSetAsset and callNotify take their arguments directly.
 */
package com.telvinex.OSMPAdMgr;

import android.os.Parcel;

import com.comscore.streaming.StreamingAnalytics;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_AD_RETURN_CODE;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.HashMap;

/**
 * Tracking adaptor for comScore
 */

public class VOOSMPComScoreTrackingAdaptor extends VOOSMPTrackingAdaptorBase {

    private static final String TAG = "@@@VOOSMPComScoreTrackingAdaptor";

    /**
     * Static, so it is shared across all instances; it is null before initializeJavaSDK and after
     * unInitializeJavaSDK. callCreatePlaybackSession, callSetAsset and callSDKNotify dereference
     * it without a check, so they require a prior successful initializeJavaSDK.
     */
    private static StreamingAnalytics streamingAnalytics = null;

    /**
     * The availability check only logs its result; no state is set whether or not comScore is
     * present.
     */
    public VOOSMPComScoreTrackingAdaptor() {
        if (!isComScoreAvailable()) {
            return;
        }
    }

    @Override
    public boolean isSDKAvailable() {
        return isComScoreAvailable();
    }

    /**
     * Any existing instance is replaced after a warning. The new instance is then published and
     * given the "streamingAnalyticsLabels" labels, but only when that parameter is set.
     */
    @Override
    public boolean initializeJavaSDK() {
        if (streamingAnalytics != null) {
            voLog.w(TAG, "streamingAnalytics is not null!");
        }

        voLog.i(TAG, "calling new StreamingAnalytics()");
        streamingAnalytics = new StreamingAnalytics();

        if (streamingAnalytics == null) {
            voLog.e(TAG, "Failed to create StreamingAnalytics object");
            return false;
        } else {
            // Exposes the instance through the base class parameter store under the key
            // "streamingAnalytics".
            setParam("streamingAnalytics", streamingAnalytics);
        }

        HashMap<String, String> labels = getHashStrStrParam("streamingAnalyticsLabels");
        if (labels != null) {
            voLog.i(TAG, "calling StreamingAnalytics.setLabels() with:");
            dumpLabels("[StreamingAnalytics.setLabels]", labels);
            streamingAnalytics.setLabels(labels);
        }

        return true;
    }

    /**
     * Returns voLog.enablePrintLog() and logs whether it is on or off.
     */
    private boolean isDebug() {
        boolean debugIsEnabled = voLog.enablePrintLog();

        String onoff;
        if (debugIsEnabled) {
            onoff = "on";
        } else {
            onoff = "off";
        }
        voLog.i(TAG, "debug is " + onoff);
        return debugIsEnabled;
    }

    @Override
    public boolean unInitializeJavaSDK() {
        // Only drops the shared reference. Helpers that null-check become no-ops, and the
        // unchecked ones need initializeJavaSDK to run again before they are used.
        streamingAnalytics = null;
        return true;
    }

    /**
     * Set by callSetAsset and reset to false by callCreatePlaybackSession. callAssetSetLabels
     * reads it to choose between the "adAssetLabels" and "contentAssetLabels" parameters.
     */
    private boolean mIsAd = false;
    @Override
    public VO_OSMP_AD_RETURN_CODE execSDKAction(String action) {

        // Switching on a String throws NullPointerException when action is null. The explicit
        // cases are checked first, so "notifyChangeBitrate" reaches actionNotifyInteger and not
        // the generic notify path.
        switch (action) {
            case "streamingAnalyticsSetLabels":
                callStreamingAnalyticsSetLabels();
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;

            case "playbackSessionSetLabels":
                callPlaybackSessionSetLabels();
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;

            case "assetSetLabels":
                callAssetSetLabels();
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;

            case "notifyChangeBitrate":
            case "notifyChangeVolume":
            case "notifyChangePlaybackRate":
                actionNotifyInteger(action);
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;

            case "notifyChangeWindowState":
            case "notifyChangeAudioTrack":
            case "notifyChangeVideoTrack":
            case "notifyChangeSubtitleTrack":
            case "notifyChangeCDN":
                actionNotifyString(action);
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;

            case "notifyCustomEvent":
                callNotifyCustomEvent();
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;

            default:
                // any other "notify<Event>" action maps to StreamingAnalytics.notify<Event>
                if (action.startsWith("notify")) {
                    // For example, "notifyPause" becomes eventType "Pause". A remainder that
                    // callSDKNotify does not recognise returns VO_OSMP_AD_ERR_UNKNOWN.
                    return actionNotify(action);
                }

                voLog.e(TAG, "Unknown action '" + action + "'");
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
        }
    }

    /**
     * The check looks for the class com.comscore.Analytics, and the result is logged on every
     * call.
     */
    private static boolean isComScoreAvailable() {
        boolean res = isClassAvailable("comScore",
                "com.comscore.Analytics");
        voLog.i(TAG, "returning " + res);
        return res;
    }

    /**
     * Labels come from the "playbackSessionLabels" parameter plus the Parcel. A null result is
     * passed to createPlaybackSession unchanged, and mIsAd is reset so later asset label updates
     * use the content set.
     */
    public void callCreatePlaybackSession(Parcel labels) {
        voLog.i(TAG, "In callCreatePlaybackSession");

        mIsAd = false;
        HashMap<String, String> playbackSessionLabels =
                getLabelsFromParamAndParcel("playbackSessionLabels", labels, false);
        if (playbackSessionLabels == null) {
            voLog.i(TAG, "Calling StreamingAnalytics.createPlaybackSession(null)");
        } else {
            voLog.i(TAG, "Calling StreamingAnalytics.createPlaybackSession(playbackSessionLabels) with:");
            dumpLabels("[StreamingAnalytics.createPlaybackSession]", playbackSessionLabels);
        }
        streamingAnalytics.createPlaybackSession(playbackSessionLabels);
    }

    /**
     * The labels are built from the shared "allAssetLabels" set, then the ad or content set chosen
     * by isAd, plus the Parcel. autorepeat selects the two-argument setAsset overload.
     * getPlaybackSession() is dereferenced without a check, so a session must already exist.
     */
    public void callSetAsset(boolean isAd, Parcel labels, boolean autorepeat) {
        mIsAd = isAd;
        voLog.i(TAG, "In callSetAsset");
        HashMap<String, String> assetLabels =
                getLabelsFromParamsAndParcel("allAssetLabels",
                        (isAd ? "adAssetLabels" : "contentAssetLabels"),
                        labels,
                        true);
        if (autorepeat) {
            voLog.i(TAG, "Calling StreamingAnalytics.setAsset(assetLabels, true)");
            dumpLabels("[StreamingAnalytics.setAsset]", assetLabels);
            streamingAnalytics.getPlaybackSession().setAsset(assetLabels, true);
        } else {
            voLog.i(TAG, "Calling StreamingAnalytics.setAsset(assetLabels)");
            dumpLabels("[StreamingAnalytics.setAsset]", assetLabels);
            streamingAnalytics.getPlaybackSession().setAsset(assetLabels);
        }
    }

    /**
     * The result of the label lookup is dereferenced directly. An empty map is sent to the SDK as
     * null. eventType is the bare event name, such as "Play".
     */
    public void callNotify(String eventType, Parcel labels, long position) {
        voLog.i(TAG, "In callNotify");
        HashMap<String, String> eventLabels =
                getLabelsFromParamAndParcel("eventLabels", labels, true);
        if (eventLabels.isEmpty()) {
            eventLabels = null;
        }

        callSDKNotify(eventType, eventLabels, position);
    }

    /**
     * The event name match is case-sensitive. The call is logged before the match, so an
     * unsupported type such as "Seek" is logged, reported as not supported and returns
     * VO_OSMP_AD_ERR_UNKNOWN without any SDK call. Callers pass -1 for pos when no position is
     * set.
     */
    public VO_OSMP_AD_RETURN_CODE callSDKNotify(String eventType, HashMap<String, String> eventLabels, long pos) {
        voLog.i(TAG, "Calling StreamingAnalytics.notify" + eventType + "(" + pos + ", eventLabels) with:");
        dumpLabels("[StreamingAnalytics.notify" + eventType + "]", eventLabels);
        switch (eventType) {
            case "Play":
                streamingAnalytics.notifyPlay(pos, eventLabels);
                break;

            case "Pause":
                streamingAnalytics.notifyPause(pos, eventLabels);

                break;

            case "SeekStart":
                streamingAnalytics.notifySeekStart(pos, eventLabels);
                break;

            case "BufferStart":
                streamingAnalytics.notifyBufferStart(pos, eventLabels);
                break;

            case "BufferStop":
                streamingAnalytics.notifyBufferStop(pos, eventLabels);
                break;

            case "End":
                streamingAnalytics.notifyEnd(pos, eventLabels);
                break;

            case "Load":
                streamingAnalytics.notifyLoad(pos, eventLabels);
                break;

            case "Engage":
                streamingAnalytics.notifyEngage(pos, eventLabels);
                break;

            case "SkipAd":
                streamingAnalytics.notifySkipAd(pos, eventLabels);
                break;

            case "Error":
                streamingAnalytics.notifyError(pos, eventLabels);
                break;

            case "CallToAction":
                streamingAnalytics.notifyCallToAction(pos, eventLabels);
                break;

            case "TransferPlayback":
                streamingAnalytics.notifyTransferPlayback(pos, eventLabels);
                break;

            case "DRMFail":
                streamingAnalytics.notifyDRMFail(pos, eventLabels);
                break;

            case "DRMApprove":
                streamingAnalytics.notifyDRMApprove(pos, eventLabels);
                break;

            case "DRMDeny":
                streamingAnalytics.notifyDRMDeny(pos, eventLabels);
                break;

            case "CustomEvent":
                streamingAnalytics.notifyCustomEvent(pos, eventLabels);
                break;

            default:
                voLog.e(TAG, "notify" + eventType + " is not supported");
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
        }

        return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VO_OSMP_AD_RETURN_CODE actionNotify(String action) {
        voLog.i(TAG, "In actionNotify, action=" + action);

        // "eventPosition" may hold a Long or an Integer. When it is unset, -1 is sent as the
        // position.
        Long longPos = getLongOrIntegerParam("eventPosition");
        long position;
        if (longPos != null) {
            position = longPos;
        } else {
            position = -1;
        }

        HashMap<String, String> eventLabels = getLabelsFromParamAndParcel("eventLabels", null, true);
        if (eventLabels.isEmpty()) {
            eventLabels = null;
        }

        // Removes the six-character "notify" prefix that execSDKAction already checked for. For
        // example, "notifyBufferStop" becomes "BufferStop".
        String eventType = action.substring(6);
        return callSDKNotify(eventType, eventLabels, position);
    }

    /**
     * Does nothing beyond a warning when "eventInteger" is unset. Otherwise it reads the position
     * and labels the same way actionNotify does.
     */
    public void actionNotifyInteger(String action) {
        voLog.i(TAG, "In actionNotifyInteger, action=" + action);

        Integer intVal = getIntegerParam("eventInteger");
        if (intVal == null) {
            voLog.w(TAG, "eventInteger is not set to a number");
            return;
        }
        final int intParam = intVal;

        long position;
        Long longPos = getLongOrIntegerParam("eventPosition");
        if (longPos != null) {
            position = longPos;
        } else {
            position = -1;
        }

        HashMap<String, String> eventLabels = getLabelsFromParamAndParcel("eventLabels", null, true);
        if (eventLabels.isEmpty()) {
            eventLabels = null;
        }

        voLog.i(TAG, "Calling StreamingAnalytics." + action + "(" + intParam + ", " + position + ", eventLabels) with:");
        dumpLabels("[StreamingAnalytics." + action + "]", eventLabels);

        switch (action) {
            case "notifyChangeBitrate":
                streamingAnalytics.notifyChangeBitrate(intParam, position, eventLabels);
                break;

            case "notifyChangeVolume":
                // The bounds are inclusive. A value such as 150 is logged as an error and is not
                // sent, while 0 and 100 are sent.
                if (intParam < 0 || intParam > 100) {
                    voLog.e(TAG, "new volume value (" + intParam + ") is outside the range 0..100");
                } else {
                    streamingAnalytics.notifyChangeVolume(intParam, position, eventLabels);
                }
                break;

            case "notifyChangePlaybackRate":
                streamingAnalytics.notifyChangePlaybackRate(intParam, position, eventLabels);
                break;

            default:
                voLog.e(TAG, "action " + action + " is not supported");
                break;
        }
    }

    /**
     * Requires "eventString" to be set. The label lookup here passes false, so it may return null,
     * which is why the null check comes before isEmpty.
     */
    public void actionNotifyString(String action) {
        voLog.i(TAG, "In actionNotifyString, action=" + action);

        String strVal = getStringParam("eventString");
        if (strVal == null) {
            voLog.e(TAG, "eventString is not set");
            return;
        }

        long position;
        Long longPos = getLongOrIntegerParam("eventPosition");
        if (longPos != null) {
            position = longPos;
        } else {
            position = -1;
        }

        HashMap<String, String> eventLabels = getLabelsFromParamAndParcel("eventLabels", null, false);
        if (eventLabels != null && eventLabels.isEmpty()) {
            eventLabels = null;
        }

        voLog.i(TAG, "Calling StreamingAnalytics." + action + "(" + strVal + ", " + position + ", eventLabels) with:");
        dumpLabels("[StreamingAnalytics." + action + "]", eventLabels);

        switch (action) {
            case "notifyChangeWindowState":
                // Only the four listed states are expected. Any other value gets a warning but is
                // still passed to notifyChangeWindowState.
                switch (strVal) {
                    case "norm":
                    case "full":
                    case "min":
                    case "max":
                        break;

                    default:
                        voLog.w(TAG, "New window state (" + strVal + "must be full, norm, min or max");
                }

                streamingAnalytics.notifyChangeWindowState(strVal, position, eventLabels);
                break;

            case "notifyChangeAudioTrack":
                streamingAnalytics.notifyChangeAudioTrack(strVal, position, eventLabels);
                break;

            case "notifyChangeVideoTrack":
                streamingAnalytics.notifyChangeVideoTrack(strVal, position, eventLabels);
                break;

            case "notifyChangeSubtitleTrack":
                streamingAnalytics.notifyChangeSubtitleTrack(strVal, position, eventLabels);
                break;

            case "notifyChangeCDN":
                streamingAnalytics.notifyChangeCDN(strVal, position, eventLabels);
                break;

            default:
                voLog.e(TAG, "action " + action + " is not supported");
                break;
        }
    }

    /**
     * Reads the raw "eventLabels" parameter with no Parcel involved. The map must contain
     * "ns_st_ev", and that value is sent with the other labels.
     */
    public void callNotifyCustomEvent() {
        HashMap<String, String> labels = getHashStrStrParam("eventLabels");
        if (labels == null) {
            voLog.e(TAG,
                    "Tracking configuration parameter eventLabels"
                    + "is not set or null! Must set at least ns_st_ev.");
            return;
        }

        String ns_st_ev = labels.get("ns_st_ev");
        if (ns_st_ev == null) {
            voLog.e(TAG, "Label ns_st_ev must be set in parameter eventLabels");
            return;
        }

        // Each listed value is refused with an error and nothing is sent. Any other value is sent
        // as a custom event.
        switch (ns_st_ev) {
            case "buffer":
            case "play":
            case "pause":
            case "end":
            case "hb":
            case "keep-alive":
            case "load":
            case "start":
            case "error":
            case "cta":
            case "trans":
            case "drmfa":
            case "drmap":
            case "drmde":
            case "bitrt":
            case "volume":
            case "window":
            case "playrt":
            case "audio":
            case "video":
            case "subs":
            case "cdn":
            case "custom":
                voLog.e(TAG, "Cannot set ns_st_ev to " + ns_st_ev);
                return;

            default:
                Long posLong = getLongOrIntegerParam("eventPosition");
                long position = -1;
                if (posLong != null) {
                    position = posLong;
                }
                // The full label map, including ns_st_ev, is forwarded. The position defaults to
                // -1 when "eventPosition" is unset.
                callSDKNotify("CustomEvent", labels, position);
                break;
        }
    }

    /**
     * Is a no-op before initialization. The labels are not null-checked, so an unset parameter
     * passes null to setLabels.
     */
    public void callStreamingAnalyticsSetLabels() {
        if (streamingAnalytics == null) {
            return;
        }

        HashMap<String, String> labels = getHashStrStrParam("streamingAnalyticsLabels");
        voLog.i(TAG, "calling StreamingAnalytics.setLabels() with:");
        dumpLabels("[StreamingAnalytics.setLabels]", labels);
        streamingAnalytics.setLabels(labels);
    }

    /**
     * Only runs when both the SDK instance and a playback session exist; otherwise it returns
     * silently.
     */
    public void callPlaybackSessionSetLabels() {
        if (streamingAnalytics == null) {
            return;
        }

        if(streamingAnalytics.getPlaybackSession() == null) {
            return;
        }

        HashMap<String, String> labels = getHashStrStrParam("playbackSessionLabels");
        voLog.i(TAG, "calling StreamingAnalytics.getPlaybackSession().setLabels() with:");
        dumpLabels("[StreamingAnalytics.getPlaybackSession().setLabels]", labels);
        streamingAnalytics.getPlaybackSession().setLabels(labels);
    }

    /**
     * Also requires an asset on the current session. It picks the ad or content label set from the
     * mIsAd value left by the last callSetAsset, and uses no Parcel.
     */
    public void callAssetSetLabels() {
        if (streamingAnalytics == null) {
            return;
        }

        if(streamingAnalytics.getPlaybackSession() == null) {
            return;
        }

        if (streamingAnalytics.getPlaybackSession().getAsset() == null) {
            return;
        }

        HashMap<String, String> labels =
                getLabelsFromParamsAndParcel("allAssetLabels",
                (mIsAd ? "adAssetLabels" : "contentAssetLabels"),
                null,
                true);
        voLog.i(TAG, "calling StreamingAnalytics.getPlaybackSession().getAsset().setLabels() with:");
        dumpLabels("[StreamingAnalytics.getPlaybackSession().getAsset().setLabels]", labels);
        streamingAnalytics.getPlaybackSession().getAsset().setLabels(labels);
    }
}
