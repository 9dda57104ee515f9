package com.telvinex.OSMPPlayer;

/**
 * A chunk of an adaptive stream, downloaded or dropped, as the VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO
 * events and warnings carry it.
 */
public interface VOOSMPChunkInfo {
    /** The kind of chunk. */
    int getType();

    String getRootURL();

    String getURL();

    /** The start time, in time-scale units. */
    long getStartTime();

    /** The duration, in time-scale units. */
    long getDuration();

    /** The units per second of the start time and duration. */
    long getTimeScale();

    VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE getErrorType();

    int getErrorCode();

    long getChunkID();

    long getDownloadTime();

    /** The downloaded size in bytes. */
    int getDownloadSize();

    int getBitrate();
}
