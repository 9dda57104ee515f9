/*
 * Base for thumbnail requesters that ask the player for thumbnails over a time range and track the
 * outcome through an IDLE, REQUESTING, FINISHED state. Subclasses implement request and
 * getSearchRange, reach the player through sendRequest and may move the state with setState. As a
 * ThumbnailRequestResultListener registered on a handler, it is set to FINISHED with the player's
 * result when the handler forwards onFinished.
 */
package com.telvinex.Thumbnail;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.AppPlayerCommonFeatures.voLog;

public abstract class ThumbnailRequester implements ThumbnailRequestResultListener {
	private static final String TAG = "@@@ThumbnailRequester";

	protected static final class Range {
		public long m_start, m_end;

		Range(long a_start, long a_end) {
			m_start = a_start;
			m_end = a_end;
		}

		@Override
		public String toString() {
			return String.format("%d ~ %d", m_start, m_end);
		}
	}

	public enum State {
		IDLE,
		REQUESTING,
		FINISHED
	}

	private State m_state = State.IDLE;
	/**
	 * Holds VO_OSMP_THUMBNAILS_REQUEST_MAX until a finished callback stores the real result, so
	 * getResult returns that value before FINISHED.
	 */
	private VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT m_result = VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.VO_OSMP_THUMBNAILS_REQUEST_MAX;

	protected final VOCommonPlayer m_commonPlayer;

	public ThumbnailRequester(VOCommonPlayer a_commonPlayer) {
		m_commonPlayer = a_commonPlayer;
	}


	public State getState() {
		return m_state;
	}

	protected void setState(State a_state) {
		m_state = a_state;
	}

	public VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT getResult() {
		return m_result;
	}

	public abstract boolean request();

	public abstract long getSearchRange();

	protected boolean sendRequest(Range a_searchRange, VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE a_preference, long a_minInterval) {
		voLog.i(TAG, String.format("requestThumbnails: start %d end %d preference %s interval %d", a_searchRange.m_start, a_searchRange.m_end, a_preference, a_minInterval));
		VOOSMPType.VO_OSMP_RETURN_CODE r = m_commonPlayer.requestThumbnails(a_searchRange.m_start, a_searchRange.m_end, a_preference, a_minInterval);
		// Only VO_OSMP_ERR_NONE counts as success. Any other code logs a warning and returns
		// false, and the state is left untouched either way.
		final boolean result = r == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		if (!result)
			voLog.w(TAG, String.format("requestThumbnails failed %s: start %d end %d preference %s interval %d", r, a_searchRange.m_start, a_searchRange.m_end, a_preference, a_minInterval));
		return result;
	}

	@Override
	public void onThumbnailRequestResultUpdated() {
		voLog.d(TAG, "onThumbnailRequestResultUpdated");
	}

	@Override
	public void onThumbnailRequestResultFinished(VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT a_result) {
		voLog.i(TAG, "onThumbnailRequestResultFinished: " + a_result);
		// Set whatever the result value is, so a failed request also ends in FINISHED.
		m_state = State.FINISHED;
		m_result = a_result;
	}
}
