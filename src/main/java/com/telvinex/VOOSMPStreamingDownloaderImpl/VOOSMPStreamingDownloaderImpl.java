package com.telvinex.VOOSMPStreamingDownloaderImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloader;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderInitParam;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderOpenParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The streaming downloader of HLS streams. Open reads the manifest on a worker thread: variants
 * from #EXT-X-STREAM-INF (a media playlist is its own one variant), audio and subtitle renditions
 * from #EXT-X-MEDIA. The asset selection then chooses one variant and any renditions, and start
 * writes them into a folder of the download directory: each media playlist with its files in a
 * sub-folder (video, audio0, subtitle1, ...), and index.m3u8, a master playlist that points at
 * them. An external subtitle is saved beside index.m3u8, which names it as a subtitle rendition
 * through subtitle.m3u8. Events go to the listener on the looper of the thread that called init.
 * A licence manager in the open parameters joins as the player's does; the engine's DRM part then
 * offers it the key tags of the stream, and its reports come as the downloader's DRM events.
 */
public class VOOSMPStreamingDownloaderImpl implements VOOSMPStreamingDownloader {
	private static final String TAG = "@@@VOOSMPStreamingDownloaderImpl";

	/** Name of the local master playlist and of each local media playlist. */
	private static final String PLAYLIST = "index.m3u8";

	/** The licence manager's answer once it has taken a key. */
	private static final long DRM_KEY_TAKEN = 1L << 2;

	/** Track types in the order of selectMultiTracks' type. */
	private static final int AUDIO = 0;
	private static final int VIDEO = 1;
	private static final int SUBTITLE = 2;

	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
	private static final Pattern URI = Pattern.compile("URI=\"([^\"]*)\"");

	/** Tag attributes shown as track properties, each with its property key. */
	private static final String[] PROPERTIES = {"BANDWIDTH", "bitrate", "RESOLUTION", "resolution", "CODECS", "codec",
			"LANGUAGE", "language", "NAME", "description"};

	/** A variant or rendition: its tag line, the tag's attributes and its playlist's URL. */
	private static class Track implements VOCommonPlayerAssetSelection.VOOSMPAssetProperty {
		final String line;
		final HashMap<String, String> attributes = new HashMap<String, String>();
		final String url;
		/** The properties shown for the track, under the keys the player's tracks use. */
		final ArrayList<String> keys = new ArrayList<String>();
		final ArrayList<String> values = new ArrayList<String>();

		/** uri is the variant's playlist; null takes a rendition's URI attribute. */
		Track(String line, String uri, String base) throws IOException {
			this.line = line;
			Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
			while (matcher.find())
				attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
			if (uri == null)
				uri = attributes.get("URI");
			url = (uri == null) ? null : new URL(new URL(base), uri).toString();
			for (int i = 0; i < PROPERTIES.length; i += 2) {
				if (attributes.containsKey(PROPERTIES[i])) {
					keys.add(PROPERTIES[i + 1]);
					values.add(attributes.get(PROPERTIES[i]));
				}
			}
		}

		@Override
		public int getPropertyCount() {
			return keys.size();
		}

		@Override
		public String getKey(int index) {
			return keys.get(index);
		}

		@Override
		public String getValue(int index) {
			return values.get(index);
		}
	}

	/** A file of a media playlist: a segment, or a key or init section that a tag names. */
	private static class Segment {
		final String url;
		final File file;
		/** In ms; 0 for the files of renditions, which do not count in the progress. */
		final long duration;

		Segment(String url, File file, long duration) {
			this.url = url;
			this.file = file;
			this.duration = duration;
		}
	}

	/** A media playlist: its text with local file names, its files and their duration. */
	private static class MediaPlaylist {
		final StringBuilder local = new StringBuilder();
		final ArrayList<Segment> segments = new ArrayList<Segment>();
		/** Its #EXT-X-KEY tags. */
		final ArrayList<String> keys = new ArrayList<String>();
		long duration = 0;
		boolean ended = false;
	}

	private static class AssetIndex implements VOCommonPlayerAssetSelection.VOOSMPAssetIndex {
		private final int[][] mSelection;

		AssetIndex(int[][] selection) {
			mSelection = selection;
		}

		private int first(int type) {
			return mSelection[type].length > 0 ? mSelection[type][0] : -1;
		}

