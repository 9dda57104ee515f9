package com.telvinex.OSMPPlayer;

/**
 * The RTSP settings of a player.
 */
public interface VOCommonPlayerRTSPConfiguration {
    /** Sets the RTSP transport. */
    VOOSMPType.VO_OSMP_RETURN_CODE setRTSPConnectionType(VOOSMPType.VO_OSMP_RTSP_CONNECTION_TYPE connectionType);

    /** Sets the RTSP ports. */
    VOOSMPType.VO_OSMP_RETURN_CODE setRTSPConnectionPort(VOOSMPRTSPPort rtspPort);

    /** Sets the RTSP connection timeout. */
    VOOSMPType.VO_OSMP_RETURN_CODE setRTSPConnectionTimeout(int msec);

    /** Sets how many RTSP socket errors end the session. */
    VOOSMPType.VO_OSMP_RETURN_CODE setRTSPMaxSocketErrorCount(int maxCount);

    /** Tunnels RTSP over HTTP or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableRTSPOverHTTP(boolean enable);

    /** Sets the port of RTSP over HTTP. */
    VOOSMPType.VO_OSMP_RETURN_CODE setRTSPOverHTTPConnectionPort(int portNum);

    /** The statistics of the RTSP session. */
    VOOSMPRTSPStatistics getRTSPStatistics();
}
