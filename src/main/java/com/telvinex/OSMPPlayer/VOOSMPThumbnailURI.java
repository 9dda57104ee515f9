package com.telvinex.OSMPPlayer;

import android.graphics.Rect;

/**
 * A thumbnail kept outside the stream: a region of an image at a URI, for a span of time, as the
 * thumbnail-URI event delivers it.
 */
public interface VOOSMPThumbnailURI {
    /** The URI of the image that holds the thumbnail. */
    String getURI();

    /** The start of the span. */
    long getTimestamp();

    /** The length of the span. */
    long getDuration();

    /** The region of the image. */
    Rect getRect();
}
