package com.telvinex.OSMPUtils;

/**
 * The stream properties a device performance check is asked about.
 */
public interface voOSPerformanceData {

    int CodecType();

    int BitRate();

    int VideoWidth();

    int VideoHeight();

    int ProfileLevel();

    int FPS();
}
