/*
 * Builds the session parameters for the IMA DAI ad SDK from app config, enables that SDK through
 * the ads manager, and reacts to the events it reports back. startIMADAI clears contentUrl, gets
 * the map from getIMADAIPlaylistSDKParams and hands it to enableSDK; a null map ends the flow with
 * a toast. onSDKEvent then writes contentUrl, and optionally subtitleUrl, into the shared AdConfig
 * from a streamLoaded event and asks the flow manager to start the player, or on onAdError opens a
 * fallback URL or stops the player. Config reads go through the base class helpers, which try a
 * lookup by the plain key first and then one that also passes getSDKName.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.telvinex.OSMPAdMgr.VOOSMPAdMgr;
import com.telvinex.OSMPAdMgr.VOOSMPAdType;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the adaptor code which brokers between the Core library API (currently VOOSMPAdMgr)
 * and the IMADAI IntegratedSDK public API.
 *
 * Note: the API name "DAI" was added to indicate it is a Dynamic Ad Insertion ad tech
 * vs Static Ad Insertion (SAI).
 *
 */
public class AdFlowIMADAI extends AdFlowIntegratedSDK {
    private static final String TAG = "@@@AdFlowIMADAI";
    VOOSMPAdType.VO_OSMP_SDK_ID mSDKId = VOOSMPAdType.VO_OSMP_SDK_ID.VO_OSMP_SDK_IMADAI;

    @Override
    public String getSDKName() {
        // The base class passes this as the second argument of the second config lookup in each
        // getter, so the SDK-specific lookups for this flow use "IMADAI".
        return "IMADAI";
    }

    /**
     * The base constructor reads the context, ads manager and config from the flow manager only
     * here, so a later change on the manager is not seen by this object.
     */
    public AdFlowIMADAI(CAdFlowManager caflowMgr) {
        super(caflowMgr);
    }

    /**
     * contentUrl is removed here and written again only by the streamLoaded branch of onSDKEvent,
     * so between this call and that event the config holds no contentUrl.
     */
    public void startIMADAI() {

        // run time removeParam
        getAdConfig().removeParam("contentUrl");

        HashMap<String, Object> stub = getIMADAIPlaylistSDKParams();
        CAdFlowManager caflowMgr = getCAdFlowManager();

        // Null means a required key was missing; the reason was already logged by
        // getIMADAIPlaylistSDKParams, and enableSDK is not called.
        if (stub == null) {
            caflowMgr.makeToast("Wrong or missing session data. Check the logfile.");
            return;
        }

        final VOOSMPAdType.VO_OSMP_SDK_ID _sdkId = VOOSMPAdType.VO_OSMP_SDK_ID.VO_OSMP_SDK_IMADAI;
        voLog.i(TAG, "[CAdFlow] before enableSDK(" + _sdkId + ")");
        VOOSMPAdMgr adsMgr = getAdsMgr();
        VOOSMPAdType.VO_OSMP_AD_RETURN_CODE ret = adsMgr.enableSDK(_sdkId, stub);
        // Only a license failure is treated as failure; any other return code, other errors
        // included, falls through to the "after" log.
        if (ret == VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_LICENSE_FAIL) {
            voLog.w(TAG, "[CAdFlow] FAILED to enable SDK " + _sdkId + " due to failed license check");
            return;
        }
        voLog.i(TAG, "[CAdFlow] after enableSDK(" + _sdkId + ")");
    }

