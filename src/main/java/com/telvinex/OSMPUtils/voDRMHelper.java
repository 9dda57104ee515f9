package com.telvinex.OSMPUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads DRM settings out of a license manager's preferences.
 */
public class voDRMHelper {

    /**
     * Returns {key: value, "VenderID": venderID} for the latest preference holding key, the vendor
     * ID left out when null; null when no preference holds key.
     */
    public static JSONObject getDRMData(String venderID, String key, List<? extends Map> preferences) {
        if (preferences == null) {
            return null;
        }
        for (int i = preferences.size() - 1; i >= 0; i--) {
            Map pref = preferences.get(i);
            if (pref != null && pref.containsKey(key)) {
                try {
                    JSONObject data = new JSONObject();
                    data.put(key, pref.get(key));
                    if (venderID != null) {
                        data.put("VenderID", venderID);
                    }
                    return data;
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
