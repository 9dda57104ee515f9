/*
 * Parses an SDK event JSON string and, when its "eventSource" is "IMADAI", looks up an extra
 * object among the ad manager's IMADAI parameters under the name given by "extraObjParName". Null
 * or unparsable input leaves both getters returning null.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import org.json.JSONException;
import org.json.JSONObject;

class  VOOSMPSDKEventInfoImpl implements VOOSMPSDKEventInfo
{
    private static final String TAG = "@@@VOOSMPSDKEventInfoImpl";

    private JSONObject mJSONObject = null;
    private Object mExtraObject = null;

    public VOOSMPSDKEventInfoImpl(VOOSMPAdMgrImpl adsMgr, String json)
    {
        // With null input both fields stay null, and adsMgr is not used.
        if (json == null) {
            voLog.e(TAG, "sdkEventStr is null!");
            return;
        }

        try {
            mJSONObject = new JSONObject(json);
        } catch (JSONException e) {
            voLog.e(TAG, "JSONException caught when parsing sdkEvent: " + e.getMessage() + ". SDKEvent string: " + json);
            // We would leave mJSONObject as is: null
        }

        mExtraObject = null;
        if (mJSONObject != null) {
            // optString gives an empty string, not null, for a missing key, so an event without
            // eventSource simply fails the IMADAI comparison.
            String evSource = mJSONObject.optString("eventSource");
            if ("IMADAI".equals(evSource)) {
                final String extraObjParName = mJSONObject.optString("extraObjParName");
                if (extraObjParName != null) {
                    mExtraObject = adsMgr.getSDKParam(VOOSMPAdType.VO_OSMP_SDK_ID.VO_OSMP_SDK_IMADAI, extraObjParName);
                }
            }
        }
    }

    @Override
    public JSONObject getJSONObject()
    {
        return mJSONObject;
    }

    @Override
    public Object getExtraObject()
    {
        return mExtraObject;
    }
}