    /**
     * Returns a map keyed by SDK parameter name, or null when a required key is missing. Each
     * set*Param call puts a value only when its lookup gives non-null, so optional keys with a
     * null fallback are simply absent. Live needs assetKey, VOD needs both contentSourceId and
     * videoId; for example, with isLive unset the false fallback makes the session VOD, so a
     * config holding only assetKey returns null after the contentSourceId warning.
     */
    public HashMap<String, Object> getIMADAIPlaylistSDKParams() {

        HashMap<String, Object> params = new HashMap<String, Object>();

        // The app context goes in under "context" before any config lookup.
        params.put("context", getAppContext());

        // App param: isLive (defaults to false)
        Boolean fallback = false;
        // Both the map entry and the live/VOD branch below use this value; with nothing configured
        // the false fallback selects VOD.
        boolean isLive = setBooleanParam(params, "isLive", fallback);

        // App param: assetKey (required for Live)
        String fallbackString = null;
        String assetKey = setStringParam(params, "assetKey", fallbackString);

        // App param: apiKey (optional for both)
        setStringParam(params, "apiKey", fallbackString);

        // App param: contentSourceId (required for VOD)
        String contentSourceId = setStringParam(params, "contentSourceId", fallbackString);

        // App param: videoId (required for VOD)
        String videoId = setStringParam(params, "videoId", fallbackString);

        // The checks run after all lookups, so the partly filled map is discarded when null is
        // returned.
        if (isLive) {
            if (assetKey == null) {
                voLog.w(TAG, "assetKey is missing in session config data");
                return null;
            }
        } else {
            // vod
            if (contentSourceId == null) {
                voLog.w(TAG, "contentSourceId is missing in session config data");
                return null;
            }
            if (videoId == null) {
                voLog.w(TAG, "videoId is missing in session config data");
                return null;
            }
        }

        // App param: playerType (optional for both)
        setStringParam(params, "playerType", "TelviNexPlayer");

        // App param: debugMode (optional for both)
        setBooleanParam(params, "debugMode", fallback);

        // App param: id3PrefixIMADAI (optional for both)
        setStringParam(params, "id3PrefixIMADAI", "");

        // App param: emptyUiElements (optional for both)
        Boolean emptyUiElements = getBooleanParam("emptyUiElements", fallback);
        // Only when this is true is an empty UiElement set passed; otherwise no "uiElements" key
        // is put at all.
        if (emptyUiElements) {
            voLog.i(TAG, "emptyUiElements is set to true");

            // Pass an empty set of UI elements to the SDK
            Set<UiElement> uiElements = new HashSet<UiElement>();
            params.put("uiElements", uiElements);

        }

        // Ads are displayed in the player's parent view, if there is one
        ViewGroup parentViewGroup = super.getPlayerParentViewGroup();
        // With no UIPlayer, no play view, or a parent that is not a ViewGroup, no "adUiContainer"
        // key is put.
        if (parentViewGroup != null) {
            params.put("adUiContainer", parentViewGroup);
        }

        return params;

    }

