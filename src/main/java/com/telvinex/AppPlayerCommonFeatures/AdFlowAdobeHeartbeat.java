/*
 * Keeps no state: the constructor ignores its arguments, and getAdobeHeartbeatEnableSDKParams
 * always returns null.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;

import java.util.HashMap;

public class AdFlowAdobeHeartbeat {
    private static final String TAG = "@@@AdFlowAdobeHeartbeat";

    public AdFlowAdobeHeartbeat(Context context, CAdFlowManager adFlowManager) {
    }

    public HashMap<String, Object> getAdobeHeartbeatEnableSDKParams() {
        return null;
    }
}
