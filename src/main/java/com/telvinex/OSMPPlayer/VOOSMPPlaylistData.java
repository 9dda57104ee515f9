package com.telvinex.OSMPPlayer;

/**
 * A playlist of an adaptive stream, as the playlist-downloaded event carries it.
 */
public interface VOOSMPPlaylistData {
    String getRootUrl();

    String getUrl();

    /** The URL the playlist was redirected to, if any. */
    String getNewUrl();

    /** The playlist's content. */
    byte[] getData();

    int getDataSize();

    VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE getPlaylistType();

    VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE getErrorType();

    int getErrorCode();
}
