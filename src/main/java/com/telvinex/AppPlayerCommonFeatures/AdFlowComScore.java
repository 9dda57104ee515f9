/*
 * Keeps no state and ignores its manager: both parameter getters always return null, and
 * onTrackingEventForComScore does nothing with the tracking events passed to it.
 */
package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.OSMPAdMgr.VOOSMPTrackingEventInfo;
import com.telvinex.OSMPAdMgr.VOOSMPTrackingEventListener;

import java.util.HashMap;

public class AdFlowComScore {
    private static final String TAG = "@@@AdFlowComScore";

    public AdFlowComScore(CAdFlowManager adFlowManager) {
    }

    public HashMap<String, Object> getComScoreEnableSDKParams() {
        return null;
    }

    public HashMap<String, Object> getComScorePlaylistSDKParams() {
        return null;
    }

    public void onTrackingEventForComScore(VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID id, VOOSMPTrackingEventInfo info) {
    }
}
