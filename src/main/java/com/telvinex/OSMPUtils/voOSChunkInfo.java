/*
 * A read-only view of one streaming chunk: its URLs, timing, streaming error, chunk ID, download
 * cost and bitrate, as the engine reports them.
 */
package com.telvinex.OSMPUtils;

import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * One streaming chunk as the engine reports it.
 */
public interface voOSChunkInfo {

    int Type();

    String RootUrl();

    String Url();

    long StartTime();

    long Duration();

    long TimeScale();

    VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE ErrorType();

    int ErrorCode();

    long ChunkID();

    long DownloadTime();

    int DownloadSize();

    int Bitrate();
}
