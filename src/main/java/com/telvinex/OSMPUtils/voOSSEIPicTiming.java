package com.telvinex.OSMPUtils;

/**
 * An H.264 picture timing SEI message.
 */
public interface voOSSEIPicTiming {

    int CpbRemovalDelay();

    int DpbOutputDelay();

    int PictureStructure();

    int ClockCount();

    /**
     * Clock timestamp index in the syntax order: clock_timestamp_flag, ct_type,
     * nuit_field_based_flag, counting_type, full_timestamp_flag, discontinuity_flag,
     * cnt_dropped_flag, n_frames, seconds_value, minutes_value, hours_value, time_offset.
     */
    int[] Clock(int index);
}
