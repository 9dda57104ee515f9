package com.telvinex.OSMPPlayer;

/**
 * A thumbnail image that the stream carries, as the thumbnail-update event delivers it.
 */
public interface VOOSMPThumbnail {
    /** The encoded image. */
    byte[] getThumbnailData();

    int getDataSize();

    int getWidth();

    int getHeight();

    /** The position it shows. */
    int getTimestamp();
}
