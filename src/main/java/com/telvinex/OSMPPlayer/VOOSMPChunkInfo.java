package com.telvinex.OSMPPlayer;

/**
 * A chunk of an adaptive stream, downloaded or dropped, as the VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO
 * events and warnings carry it.
 */
public interface VOOSMPChunkInfo {
}
