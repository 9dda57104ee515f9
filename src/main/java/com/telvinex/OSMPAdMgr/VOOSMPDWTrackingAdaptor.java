/*
 * Forwards its supported actions, "notifyInit" and "sendEvent", to a native method along with the
 * base class's native context, and maps the native result to a return code. initializeJavaSDK
 * succeeds only when the "notifyInit" action returns VO_OSMP_AD_ERR_NONE.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_AD_RETURN_CODE;
import com.telvinex.AppPlayerCommonFeatures.voLog;

public class VOOSMPDWTrackingAdaptor extends VOOSMPTrackingAdaptorBase {

    private static final String TAG = "@@@VOOSMPDWTrackingAdaptor";

    public VOOSMPDWTrackingAdaptor() {
        voLog.i(TAG, "Constructing VOOSMPDWTrackingAdaptor");
    }

    @Override
    public VO_OSMP_AD_RETURN_CODE execSDKAction(String action) {

        switch (action) {
            case "notifyInit":
            case "sendEvent":
                voLog.i(TAG, "Calling nativeExecSDKAction(" + action + ")");
                long lRet = nativeExecSDKAction(getNativeContext(), action);
                // The long result is narrowed to int before valueOf maps it to a return code.
                return VO_OSMP_AD_RETURN_CODE.valueOf((int)lRet);

            default:
                voLog.e(TAG, "Unknown action '" + action + "'");
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
        }
    }

    @Override
    public boolean initializeJavaSDK() {

        VO_OSMP_AD_RETURN_CODE ret = execSDKAction("notifyInit");

        if (ret == VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE) {
            return true;
        } else {
            return false;
        }
    }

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


    /**
     * Receives the native context handle and the action name. The result is treated as a
     * VO_OSMP_AD_RETURN_CODE value.
     */
    private native long nativeExecSDKAction(long nativeContext, String action);
}
