/*
 * Keeps no state and ignores its manager: both parameter getters always return null, and
 * onSDKEvent does nothing with each JSON event passed to it.
 */
package com.telvinex.AppPlayerCommonFeatures;

import java.util.HashMap;

import org.json.JSONObject;

public class AdFlowDW {
    private static final String TAG = "@@@AdFlowDW";

    public AdFlowDW(CAdFlowManager adFlowManager) {
    }

    public HashMap<String, Object> getDWEnableSDKParams() {
        return null;
    }

    public HashMap<String, Object> getDWPlaylistSDKParams() {
        return null;
    }

    public void onSDKEvent(JSONObject event) {
    }
}
