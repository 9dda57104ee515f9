package com.telvinex.OSMPPlayer;

/**
 * The analytics that VOCommonPlayerAnalytics.getAnalytics returns.
 */
public interface VOOSMPAnalyticsInfo {
}
