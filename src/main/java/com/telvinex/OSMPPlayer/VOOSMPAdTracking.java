package com.telvinex.OSMPPlayer;

/**
 * The ad tracking API given to VOCommonPlayer.setAdTrackingAPI.
 */
public interface VOOSMPAdTracking {
}