		@Override
		public int getVideoIndex() {
			return first(VIDEO);
		}

		@Override
		public int getAudioIndex() {
			return first(AUDIO);
		}

		@Override
		public int getSubtitleIndex() {
			return first(SUBTITLE);
		}
	}

	private static class ProgressInfo implements VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo {
		private final long mDownloaded;
		private final long mTotal;

		ProgressInfo(long downloaded, long total) {
			mDownloaded = downloaded;
			mTotal = total;
		}

		@Override
		public long getDownloadedStreamDuration() {
			return mDownloaded;
		}

		@Override
		public long getTotalStreamDuration() {
			return mTotal;
		}
	}

	private VOOSMPStreamingDownloaderListener mListener = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private String mLibPath = null;
	/** The licence manager built at open, its reports' handler, and whether it took a key of the stream. */
	private VOOSMPLicenseManager mLicenseManager = null;
	private Handler mDrmHandler = null;
	private volatile boolean mDRMKeys = false;
	private volatile VO_OSMP_DOWNLOADER_STATE mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED;

	private final HashMap<String, String> mHeaders = new HashMap<String, String>();
	private boolean mFollowRedirects = true;
	/** kbps; 0 is no limit. */
	private int mMaxSpeed = 0;
	private int mThreadNumber = 1;
	private String mDRMUniqueIdentifier = null;
	private final String[][] mLanguages = {new String[0], new String[0], new String[0]};

	private String mURL = null;
	private File mContentDir = null;
	private String mSubtitleURL = null;
	private final ArrayList<ArrayList<Track>> mTracks = new ArrayList<ArrayList<Track>>();
	private int[][] mSelected = {new int[0], new int[0], new int[0]};
	private int[][] mCommitted = {new int[0], new int[0], new int[0]};

	/** The thread that opens or downloads, and its stop flag. */
	private Thread mThread = null;
	private volatile boolean mStop = false;
	private long mStartTime = 0;
	private long mBytes = 0;
	private long mDownloaded = 0;
	private long mTotal = 0;

	public VOOSMPStreamingDownloaderImpl() {
		for (int i = 0; i < 3; i++)
			mTracks.add(new ArrayList<Track>());
	}

