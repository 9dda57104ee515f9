package com.telvinex.OSMPPlayer;

/**
 * The picture timing of an SEI message in the video.
 */
public interface VOOSMPSEIPicTiming {
}
