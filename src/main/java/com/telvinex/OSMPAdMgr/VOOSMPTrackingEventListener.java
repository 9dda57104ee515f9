package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * <code>VOOSMPTrackingEventListener</code> receives ad tracking events
 * together with additional event info.
 */
public interface VOOSMPTrackingEventListener {
	/**
	 * Ad tracking event callback
	 * @param evt		Tracking event
	 * @param info  	Ad tracking event info
	 * @return			VO_OSMP_AD_RETURN_CODE
	 */
	public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE onTrackingEvent(VO_OSMP_TRACKING_EVENT_ID evt, VOOSMPTrackingEventInfo info);

	
	public boolean handleVASTEvents();
	
	/**
	 * Enumeration that contains integer ID reference for supported ad tracking events
	 */
	public enum VO_OSMP_TRACKING_EVENT_ID {
		/** @hide */
		VO_OSMP_TRACKING_EVENT_OPEN_COMPLETE(0),
		
		/**  Ad video is run */
		VO_OSMP_TRACKING_EVENT_RUN(1),
		/**  Ad video starts */
		VO_OSMP_TRACKING_EVENT_START(2),
		/**  Ad video ends */
		VO_OSMP_TRACKING_EVENT_END(3),
		/**  Ad video is stopped */
		VO_OSMP_TRACKING_EVENT_STOP(4),
		/**  Pause ad video */
		VO_OSMP_TRACKING_EVENT_PAUSE(5),
		/**  Resume ad video */
		VO_OSMP_TRACKING_EVENT_UNPAUSE(6),
		/**  Set mute */
		VO_OSMP_TRACKING_EVENT_MUTE(7),
		/**  Set unmute */
		VO_OSMP_TRACKING_EVENT_UNMUTE(8),
		/**  Seek ad video */
		VO_OSMP_TRACKING_EVENT_SEEK(9),
		/**  Seek ends */
		VO_OSMP_TRACKING_EVENT_SEEK_END(10),
		/**  Skip the ad */
		VO_OSMP_TRACKING_EVENT_SKIP_AD(11),
		/**  Set full screen */
		VO_OSMP_TRACKING_EVENT_FULLSCREEN(12),
		/**  Exit full screen */
		VO_OSMP_TRACKING_EVENT_EXIT_FULLSCREEN(13),
		/**  Error happen while loading/play ad video */
		VO_OSMP_TRACKING_EVENT_ERROR(14),
		/**  Reached a position in the ad, in milliseconds */
		VO_OSMP_TRACKING_EVENT_REACHED_AD_POSITION_MS(15),
		/**  Viewed a percentage of the ad duration */
		VO_OSMP_TRACKING_EVENT_VIEWED_AD_DURATION_PCT(16),
		/** Playback suspended */
		VO_OSMP_TRACKING_EVENT_SUSPEND(17),
		/** Playback resumed */
		VO_OSMP_TRACKING_EVENT_RESUME (18),
		/** Buffering starts */
		VO_OSMP_TRACKING_EVENT_BUF_START(19),
		/** Buffering ends */
		VO_OSMP_TRACKING_EVENT_BUF_END(20),
		
		/**  Click ad */
		VO_OSMP_TRACKING_EVENT_CLICK_THROUGH(21),
		/**  Close ad */
		VO_OSMP_TRACKING_EVENT_CLOSE(22),
		/**  Heartbeat */
		VO_OSMP_TRACKING_EVENT_HEARTBEAT(23),
		/** User triggered the caption ON*/
		VO_OSMP_TRACKING_EVENT_CAPTION_ON(24),
		/** User triggered the caption OFF*/
		VO_OSMP_TRACKING_EVENT_CAPTION_OFF(25),
		
		/** @hide */
		VO_OSMP_TRACKING_EVENT_ID_MAX(-1);

		/**
		 * Numeric id of the event: 0 to 25 contiguous, and -1 for ID_MAX.
		 */
		private int mValue = 0;

		private VO_OSMP_TRACKING_EVENT_ID(int id) {
			this.mValue = id;
		}

		public int getValue() {
			return this.mValue;
		}

		/**
		 * Linear search over all constants. An unknown id is logged and mapped to ID_MAX instead
		 * of throwing. Since ID_MAX itself holds -1, valueOf(-1) returns ID_MAX without logging.
		 * This overloads Enum.valueOf(String) by parameter type.
		 */
		public static VO_OSMP_TRACKING_EVENT_ID valueOf(int id) {
			int length = VO_OSMP_TRACKING_EVENT_ID.values().length;
			VO_OSMP_TRACKING_EVENT_ID[] values = VO_OSMP_TRACKING_EVENT_ID.values();
			for (int i = 0; i < length; i++) {
				if (values[i].getValue() == id) {
					return values[i];
				}
			}
			// The id is logged in hex, e.g. 26 appears as "1a" and -1 as "ffffffff".
			voLog.e("@@@VOOSMPTrackingEventListener", "VO_OSMP_TRACKING_EVENT_ID does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_TRACKING_EVENT_ID_MAX;
		}
	}
	
	
}