	@Override
	public VO_OSMP_RETURN_CODE init(VOOSMPStreamingDownloaderListener a_Listener, VOOSMPStreamingDownloaderInitParam a_InitParam) {
		if (a_InitParam == null || a_InitParam.getContext() == null)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		mListener = a_Listener;
		mContext = a_InitParam.getContext();
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
		mLibPath = a_InitParam.getLibraryPath();
		mDrmHandler = new Handler(mHandler.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mDrmListener.onVOEvent(VO_OSMP_CB_EVENT_ID.valueOf(msg.what), msg.arg1, msg.arg2, msg.obj);
				return true;
			}
		});
		mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * The download directory is the open param's, else a_szDownlodDirectory, else the app's files
	 * directory; a relative one lies in the files directory. Each stream gets its own folder there.
	 */
	@Override
	public VO_OSMP_RETURN_CODE open(String a_szStreamURL, int a_nExtensionTag, String a_szDownlodDirectory,
			VOOSMPStreamingDownloaderOpenParam a_OpenParam) {
		if (mState != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		if (a_szStreamURL == null || a_szStreamURL.isEmpty())
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		String dir = a_szDownlodDirectory;
		mSubtitleURL = null;
		if (a_OpenParam != null) {
			if (a_OpenParam.getDownloadDir() != null && !a_OpenParam.getDownloadDir().isEmpty())
				dir = a_OpenParam.getDownloadDir();
			mSubtitleURL = a_OpenParam.getSubtitleURL();
			if (mSubtitleURL != null && mSubtitleURL.startsWith("/"))
				mSubtitleURL = new File(mSubtitleURL).toURI().toString();
			if (a_OpenParam.getDrmLicenseManager() instanceof VOOSMPLicenseManager) {
				// As the player does: a new manager from the given one's multiple ID and
				// preferences, opened, and reporting to this downloader.
				VOOSMPLicenseManager given = (VOOSMPLicenseManager) a_OpenParam.getDrmLicenseManager();
				HashMap<String, Object> pref = given.getCurrentPref();
				mLicenseManager = VOOSMPLicenseManager.newLicenseManager(mContext, mLibPath, given.getMultipleID());
				if (mLicenseManager == null) {
					voLog.e(TAG, "DRM license manager initialize failed");
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
				}
				mLicenseManager.addPreference(pref);
				mLicenseManager.open();
				mLicenseManager.setOnEventListener(mDrmListener, mDrmHandler);
			}
		}
		File base = mContext.getFilesDir();
		if (dir != null && !dir.isEmpty())
			base = new File(dir).isAbsolute() ? new File(dir) : new File(base, dir);
		mContentDir = new File(base, Integer.toHexString(a_szStreamURL.hashCode()));
		mURL = a_szStreamURL.startsWith("/") ? new File(a_szStreamURL).toURI().toString() : a_szStreamURL;

		for (ArrayList<Track> tracks : mTracks)
			tracks.clear();
		mStop = false;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				readManifest();
			}
		}, "StreamingDownloaderOpen");
		mThread.start();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Deprecated
	@Override
	public VO_OSMP_RETURN_CODE open(String a_szStreamURL, int a_nExtensionTag, String a_szDownlodDirectory) {
		return open(a_szStreamURL, a_nExtensionTag, a_szDownlodDirectory, null);
	}

	/**
	 * Reads the variants and renditions, then the first variant's playlist for the duration; a
	 * playlist without #EXT-X-ENDLIST is live and cannot be downloaded.
	 */
	private void readManifest() {
		try {
			String[] lines = read(mURL).split("\r?\n");
			ArrayList<String> keys = new ArrayList<String>();
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				if (line.startsWith("#EXT-X-STREAM-INF:")) {
					while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].startsWith("#")))
						;
					if (i < lines.length)
						mTracks.get(VIDEO).add(new Track(line, lines[i].trim(), mURL));
				} else if (line.startsWith("#EXT-X-MEDIA:")) {
					Track rendition = new Track(line, null, mURL);
					if ("AUDIO".equals(rendition.attributes.get("TYPE")))
						mTracks.get(AUDIO).add(rendition);
					else if ("SUBTITLES".equals(rendition.attributes.get("TYPE")))
						mTracks.get(SUBTITLE).add(rendition);
				} else if (line.startsWith("#EXT-X-SESSION-KEY:")) {
					keys.add(line);
				}
			}
			if (mTracks.get(VIDEO).isEmpty())
				mTracks.get(VIDEO).add(new Track("#EXT-X-STREAM-INF:BANDWIDTH=0", mURL, mURL));
			MediaPlaylist media = readMedia(mTracks.get(VIDEO).get(0).url, null, true);
			if (mStop)
				return;
			if (!media.ended) {
				event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT, 0, 0, mURL);
				return;
			}
			mTotal = media.duration;
			mDownloaded = 0;
			for (int type = 0; type < 3; type++)
				mSelected[type] = mCommitted[type] = preferred(type);
			keys.addAll(media.keys);
			// The licence manager's reports wait until open complete is on its way.
			synchronized (this) {
				long answer = (mLicenseManager == null || keys.isEmpty()) ? 0
						: nativeSetDRMKeys(mLicenseManager.getContext(), keys.toArray(new String[0]));
				mDRMKeys = (answer == DRM_KEY_TAKEN);
				// A stream whose keys name DRM systems that the manager takes none of cannot open.
				if (answer != 0 && !mDRMKeys) {
					event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_FAIL, (int) answer, 0, null);
					return;
				}
				mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED;
				event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE, 0, 0, mURL);
			}
		} catch (IOException e) {
			voLog.e(TAG, "Cannot read the manifest " + mURL + ": " + e);
			if (!mStop)
				event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL, 0, 0, mURL);
		}
	}

	/** The first track of a preferred language, else the first track; none when there are none. */
	private int[] preferred(int type) {
		ArrayList<Track> tracks = mTracks.get(type);
		for (String language : mLanguages[type]) {
			for (int i = 0; i < tracks.size(); i++) {
				if (language.equals(tracks.get(i).attributes.get("LANGUAGE")))
					return new int[]{i};
			}
		}
		return tracks.isEmpty() ? new int[0] : new int[]{0};
	}

	/**
	 * Reads the media playlist at url. Its segments, and the files that tags name by URI (keys,
	 * init sections), become files of folder named by their order; a data URI stays in the tag.
	 * Counted files carry their #EXTINF duration into the progress.
	 */
	private MediaPlaylist readMedia(String url, File folder, boolean counted) throws IOException {
		MediaPlaylist media = new MediaPlaylist();
		long duration = 0;
		for (String line : read(url).split("\r?\n")) {
			line = line.trim();
			Matcher uri = URI.matcher(line);
			if (line.startsWith("#EXT-X-KEY:"))
				media.keys.add(line);
			if (line.startsWith("#EXTINF:")) {
				duration = (long) (Double.parseDouble(line.substring(8).split(",")[0].trim()) * 1000);
			} else if (line.equals("#EXT-X-ENDLIST")) {
				media.ended = true;
			} else if (line.startsWith("#") && uri.find() && !uri.group(1).startsWith("data:")) {
				String name = media.segments.size() + extension(uri.group(1));
				media.segments.add(new Segment(new URL(new URL(url), uri.group(1)).toString(), new File(folder, name), 0));
				line = line.substring(0, uri.start(1)) + name + line.substring(uri.end(1));
			} else if (!line.isEmpty() && !line.startsWith("#")) {
				String name = media.segments.size() + extension(line);
				media.segments.add(new Segment(new URL(new URL(url), line).toString(), new File(folder, name), counted ? duration : 0));
				media.duration += duration;
				line = name;
			}
			media.local.append(line).append('\n');
		}
		return media;
	}

	/** The extension of a URI's path, with its dot; "" when it has none. */
	private static String extension(String uri) {
		String path = uri.split("[?#]")[0];
		int dot = path.lastIndexOf('.');
		return (dot > path.lastIndexOf('/')) ? path.substring(dot) : "";
	}

	@Override
	public VO_OSMP_RETURN_CODE start() {
		synchronized (this) {
			if (mState != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED)
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
			mStop = false;
			mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_RUNNING;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "StreamingDownloader");
		mThread.start();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Writes the local playlists of the committed tracks, then their files with up to the thread
	 * number of threads, then the external subtitle. A file that cannot be read ends the download
	 * with DOWNLOAD_MANIFEST_FAIL; stop ends it without an event.
	 */
	private void download() {
		try {
			ArrayList<Segment> segments = new ArrayList<Segment>();
			StringBuilder master = new StringBuilder("#EXTM3U\n");
			String[] folders = {"audio", "video", "subtitle"};
			for (int type : new int[]{AUDIO, SUBTITLE}) {
				for (int index : mCommitted[type]) {
					Track rendition = mTracks.get(type).get(index);
					String line = rendition.line;
					if (rendition.url != null) {
						String folder = folders[type] + index;
						writeMedia(rendition.url, new File(mContentDir, folder), false, segments);
						Matcher uri = URI.matcher(line);
						uri.find();
						line = line.substring(0, uri.start(1)) + folder + "/" + PLAYLIST + line.substring(uri.end(1));
					}
					master.append(line).append('\n');
				}
			}
			Track variant = mTracks.get(VIDEO).get(mCommitted[VIDEO][0]);
			mTotal = writeMedia(variant.url, new File(mContentDir, folders[VIDEO]), true, segments).duration;
			if (mSubtitleURL != null && !mSubtitleURL.isEmpty()) {
				write(new File(mContentDir, "subtitle.m3u8"), "#EXTM3U\n#EXT-X-TARGETDURATION:" + (mTotal + 999) / 1000 + "\n#EXTINF:"
						+ mTotal / 1000.0 + ",\nsubtitle" + extension(mSubtitleURL) + "\n#EXT-X-ENDLIST\n");
				master.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subtitle\",NAME=\"subtitle\",DEFAULT=YES,AUTOSELECT=YES,URI=\"subtitle.m3u8\"\n");
			}
			master.append(variant.line).append('\n').append(folders[VIDEO]).append('/').append(PLAYLIST).append('\n');
			File playlist = new File(mContentDir, PLAYLIST);
			write(playlist, master.toString());
			event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK, 0, 0, playlist.getAbsolutePath());
			event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING, 0, 0, null);

			mStartTime = System.currentTimeMillis();
			mBytes = 0;
			mDownloaded = 0;
			fetchAll(segments);
			if (mSubtitleURL != null && !mSubtitleURL.isEmpty()) {
				File subtitle = new File(mContentDir, "subtitle" + extension(mSubtitleURL));
				fetch(mSubtitleURL, subtitle);
				event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_EXTERNAL_SUBTITLE_OK, 0, 0, subtitle.getAbsolutePath());
			}
			mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED;
			event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_END, 0, 0, playlist.getAbsolutePath());
		} catch (IOException e) {
			if (mStop)
				return;
			voLog.e(TAG, "Download of " + mURL + " failed: " + e);
			mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED;
			event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL, 0, 0, mURL);
		}
	}

	/** Writes the local copy of the media playlist at url into folder and adds its files to segments. */
	private MediaPlaylist writeMedia(String url, File folder, boolean counted, ArrayList<Segment> segments) throws IOException {
		MediaPlaylist media = readMedia(url, folder, counted);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Cannot make " + folder);
		write(new File(folder, PLAYLIST), media.local.toString());
		segments.addAll(media.segments);
		return media;
	}

	/** Fetches the segments with up to the thread number of threads; the first failure stops them. */
	private void fetchAll(final ArrayList<Segment> segments) throws IOException {
		final IOException[] failure = new IOException[1];
		final int[] next = new int[1];
		Thread[] workers = new Thread[Math.max(1, Math.min(mThreadNumber, segments.size()))];
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						Segment segment;
						synchronized (segments) {
							if (failure[0] != null || next[0] >= segments.size())
								return;
							segment = segments.get(next[0]++);
						}
						try {
							fetch(segment.url, segment.file);
						} catch (IOException e) {
							synchronized (segments) {
								if (failure[0] == null)
									failure[0] = e;
							}
							return;
						}
						if (segment.duration > 0)
							progress(segment.duration);
					}
				}
			}, "StreamingDownloader" + i);
			workers[i].start();
		}
		try {
			for (Thread worker : workers)
				worker.join();
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		if (failure[0] != null)
			throw failure[0];
	}

	private void progress(long duration) {
		long downloaded;
		synchronized (this) {
			mDownloaded += duration;
			downloaded = mDownloaded;
		}
		event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_PROGRESS,
				(int) downloaded, (int) mTotal, new ProgressInfo(downloaded, mTotal));
	}

	/** Opens url with the HTTP headers and the redirect setting; a status other than 2xx fails. */
	private InputStream openURL(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		if (connection instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) connection;
			http.setInstanceFollowRedirects(mFollowRedirects);
			for (Map.Entry<String, String> header : mHeaders.entrySet())
				http.setRequestProperty(header.getKey(), header.getValue());
			if (http.getResponseCode() / 100 != 2)
				throw new IOException("HTTP " + http.getResponseCode() + " for " + url);
		}
		return connection.getInputStream();
	}

	/** The text of the HLS playlist at url. */
	private String read(String url) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = openURL(url)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				text.write(buffer, 0, n);
		}
		String playlist = text.toString("UTF-8");
		if (!playlist.startsWith("#EXTM3U"))
			throw new IOException("Not an HLS playlist: " + url);
		return playlist;
	}

	/** Copies url into file, waiting while paused and keeping under the maximum speed. */
	private void fetch(String url, File file) throws IOException {
		try (InputStream in = openURL(url); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				proceed(n);
				out.write(buffer, 0, n);
			}
		}
	}

	private static void write(File file, String text) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Counts bytes read; waits while paused or ahead of the maximum speed, and throws once stopped. */
	private synchronized void proceed(int bytes) throws IOException {
		mBytes += bytes;
		long due = (mMaxSpeed > 0) ? mStartTime + mBytes * 8 / mMaxSpeed : 0;
		try {
			while (!mStop && (mState == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED || System.currentTimeMillis() < due)) {
				if (mState == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED)
					wait();
				else
					wait(Math.max(1, due - System.currentTimeMillis()));
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		if (mStop)
			throw new InterruptedIOException("Download stopped");
	}

	/** The licence manager's DRM fail, as a player would get it, is the downloader's DRM fail. */
	private final VOCommonPlayerListener mDrmListener = new VOCommonPlayerListener() {
		@Override
		public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
			if (nID == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL) {
				synchronized (VOOSMPStreamingDownloaderImpl.this) {
					event(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_FAIL, nParam1, nParam2, null);
				}
			}
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}

		@Override
		public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}
	};

	private void event(final VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID id, final int param1, final int param2, final Object obj) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				VOOSMPStreamingDownloaderListener listener = mListener;
				if (listener != null)
					listener.onVOStreamingDownloaderEvent(id, param1, param2, obj);
			}
		});
	}

	@Override
	public synchronized VO_OSMP_RETURN_CODE pause() {
		if (mState != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_RUNNING)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public synchronized VO_OSMP_RETURN_CODE resume() {
		if (mState != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_RUNNING;
		notifyAll();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** Ends the download; the files written so far stay, and start downloads them again. */
	@Override
	public VO_OSMP_RETURN_CODE stop() {
		if (mState != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_RUNNING
				&& mState != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		stopThread();
		mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** Stops the open or download thread and waits for it. */
	private void stopThread() {
		synchronized (this) {
			mStop = true;
			notifyAll();
		}
		Thread thread = mThread;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		mThread = null;
	}

	/** Stops any download and forgets the manifest; the downloaded files stay. */
	@Override
	public VO_OSMP_RETURN_CODE close() {
		if (mState == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		stopThread();
		if (mLicenseManager != null)
			mLicenseManager.close();
		mDRMKeys = false;
		for (int type = 0; type < 3; type++) {
			mTracks.get(type).clear();
			mSelected[type] = mCommitted[type] = new int[0];
		}
		mTotal = mDownloaded = 0;
		mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE destroy() {
		close();
		if (mLicenseManager != null) {
			mLicenseManager.uninit();
			mLicenseManager = null;
		}
		mListener = null;
		mState = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_DOWNLOADER_STATE getCurrentState() {
		return mState;
	}

	/** In ms: after open, the total of the first variant; after start, that of the downloading one. */
	@Override
	public VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo getDuration() {
		return new ProgressInfo(mDownloaded, mTotal);
	}

	/**
	 * Deletes the folder of a downloaded stream, given by the path of its local playlist, as the
	 * MANIFEST_OK event reports it.
	 */
	@Override
	public VO_OSMP_RETURN_CODE deleteContent(String a_szDeleteContent) {
		File playlist = new File(a_szDeleteContent);
		if (!playlist.isFile() || !PLAYLIST.equals(playlist.getName()))
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		deleteTree(playlist.getParentFile());
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteTree(child);
		}
		file.delete();
	}

	/** kbps; 0 or less is no limit. */
	@Override
	public VO_OSMP_RETURN_CODE setMaxDownloadSpeed(int a_nSpeed) {
		mMaxSpeed = Math.max(0, a_nSpeed);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** A JSON object; "http302redirect" ("true" or "false") sets whether redirects are followed. */
	@Override
	public VO_OSMP_RETURN_CODE addConfiguration(String a_szConfig) {
		try {
			JSONObject config = new JSONObject(a_szConfig);
			if (config.has("http302redirect"))
				mFollowRedirects = config.getBoolean("http302redirect");
		} catch (JSONException e) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE setThreadNumber(int a_nThreadNumber) {
		if (a_nThreadNumber < 1)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		mThreadNumber = a_nThreadNumber;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE setHttpHeader(String a_szHeader, String a_szValue) {
		mHeaders.put(a_szHeader, a_szValue);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * The downloader copies the segments as they are, encrypted ones included, so it needs no DRM
	 * library, file or verification of its own (a licence manager brings its DRM library); the
	 * player that plays the copy does.
	 */
	@Override
	public VO_OSMP_RETURN_CODE setDRMLibrary(String a_szLibName, String a_szVOLibPath) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE setDRMFilePath(String a_szDRMFilePath) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo a_VerInfo) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE setDRMUniqueIdentifier(String a_szDRMUniqueIdentifier) {
		mDRMUniqueIdentifier = a_szDRMUniqueIdentifier;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public String getDRMUniqueIdentifier() {
		return mDRMUniqueIdentifier;
	}

	/**
	 * The licence manager's, once it has taken a key of the stream; else the copied segments keep
	 * their own keys, so no DRM key of the downloader expires.
	 */
	@Override
	public VO_OSMP_DRM_KEY_EXPIRED_STATUS getDRMKeyExpiredStatus() {
		return mDRMKeys ? nativeGetDRMKeyExpiredStatus(mLicenseManager.getContext())
				: VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_NO;
	}

	/** The licence manager's licence details as JSON, once it has taken a key; else an empty object. */
	@Override
	public String getDRMLicenseInfo() {
		String info = mDRMKeys ? nativeGetDRMLicenseInfo(mLicenseManager.getContext()) : null;
		return (info != null) ? info : "{}";
	}

	@Override
	public void renewDRMLicense() {
	}

	@Override
	public int getVideoCount() {
		return mTracks.get(VIDEO).size();
	}

	@Override
	public int getAudioCount() {
		return mTracks.get(AUDIO).size();
	}

	@Override
	public int getSubtitleCount() {
		return mTracks.get(SUBTITLE).size();
	}

	@Override
	public VO_OSMP_RETURN_CODE selectVideo(int index) {
		return selectMultiTracks(new int[]{index}, VIDEO);
	}

	@Override
	public VO_OSMP_RETURN_CODE selectAudio(int index) {
		return selectMultiTracks(new int[]{index}, AUDIO);
	}

	@Override
	public VO_OSMP_RETURN_CODE selectSubtitle(int index) {
		return selectMultiTracks(new int[]{index}, SUBTITLE);
	}

	/** type: 0 audio, 1 video, 2 subtitle. Exactly one variant is downloaded, any renditions. */
	@Override
	public VO_OSMP_RETURN_CODE selectMultiTracks(int[] checkedIndexes, int type) {
		if (type < AUDIO || type > SUBTITLE || (type == VIDEO && checkedIndexes.length != 1))
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		for (int index : checkedIndexes) {
			if (index < 0 || index >= mTracks.get(type).size())
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		}
		mSelected[type] = checkedIndexes.clone();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public boolean isVideoAvailable(int index) {
		return index >= 0 && index < getVideoCount();
	}

	@Override
	public boolean isAudioAvailable(int index) {
		return index >= 0 && index < getAudioCount();
	}

	@Override
	public boolean isSubtitleAvailable(int index) {
		return index >= 0 && index < getSubtitleCount();
	}

	/** The selected tracks become the ones that start downloads. */
	@Override
	public VO_OSMP_RETURN_CODE commitSelection() {
		mCommitted = mSelected.clone();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** Drops the selection made since the last commit. */
	@Override
	public VO_OSMP_RETURN_CODE clearSelection() {
		mSelected = mCommitted.clone();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** The attributes of the variant's tag, e.g. BANDWIDTH, RESOLUTION, CODECS. */
	@Override
	public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getVideoProperty(int index) {
		return isVideoAvailable(index) ? mTracks.get(VIDEO).get(index) : null;
	}

	/** The attributes of the rendition's tag, e.g. LANGUAGE, NAME. */
	@Override
	public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getAudioProperty(int index) {
		return isAudioAvailable(index) ? mTracks.get(AUDIO).get(index) : null;
	}

	@Override
	public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getSubtitleProperty(int index) {
		return isSubtitleAvailable(index) ? mTracks.get(SUBTITLE).get(index) : null;
	}

	/** The committed tracks, the ones that download. */
	@Override
	public VOCommonPlayerAssetSelection.VOOSMPAssetIndex getPlayingAsset() {
		return new AssetIndex(mCommitted.clone());
	}

	@Override
	public VOCommonPlayerAssetSelection.VOOSMPAssetIndex getCurrentSelection() {
		return new AssetIndex(mSelected.clone());
	}

	/** Languages in order of preference; the next open selects the first rendition of one of them. */
	@Override
	public VO_OSMP_RETURN_CODE setPreferredAudioLanguage(String[] languageList) {
		mLanguages[AUDIO] = (languageList != null) ? languageList : new String[0];
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE setPreferredSubtitleLanguage(String[] languageList) {
		mLanguages[SUBTITLE] = (languageList != null) ? languageList : new String[0];
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** Thumbnails are the player's; the downloader has none. */
	@Override
	public VO_OSMP_RETURN_CODE setThumbnailURI(String url) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	/**
	 * The engine's DRM part. It offers the licence manager of context the key tags: 0 when none
	 * names a DRM system, the manager's answer otherwise (DRM_KEY_TAKEN once it takes one).
	 */
	private native long nativeSetDRMKeys(long context, String[] keyTags);

	private native VO_OSMP_DRM_KEY_EXPIRED_STATUS nativeGetDRMKeyExpiredStatus(long context);

	/** null when the manager has no licence details. */
	private native String nativeGetDRMLicenseInfo(long context);
}
