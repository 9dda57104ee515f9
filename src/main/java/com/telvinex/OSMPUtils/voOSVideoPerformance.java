package com.telvinex.OSMPUtils;

/**
 * Settings of a video performance measurement: the period in seconds, the statistics to take
 * (source, codec, render, jitter counts) and the CPU load.
 */
public interface voOSVideoPerformance {

    int LastTime();

    int SourceTimeNum();

    int CodecTimeNum();

    int RenderTimeNum();

    int JitterNum();

    int CPULoad();
}
