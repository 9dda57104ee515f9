package com.telvinex.OSMPPlayerImpl;

import android.graphics.Rect;
import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPThumbnailURI;

/**
 * A thumbnail given as a region of an image at a URI, and the time span it shows.
 */
class VOOSMPThumbnailURIImpl implements VOOSMPThumbnailURI {

    private String mUri;
    private long mTimestamp;
    private long mDuration;
    private Rect mRect;

    /**
     * Reads from the start: String URI, long timestamp, long duration, int left, int top,
     * int right, int bottom.
     */
    public VOOSMPThumbnailURIImpl(Parcel parc) {
        parc.setDataPosition(0);
        mUri = parc.readString();
        mTimestamp = parc.readLong();
        mDuration = parc.readLong();
        int left = parc.readInt();
        int top = parc.readInt();
        int right = parc.readInt();
        int bottom = parc.readInt();
        mRect = new Rect(left, top, right, bottom);
    }

    @Override
    public String getURI() {
        return mUri;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public Rect getRect() {
        return mRect;
    }
}
