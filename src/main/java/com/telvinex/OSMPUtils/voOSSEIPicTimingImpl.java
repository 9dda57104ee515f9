package com.telvinex.OSMPUtils;

public class voOSSEIPicTimingImpl implements voOSSEIPicTiming {

    private static final int CLOCK_FIELDS = 12;

    private int mCpbRemovalDelay;
    private int mDpbOutputDelay;
    private int mPictureStructure;
    private int[][] mClocks;

    /**
     * Reads the engine's array: cpb removal delay, dpb output delay, picture structure, clock
     * count N, then N clock timestamps of 12 values each in the syntax order: clock_timestamp_flag,
     * ct_type, nuit_field_based_flag, counting_type, full_timestamp_flag, discontinuity_flag,
     * cnt_dropped_flag, n_frames, seconds_value, minutes_value, hours_value, time_offset.
     */
    public static voOSSEIPicTimingImpl parse(int[] data) {
        voOSSEIPicTimingImpl timing = new voOSSEIPicTimingImpl();
        timing.mCpbRemovalDelay = data[0];
        timing.mDpbOutputDelay = data[1];
        timing.mPictureStructure = data[2];
        timing.mClocks = new int[data[3]][CLOCK_FIELDS];
        for (int i = 0; i < timing.mClocks.length; i++) {
            System.arraycopy(data, 4 + i * CLOCK_FIELDS, timing.mClocks[i], 0, CLOCK_FIELDS);
        }
        return timing;
    }
}
