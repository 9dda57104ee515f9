package com.telvinex.OSMPPlayer;

/**
 * What a player knows of the device it runs on.
 */
public interface VOCommonPlayerDeviceInfo {
    /** The operating systems. */
    enum VO_OSMP_DEVICE_INFO_OS_TYPE {
        VO_OSMP_DEVICE_INFO_OS_ANDROID
    }

    /** The operating system. */
    VO_OSMP_DEVICE_INFO_OS_TYPE getOSType();

    /** The operating system's version. */
    String getOSVersion();

    /** The device model. */
    String getDeviceModel();

    /** The processor type. */
    String getProcessorType();

    /** The number of CPU cores. */
    int getNumberOfCores();

    /** The highest CPU frequency. */
    long getMaxCPUFrequency();

    /** Whether the CPU has NEON. */
    boolean hasNeon();
}
