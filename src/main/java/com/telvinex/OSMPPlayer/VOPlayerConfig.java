package com.telvinex.OSMPPlayer;

/**
 * Configuration values by key, which the player reads in place of its defaults.
 */
public interface VOPlayerConfig {
    /** Takes the keys of a JSON object; returns false when the string is not one. */
    boolean parseJson(String jsonString);

    void setValue(String key, Object value);

    Object valueForKey(String key);
}
