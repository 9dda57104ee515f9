/*
 * Runs a single thumbnail request over the whole media, from 0 to the player's duration, left to
 * right and with interval -1. A second call while a request is running or after it has finished
 * does nothing and returns false.
 */
package com.telvinex.Thumbnail;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

public final class AllThumbnailRequester extends ThumbnailRequester {
    private static final String TAG = "@@@AllThumbnailRequester";

    public AllThumbnailRequester(VOCommonPlayer commonPlayer) {
        super(commonPlayer);
    }

    @Override
    public long getSearchRange() {
        // With no bound, ThumbnailDisplayController keeps its search range at Long.MAX_VALUE, so
        // the nearest non-ranged thumbnail at any distance can be shown.
        return Long.MAX_VALUE;
    }

    @Override
    public boolean request() {
        State currentState = getState();
        if (currentState == State.REQUESTING || currentState == State.FINISHED) {
            return false;
        }
        setState(State.REQUESTING);

        Range requestRange = new Range(0, m_commonPlayer.getDuration());
        VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE preference = VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE.VO_OSMP_THUMBNAILS_LEFT_TO_RIGHT;
        return sendRequest(requestRange, preference, THUMBNAIL_INTERVAL_DEFAULT);
    }

    private static final long THUMBNAIL_INTERVAL_DEFAULT = -1;
}
