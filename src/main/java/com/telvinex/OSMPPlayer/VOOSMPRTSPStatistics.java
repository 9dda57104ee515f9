package com.telvinex.OSMPPlayer;

/**
 * The statistics of an RTSP session.
 */
public interface VOOSMPRTSPStatistics {
}
