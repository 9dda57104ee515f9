package com.telvinex.OSMPPlayer;

/**
 * The picture timing of an SEI message in the video.
 */
public interface VOOSMPSEIPicTiming {
    int getCpbRemovalDelay();

    int getDpbOutputDelay();

    int getPictureStructure();

    /** The number of clock time stamps. */
    int getClockCount();

    /** The fields of a clock time stamp. */
    int[] getClock(int index);
}
