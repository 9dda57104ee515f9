package com.telvinex.OSMPPlayer;

/**
 * Told when the player has a new analytics export packet, which
 * VOCommonPlayerAnalytics.getAnalyticsExportPacket then returns.
 */
public interface VOOSMPAnalyticsExportListener {
    void onVOAnalyticsEvent();
}
