/*
 * Stores thumbnails that arrive as decoded VOOSMPThumbnail objects. Each one is keyed by a
 * ThumbnailTimestamp built from it, and its data goes into the inherited m_thumbnails map.
 */
package com.telvinex.Thumbnail;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPThumbnail;
import com.telvinex.AppPlayerCommonFeatures.voLog;

public final class EmbeddedThumbnailHandler extends ThumbnailHandler {
    private static final String TAG = "@@@EmbeddedThumbnailHandler";

    private boolean sizePrinted = false;

    public EmbeddedThumbnailHandler(Context context) {
        super(context);
    }

    @Override
    protected void addThumbnail(Object oThumbnail) {
        // Any object that is not a VOOSMPThumbnail throws ClassCastException here.
        VOOSMPThumbnail thumbnail = (VOOSMPThumbnail) oThumbnail;
        // The size is logged only once per handler, for the first thumbnail it receives. The size
        // of later thumbnails is not checked.
        if (!sizePrinted) {
            String msg = String.format("Thumbnail size: %dx%d", thumbnail.getWidth(),
                    thumbnail.getHeight());
            voLog.i(TAG, msg);
            sizePrinted = true;
        }
        ThumbnailTimestamp key = new ThumbnailTimestamp(thumbnail);

        if (m_thumbnails.contains(key)) {
            return;
        }
        voLog.i(TAG, "addThumbnail " + key);
        m_thumbnails.put(key, thumbnail.getThumbnailData());
    }
}
