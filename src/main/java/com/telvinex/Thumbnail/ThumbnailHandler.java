/*
 * Collects thumbnail data delivered by the player into a shared concurrent map and relays request
 * progress to registered listeners. The player side calls onUpdated for each thumbnail: null is
 * skipped, the subclass's addThumbnail stores the rest, and then each listener is notified.
 * onFinished forwards the final request result to the same listeners. ThumbnailTimestamp keys the
 * map by either a single timestamp or a start-to-end range.
 */
package com.telvinex.Thumbnail;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPThumbnail;
import com.telvinex.OSMPPlayer.VOOSMPThumbnailURI;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ThumbnailHandler {
	private static final String TAG = "@@@ThumbnailHandler";

	/**
	 * Holds either a point timestamp or a range, chosen by the constructor; the getter for the
	 * other form throws IllegalStateException. It overrides neither equals nor hashCode, so each
	 * instance is its own map key.
	 */
	public static final class ThumbnailTimestamp {
		private long m_timestamp;
		private ThumbnailRequester.Range m_timestampRange;
		private boolean m_ranged = false;

		public ThumbnailTimestamp(VOOSMPThumbnail a_thumbnail) {
			m_timestamp = a_thumbnail.getTimestamp();
		}

		public ThumbnailTimestamp(VOOSMPThumbnailURI a_thumbnailURI) {
			// The end is start plus duration: a timestamp of 1000 and a duration of 500 give the
			// range 1000 ~ 1500.
			m_timestampRange = new ThumbnailRequester.Range(a_thumbnailURI.getTimestamp(), a_thumbnailURI.getTimestamp() + a_thumbnailURI.getDuration());
			m_ranged = true;
		}

		public long getTimestamp() {
			if (m_ranged)
				throw new IllegalStateException();
			return m_timestamp;
		}

		public ThumbnailRequester.Range getRange() {
			if (!m_ranged)
				throw new IllegalStateException();
			return m_timestampRange;
		}

		public boolean isRanged() {
			return m_ranged;
		}

		@Override
		public String toString() {
			if (m_ranged) return m_timestampRange.toString();
			else return String.valueOf(m_timestamp);
		}
	}

	private final ArrayList<ThumbnailRequestResultListener> m_listener = new ArrayList<ThumbnailRequestResultListener>();
	/**
	 * getThumbnails returns this map itself, so callers see the live map that subclasses fill.
	 */
	protected final ConcurrentHashMap<ThumbnailTimestamp, byte[]> m_thumbnails = new ConcurrentHashMap<ThumbnailTimestamp, byte[]>();
	protected final Context m_context;

	public ThumbnailHandler(Context a_context) {
		m_context = a_context;
	}

	public void addRequestFinishListener(ThumbnailRequestResultListener a_listener) {
		m_listener.add(a_listener);
	}

	public ConcurrentHashMap<ThumbnailTimestamp, byte[]> getThumbnails() {
		return m_thumbnails;
	}

	/**
	 * a_timestamp is only logged. Each listener receives just the result, in registration order.
	 */
	public void onFinished(VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT a_result, int a_timestamp) {
		voLog.i(TAG, "timestamp: %d, request result: %s", a_timestamp, a_result);
		for (ThumbnailRequestResultListener listener : m_listener) {
			listener.onThumbnailRequestResultFinished(a_result);
		}
	}

	public void onUpdated(Object a_thumbnail) {
		// A null thumbnail is dropped without being stored or notified.
		if (a_thumbnail == null)
			return;
		addThumbnail(a_thumbnail);
		for (ThumbnailRequestResultListener listener : m_listener) {
			listener.onThumbnailRequestResultUpdated();
		}
	}

	abstract protected void addThumbnail(Object a_thumbnail);
}
