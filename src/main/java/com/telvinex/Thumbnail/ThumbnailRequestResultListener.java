package com.telvinex.Thumbnail;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

/**
 * Hears from a ThumbnailHandler when a thumbnail is stored and when a request ends.
 */
public interface ThumbnailRequestResultListener {
	/** A thumbnail was added to the handler's map. */
	void onThumbnailRequestResultUpdated();

	/** A request ended with the given result. */
	void onThumbnailRequestResultFinished(VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT a_result);
}
