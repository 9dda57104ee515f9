package com.telvinex.OSMPPlayer;

/**
 * The analytics of a player: collecting, display, export and the analytics agents.
 */
public interface VOCommonPlayerAnalytics {
    /** Starts collecting analytics over the given period. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalytics(int period);

    /** The analytics that match the filter. */
    VOOSMPAnalyticsInfo getAnalytics(VOOSMPAnalyticsFilter filter);

    /** The current rendering frame rate. */
    float getAnalyticsFPS();

    /** The latest video decoding bitrates, newest first, in bits per second. */
    int[] getVideoDecodingBitrate();

    /** The latest audio decoding bitrates, newest first, in bits per second. */
    int[] getAudioDecodingBitrate();

    /** Sends the analytics that match the filter as events, every interval. */
    VOOSMPType.VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter);

    /** Stops the analytics events. */
    VOOSMPType.VO_OSMP_RETURN_CODE stopAnalyticsNotification();

    /** Shows the analytics on the video view, refreshed every period. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsDisplay(int period);

    /** Sets what the analytics display shows. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsDisplayType(VOOSMPType.VO_OSMP_DISPLAY_TYPE type);

    /** Enables the analytics export packets or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsExport(boolean bEnableAnalyticsExport);

    /** Sets the listener told of new analytics export packets. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsExportListener(VOOSMPAnalyticsExportListener listener);

    /** The latest analytics export packet. */
    String getAnalyticsExportPacket();

    /** Sets the listener told of new packets for the player's own analytics. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsVoExportListener(VOOSMPAnalyticsExportListener listener);

    /** The latest analytics export packet for the player's own analytics. */
    String getAnalyticsVoExportPacket();

    /** Enables the analytics agent or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsAgent(boolean bAnalyticsAgent);

    /** Sets the analytics agent's application id. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsAgentAppID(String appID);

    /** Sets the analytics agent's customer user id. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsAgentCUID(String sCUID);

    /** Adds a key and value to the information that analytics agents report. */
    VOOSMPType.VO_OSMP_RETURN_CODE addAnalyticsInfo(String key, String data);

    /** Enables the analytics foundation or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsFoundation(boolean bAnalyticsFoundation);

    /** Sets the analytics foundation's customer user id. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsFoundationCUID(String sCUID);

    /** Lets the analytics foundation report the location or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsFoundationLocation(boolean bEnable);
}
