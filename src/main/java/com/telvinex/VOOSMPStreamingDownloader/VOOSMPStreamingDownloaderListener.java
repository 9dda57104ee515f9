package com.telvinex.VOOSMPStreamingDownloader;

import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Receives the events of the TelviNex OSMP player Streaming Downloader.
 */
public interface VOOSMPStreamingDownloaderListener {

	/**
	 * Event IDs of the streaming downloader. The numbers are the DLEvent ids of the app's event
	 * file, and UIPlayer.APP_UI_EVENT_ID uses the same ones.
	 */
	enum VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID {
		/** The manifest is read; its tracks can be chosen. */
		VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE(0x10000001),
		/** The local playlist is written; obj is its path. */
		VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK(0x10000002),
		VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING(0x10000003),
		VO_OSMP_CB_STREAMING_DOWNLOADER_END(0x10000004),
		/** A playlist or segment of the stream could not be read. */
		VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL(0x10000005),
		VO_OSMP_CB_STREAMING_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT(0x10000006),
		/** The external subtitle is written; obj is its path. */
		VO_OSMP_CB_STREAMING_DOWNLOADER_EXTERNAL_SUBTITLE_OK(0x10000007),
		VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_FAIL(0x10000008),
		VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_KEY_READY(0x10000009),
		VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_UNIQUE_IDENTIFIER_READY(0x1000000A),
		VO_OSMP_CB_STREAMING_DOWNLOADER_PROVISION_FINISH(0x1000000B),
		VO_OSMP_CB_STREAMING_DOWNLOADER_SYNC_AUTHENTICATION_DRM_SERVER_INFO(0x1000000C),
		/**
		 * A segment is written; param1 and param2 are the downloaded and total duration in ms,
		 * obj the VOOSMPStreamingDownloaderProgressInfo.
		 */
		VO_OSMP_CB_STREAMING_DOWNLOADER_PROGRESS(0x1000000D),

		VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID_UNDEFINED(-1);

		private final int value;

		VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}

		/** An unknown value gives VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID_UNDEFINED, without a log. */
		public static VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID quietValueOf(int value) {
			for (VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID id : values()) {
				if (id.getValue() == value) {
					return id;
				}
			}
			return VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID_UNDEFINED;
		}
	}

	/**
	 * How much of the stream is downloaded, in ms of the chosen variant.
	 */
	interface VOOSMPStreamingDownloaderProgressInfo {
		long getDownloadedStreamDuration();

		long getTotalStreamDuration();
	}

	/**
	 * Called for each event of the downloader, on the looper of the thread that called init.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE onVOStreamingDownloaderEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID nID,
			int nParam1, int nParam2, Object obj);
}
