package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOPlayerConfig;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VOPlayerConfig class
 */
public class VOPlayerConfigImpl implements VOPlayerConfig {

    /**
     * Consulted only for keys this map lacks.
     */
    private VOPlayerConfig mChildConfig = null;
    private final HashMap<String, Object> mConfigurationMap = new HashMap<String, Object>();

    /**
     * Constructor
     */
    public VOPlayerConfigImpl() {
    }

    /**
     * Constructor
     *
     * @param playerConfig the VOPlayerConfig instance
     */
    public VOPlayerConfigImpl(final VOPlayerConfig playerConfig) {
        mChildConfig = playerConfig;
    }

    /**
     * Parse Json String
     *
     * @param jsonString The json String
     * @return Returns true if success, false otherwise
     */
    @Override
    public boolean parseJson(String jsonString) {
        synchronized (mConfigurationMap) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<?> keys;
                for (keys = jsonObject.keys(); keys.hasNext(); ) {
                    String key = (String) keys.next();
                    // Only JSON object values are stored; strings, numbers and arrays are dropped.
                    // Existing keys are overwritten and others remain.
                    if (jsonObject.get(key) instanceof JSONObject) {
                        mConfigurationMap.put(key, jsonObject.get(key));
                    }
                }

            } catch (JSONException e) {
                // A malformed string throws from the constructor before any put, so false means
                // the map is unchanged.
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the key-value pair
     *
     * @param key   The key string
     * @param value The value object
     */
    @Override
    public void setValue(String key, Object value) {
        synchronized (mConfigurationMap) {
            mConfigurationMap.put(key, value);
        }
    }

    /**
     * Returns the value of given key
     *
     * @param key The key
     * @return Returns the value if exists, otherwise the child config's value, or 0 without a child config
     */
    @Override
    public Object valueForKey(String key) {
        synchronized (mConfigurationMap) {
            // A key stored with a null value returns null and does not fall through to
            // mChildConfig.
            if (mConfigurationMap.containsKey(key)) {
                return mConfigurationMap.get(key);
            }
            // The child lookup runs while holding this map's lock.
            if (mChildConfig != null) {
                return mChildConfig.valueForKey(key);
            }
        }
        // Missing keys yield Integer 0, not null.
        return 0;
    }
}
