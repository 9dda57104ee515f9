/*
 * Sets up the MediaTailor ad SDK from a configured URL and starts the player with the content URL
 * the SDK returns. startMediaTailor clears contentUrl, consumes adCallUrl into a "sessionUrl"
 * parameter and passes that map to enableSDK. A later sessionLoaded event writes the returned
 * contentURL into the shared AdConfig and asks the flow manager to start the player; no other
 * event type is acted on.
 */
package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.OSMPAdMgr.VOOSMPAdMgr;
import com.telvinex.OSMPAdMgr.VOOSMPAdType;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.HashMap;

import org.json.JSONObject;

public class AdFlowMediaTailor extends AdFlowIntegratedSDK {
    private static final String TAG = "@@@AdFlowMediaTailor";

    private VOOSMPAdType.VO_OSMP_SDK_ID mSDKId = VOOSMPAdType.VO_OSMP_SDK_ID.VO_OSMP_SDK_MEDIATAILOR;

    private String mSessionUrl = null;

    @Override
    public String getSDKName() {
        return "MediaTailor";
    }

    public AdFlowMediaTailor(CAdFlowManager caflowMgr) {
        super(caflowMgr);
    }

    /**
     * Same flow as the IMADAI start: a null map gives a toast and stops, and only a license
     * failure is treated as failure.
     */
    public void startMediaTailor() {

        getAdConfig().removeParam("contentUrl");

        HashMap<String, Object> stub = getMediaTailorPlaylistSDKParams();
        CAdFlowManager caflowMgr = getCAdFlowManager();

        if (stub == null) {
            caflowMgr.makeToast("Wrong or missing session data. Check the logfile.");
            return;
        }

        final VOOSMPAdType.VO_OSMP_SDK_ID _sdkId = mSDKId;
        voLog.i(TAG, "[CAdFlow] before enableSDK(" + _sdkId + ")");
        VOOSMPAdMgr adsMgr = getAdsMgr();
        VOOSMPAdType.VO_OSMP_AD_RETURN_CODE ret = adsMgr.enableSDK(_sdkId, stub);
        if (ret == VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_LICENSE_FAIL) {
            voLog.w(TAG, "[CAdFlow] FAILED to enable SDK " + _sdkId + " due to failed license check");
            return;
        }
        voLog.i(TAG, "[CAdFlow] after enableSDK(" + _sdkId + ")");
    }

    public HashMap<String, Object> getMediaTailorPlaylistSDKParams() {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // Read straight from AdConfig rather than through getStringParam, so only the lookup with
        // null second and third arguments is made, never the one passing "MediaTailor".
        String mSessionUrl = getAdConfig().getStringParam("adCallUrl", null, null);
        if (mSessionUrl == null) {
            voLog.i(TAG, "[CAdFlow] adCallUrl is not specified");
            return null;
        }
        // adCallUrl is removed once read, so a second call without setting it again returns null.
        getAdConfig().removeParam("adCallUrl");
        // The three-argument overload looks up a configured "sessionUrl" first; adCallUrl is used
        // only as the fallback, so a configured sessionUrl takes precedence.
        setStringParam(result, "sessionUrl",mSessionUrl);
        return result;
    }

    /**
     * Only sessionLoaded is handled; other event types, and a missing eventType, which optString
     * turns into an empty string, are ignored.
     */
    public void onSDKEvent(JSONObject json) {

        CAdFlowManager caflowMgr = getCAdFlowManager();
        AdConfig adConfig = getAdConfig();
        UIPlayer uiplayer = caflowMgr.getUIPlayer();

        String eventType = json.optString("eventType");
        if (eventType.equals("sessionLoaded")) {
            // Set contentUrl app param, then re-call startPlayer(data)
            String contentURL = json.optString("contentURL");
            // A missing player also ends here, with the toast saying no contentUrl came back.
            if (contentURL == null || contentURL.isEmpty() || uiplayer == null) {
                caflowMgr.makeToast("MediaTailor did not return a contentUrl");
                return;
            }
            caflowMgr.makeToast("MediaTailor session loaded ");
            // trackingURL is only logged, not stored in the config.
            String trackingURL = json.optString("trackingURL");
            voLog.i(TAG, "[CAdFlow] MediaTailor contentURL is " + contentURL);
            voLog.i(TAG, "[CAdFlow] MediaTailor trackingURL is " + trackingURL);
            adConfig.setStringParam("contentUrl", contentURL);
            caflowMgr.setAdCallUrlStartPlayer();
        }

        return;
    }

}
