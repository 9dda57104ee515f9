package com.telvinex.OSMPPlayer;

/**
 * The ports of an RTSP session, for VOCommonPlayerRTSPConfiguration.setRTSPConnectionPort.
 */
public class VOOSMPRTSPPort {
}
