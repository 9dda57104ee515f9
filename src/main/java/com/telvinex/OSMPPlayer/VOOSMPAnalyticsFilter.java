package com.telvinex.OSMPPlayer;

/**
 * Chooses the analytics that VOCommonPlayerAnalytics.getAnalytics and startAnalyticsNotification
 * give.
 */
public class VOOSMPAnalyticsFilter {
}