    /**
     * Dispatches on the "eventType" string; extraObject is read only for onAdEvent, where it is
     * cast to the IMA AdEvent. Any other event type is ignored.
     */
    public void onSDKEvent(JSONObject json, Object extraObject) {

        CAdFlowManager caflowMgr = getCAdFlowManager();
        AdConfig adConfig = getAdConfig();
        UIPlayer uiplayer = caflowMgr.getUIPlayer();

        // optString gives an empty string when the key is absent, so a missing type matches no
        // branch.
        String eventType = json.optString("eventType");
        if (eventType.equals("streamLoaded")) {
            caflowMgr.makeToast("IMADAI stream loaded ");
            // Set contentUrl & subtitleUrl app params, then re-call startPlayer(data)

            String contentURL = json.optString("contentURL");
            // A missing player also ends here with the same empty-URL toast, and neither config
            // key is written.
            if (contentURL == null || contentURL.isEmpty() || uiplayer == null) {
                caflowMgr.makeToast("IMADAI contentUrl is null/empty");
                return;
            }
            adConfig.setStringParam("contentUrl", contentURL);
            // subtitleUrl is cleared first so an earlier value is not kept when useSdkSubtitle is
            // false, there is no "subtitles" array, or no URL is found.
            adConfig.setStringParam("subtitleUrl", null);
            Boolean useSdkSubtitle = getBooleanParam("useSdkSubtitle", false);
            voLog.i(TAG, "useSdkSubtitle is " + useSdkSubtitle);

            if (useSdkSubtitle) {

                String subtitleUrl;
                JSONObject subtitle = null;
                String subtitleType = null;

                JSONArray subs = json.optJSONArray("subtitles");
                if (subs != null) {
                    String subtitleLang = getStringParam("subtitleLang", "en");
                    int slen = subs.length();
                    // Starts from the first entry, then switches to the first entry whose
                    // "language" equals subtitleLang (default "en") and stops. Example: entries
                    // [fr, en] with no subtitleLang set: subtitle becomes fr at index 0, then en
                    // at index 1 matches and the loop breaks.
                    for (int s = 0 ; s < slen ; s++) {
                        JSONObject sub = subs.optJSONObject(s);
                        if (subtitle == null)
                            subtitle = sub; // start with first if no other selected
                        String sLang = sub.optString("language");
                        if (sLang != null && sLang.equals(subtitleLang)) {
                            subtitle = sub;
                            break;
                        }
                    }
                    // subtitle can still be null here only when the array is empty; then
                    // subtitleUrl stays as cleared above.
                    if (subtitle != null) {
                        subtitleType = getStringParam("subtitleType", null);
                        // A configured subtitleType is the only key tried; if the chosen entry
                        // lacks it, subtitleUrl is null and null is stored.
                        if (subtitleType != null) {
                            subtitleUrl = subtitle.optString(subtitleType, null);
                            if (subtitleUrl == null) {
                                caflowMgr.makeToast("Specified subtitle type (" + subtitleType + ") is not available." +
                                        "No subtitle URL will be set");
                            }
                        } else {
                            // default type is ttml, then webvtt
                            subtitleUrl = subtitle.optString("ttml", null);
                            // Without a configured type, ttml is preferred over webvtt; if neither
                            // exists, subtitleUrl and subtitleType stay null.
                            if (subtitleUrl != null) {
                                subtitleType = "ttml";
                            } else {
                                subtitleUrl = subtitle.optString("webvtt", null);
                                if (subtitleUrl != null) {
                                    subtitleType = "webvtt";
                                }
                            }
                        }
                        voLog.i(TAG, "setting mAdConfig(\"subtitleUrl\") from IMADAI: " +
                                subtitleUrl + (subtitleUrl != null ? " [" + subtitleType + "]" : ""));
                        adConfig.setStringParam("subtitleUrl", subtitleUrl);
                    }
                }
            }
            // Reached only after contentUrl and subtitleUrl have both been written on this path.
            caflowMgr.setAdCallUrlStartPlayer();
        } else if (eventType.equals("onAdError")) {
            String adErrorType = json.optString("adErrorType");
            String adErrorCodeName = json.optString("adErrorCodeName");
            // optInt gives 0 when the code is absent, so a missing code is shown as 0.
            Integer adErrorCodeNumber = json.optInt("adErrorCodeNumber");
            String adErrorMessage = json.optString("adErrorMessage");
            caflowMgr.makeLongToast(3,
                    "IMADAI onAdError;"
                            + " adErrorType: " + adErrorType
                            + "; adErrorCodeName: " + adErrorCodeName
                            + "; adErrorCodeNumber: " + adErrorCodeNumber
                            + "; adErrorMessage: " + adErrorMessage);
            // The error toast above is shown even when no player is attached; the fallback is only
            // used once a player exists.
            String fallbackUrl = getStringParam("fallbackUrl", null);
            if (uiplayer == null) {
                voLog.w(TAG, "IMADAI onAdError with no player attached");
                return;
            }
            // With fallbackUrl configured the player opens it in place of the stream; otherwise
            // playback is stopped.
            if (fallbackUrl != null) {
                caflowMgr.makeToast("Playing fallback: " + fallbackUrl);
                uiplayer.callPlayerOpen(fallbackUrl, null);
            } else {
                uiplayer.stop();
            }
        } else if (eventType.equals("onAdEvent")) {
            // The cast relies on the caller passing an AdEvent for this event type; only its
            // string form is logged.
            AdEvent adEvent = (AdEvent) extraObject;
            voLog.i(TAG, "AdEvent: " + adEvent.toString()) ;
        }

        return;
    }

}
