/*
 * Connects the ad manager's playback state to the heartbeat video tracking library.
 * setAdobeHBTrackingDataWithHashMap reads the stream and ad-call URLs from a Parcel and applies
 * the property map. It then builds the video player, analytics and heartbeat plugins and hands
 * them to one Heartbeat instance. The public get methods build VideoInfo, AdBreakInfo, AdInfo and
 * ChapterInfo from the base class's position queries while holding the ads manager lock. The
 * private track methods forward playback events to those plugins, and execSDKAction maps pause and
 * resume onto lifecycle calls that are found by reflection once a context is known.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.HeartbeatConfig;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginConfig;
import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginConfig;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VOOSMPAdobeHBTrackingController extends VOOSMPTrackingAdaptorBase {
	private static final String TAG = "@@@VOOSMPAdobeHBTrackingController";
	private static final String TAG1 = "HBTEST";
	private static final String PLAYERNAMESTR = "playerName";
	private static final String VIDEOIDSTR = "videoID";
	private static final String VIDEONAMESTR = "videoName";
	private static final String TRACKINGSERVERSTR = "trackingServer";
	private static final String PUBLISHERSTR = "publisher";
	private static final String CHANNELSTR = "channel";
	private static final String OVPSTR = "ovp";
	private static final String SDKSTR = "sdk";
	private static final String ADMETASTR = "adMetaData";
	private static final String VIDEOMETASTR = "videoMetaData";
	private static final String CHAPTERMETASTR = "chapterMetaData";
	private static final String CONFIGSTR = "configuration";
	private static final String CONTEXT = "context";
	/**
	 * Resolved with Class.forName in setContext, so the mobile SDK is only looked up at run time;
	 * if the class is absent, mAdobeMobileConfigClass stays null and pause and resume do nothing.
	 */
	private static final String mAdobeMobileConfigClassName = "com.adobe.mobile.Config";

	/**
	 * Assigned only in setContext; pauseAction and resumeAction skip their reflective calls while
	 * this is null.
	 */
	private Class mAdobeMobileConfigClass = null;
	private Heartbeat _heartbeat = null;

	private VideoPlayerPlugin _playerPlugin = null;
	private AdobeAnalyticsPlugin _aaPlugin = null;
	private AdobeHeartbeatPlugin _ahPlugin = null;

	/**
	 * _videoInfo is created once by initVideoInfo and then reused, while the ad break, ad and
	 * chapter objects are rebuilt on every get call.
	 */
	private VideoInfo _videoInfo = null;
	private AdBreakInfo _adBreakInfo = null;
	private AdInfo _adInfo = null;
	private ChapterInfo _chapterInfo = null;
	private QoSInfo _qosInfo = null;

	/**
	 * Holds the value of the "context" property entry; pause and resume log an error and return
	 * while it is null.
	 */
	private Object _playerContext = null;

	private String _streamUrl = null;
	private String _adCallUrl = null;
	private String _playerName = null;
	private String _videoId = null;
	private String _videoName = null;

	/**
	 * These defaults reach the plugin configs unless the "configuration" map overrides them in
	 * setConfiguration.
	 */
	private String _trackingServer = "heartbeats.omtrdc.net";
	private String _publisher = "YOUR_PUBLISHER_ID";
	private String _channel = "Example Channel";
	private String _ovp = "Native Android Player";
	private String _sdk = "1.5.1.0";

	/**
	 * Stored by reference from the property map and handed to the analytics plugin on video load,
	 * ad start and chapter start; each stays null when its key was not supplied.
	 */
	HashMap<String, String> _adMetadata = null;
	HashMap<String, String> _videoMetadata = null;
	HashMap<String, String> _chapterMetadata = null;

	private void setAdobeHBTrackingData(Parcel info) {
		// Uses the base class's getParams() as the property map.
		setAdobeHBTrackingDataWithHashMap (info, getParams());
	}

	private void setAdobeHBTrackingDataWithHashMap (Parcel info, HashMap<String, Object> propertyHashMap) {
		voLog.i(GetHBTrackTag(), "start setAdobeHBTrackingData");

		// Rewinds the parcel so the two strings are read from the start, in the fixed order stream
		// URL then ad-call URL; the writer must use the same order.
		info.setDataPosition(0);
		_streamUrl = info.readString();
		_adCallUrl = info.readString();

		// Must run before the plugins are built, because their configs read _channel,
		// _trackingServer, _publisher, _ovp and _sdk, which setConfiguration may overwrite.
		setConfigurationMetaData(propertyHashMap);

		// The player, analytics and heartbeat plugins are added in that order and passed together
		// to the Heartbeat constructor below.
		List<IPlugin> plugins = new ArrayList<IPlugin>();

		/* Adobe plugin video player */
		_playerPlugin = new VideoPlayerPlugin(new VOOSMPVideoPlayerPluginDelegate(this));
		VideoPlayerPluginConfig playerConfig = new VideoPlayerPluginConfig();
		playerConfig.debugLogging = isDebug();
		_playerPlugin.configure(playerConfig);
		plugins.add(_playerPlugin);

		/* Adobe plugin analytics */
		_aaPlugin = new AdobeAnalyticsPlugin(new VOOSMPAdobeAnalyticsPluginDelegate());
		AdobeAnalyticsPluginConfig aaConfig = new AdobeAnalyticsPluginConfig();
		aaConfig.channel = _channel;
		aaConfig.debugLogging = isDebug();
		_aaPlugin.configure(aaConfig);
		plugins.add(_aaPlugin);

		/* Adobe plugin heartbeat */
		_ahPlugin = new AdobeHeartbeatPlugin(new VOOSMPAdobeHeartbeatPluginDelegate());
		AdobeHeartbeatPluginConfig ahConfig = new AdobeHeartbeatPluginConfig(_trackingServer,_publisher);
		ahConfig.ovp = _ovp;
		ahConfig.sdk = _sdk;
		ahConfig.debugLogging = isDebug();
		_ahPlugin.configure(ahConfig);
		plugins.add(_ahPlugin);

		/* Adobe heartbeat */
		_heartbeat = new Heartbeat(new VOOSMPHeartbeatDelegate(), plugins);
		// Calling this setup again builds new plugins and a new Heartbeat and replaces the fields
		// that the track methods use.
		HeartbeatConfig heartbeatConfig = new HeartbeatConfig();
		heartbeatConfig.debugLogging = isDebug();
		_heartbeat.configure(heartbeatConfig);

		voLog.i(GetHBTrackTag(), "end setAdobeHBTrackingData");
	}

	protected String GetTagString () {
		return TAG;
	}

	private String GetHBTrackTag() {
		return TAG1;
	}

	/**
	 * Mirrors voLog's print flag into each plugin's debugLogging; one setup calls it four times,
	 * so four on/off lines are logged.
	 */
	private boolean isDebug() {
		boolean debugIsEnabled = voLog.enablePrintLog();
		String onoff;
		if(debugIsEnabled) {
			onoff="on";
		}else {
			onoff="off";
		}
		voLog.i(GetTagString(), "Heartbeats debug is "+ onoff );
		return debugIsEnabled;
	}

	private String getCurrStreamType() {
		return isLive() ? "live" : "vod";
	}

	/**
	 * Precedence is the configured videoID, then the stream URL, then the ad-call URL; with no
	 * videoID and stream URL "s", the id becomes "s", and if all three are null the id is left
	 * unset.
	 */
	private void setVideoId() {
		if (_videoId != null) {
			_videoInfo.id = _videoId;
			voLog.i(GetTagString(), "Configuration video id is taken: " + _videoId);
		} else if (_streamUrl != null) {
			_videoInfo.id = _streamUrl;
			voLog.i(GetTagString(), "Content url is taken: " + _streamUrl);
		} else if (_adCallUrl != null) {
			_videoInfo.id = _adCallUrl;
			voLog.i(GetTagString(), "Ad url is taken: " + _adCallUrl);
		} else {
			voLog.i(GetTagString(), "Video Id is not available");
		}
	}

	private void setVideoName () {
		_videoInfo.name = _videoName;
	}

	/**
	 * Fills the fields only on the first call; length turns milliseconds into seconds, so 125000
	 * becomes 125.0. The streamType and playhead set here are overwritten by getVideoInfo on every
	 * call.
	 */
	private void initVideoInfo() {
		voLog.i(GetTagString(), "start initVideoInfo");
		if(_videoInfo == null) {
			_videoInfo = new VideoInfo();
			setVideoId();
			setVideoName();
			_videoInfo.playerName = _playerName;
			_videoInfo.length = getContentDuration() / 1000.0;
			_videoInfo.streamType = "live";
			_videoInfo.playhead = 0.0;
		}
		voLog.i(GetTagString(), "end initVideoInfo");
	}

	public VideoInfo getVideoInfo() {
		try {
			voLog.i(GetHBTrackTag(), "start getVideoInfo");
			// Taking the lock inside try lets the finally block release it on every path out,
			// including the early returns in the other get methods.
			lockAdsMgr();
			initVideoInfo();

			_videoInfo.streamType = getCurrStreamType();
			// The current content position, not the ad position, drives the playhead; 42500 ms
			// becomes 42.5.
			_videoInfo.playhead = (double)(getCurrContentPos()) / 1000.0;

			voLog.i(GetHBTrackTag(), "getVideoInfo: streamType = " + _videoInfo.streamType
					+ " playerName = " + _videoInfo.playerName
					+ " getPlayingTime = " + getCurrAdOrContentPos()
					+ " playhead = " + _videoInfo.playhead
					+ " id = " + _videoInfo.id );
			return _videoInfo;
		} finally {
			unlockAdsMgr();
			voLog.i(GetHBTrackTag(), "end getVideoInfo");
		}
	}

	public AdBreakInfo getAdBreakInfo() {
		try {
			voLog.i(GetHBTrackTag(), "start getAdBreakInfo");
			lockAdsMgr();
			// The ad break position is the current break index, but during content it is reported
			// one higher, so index 2 gives 3, and the name is only set while an ad plays.
			_adBreakInfo = new AdBreakInfo();
			_adBreakInfo.playerName = _playerName;
			_adBreakInfo.position = getCurrAdBreakIdx();
			boolean curIsAd = currPeriodIsAd();
			if(curIsAd) {
				_adBreakInfo.name = getCurrAdTitle();
			} else {
				_adBreakInfo.position++;
			}
			voLog.i(GetHBTrackTag(), "getAdBreakInfo: position = " + _adBreakInfo.position
					+ " _adBreakInfo.name = " + (curIsAd ? _adBreakInfo.name : "N/A (Content)"));
			return _adBreakInfo;
		} finally {
			unlockAdsMgr();
			voLog.i(GetHBTrackTag(), "end getAdBreakInfo");
		}
	}
	public AdInfo getAdInfo() {
		try {
			voLog.i(GetHBTrackTag(), "start getAdInfo");
			lockAdsMgr();
			// Outside an ad period there is no AdInfo, so null is returned and the lock is still
			// released in finally.
			if(!currPeriodIsAd()) {
				return null;
			}
			_adInfo = new AdInfo();
			_adInfo.id = getCurrAdID();
			// An empty ad id or title is replaced by "N/A"; the length is converted to seconds, so
			// 30000 ms becomes 30.0.
			if (_adInfo.id.isEmpty()) {
				_adInfo.id = "N/A";
			}
			_adInfo.length = (double)(getCurrAdDuration()) / 1000.0;
			_adInfo.position = getCurrAdPosInPod();
			_adInfo.name = getCurrAdTitle();
			if (_adInfo.name.isEmpty()) {
				_adInfo.name = "N/A";
			}

			voLog.i(GetHBTrackTag(), "getAdInfo: length = " + _adInfo.length
					+ " position = " + _adInfo.position
					+ " period title = " + _adInfo.name);
			return _adInfo;
		} finally {
			unlockAdsMgr();
			voLog.i(GetHBTrackTag(), "end getAdInfo");
		}
	}
	public ChapterInfo getChapterInfo() {
		try {
			voLog.i(GetHBTrackTag(), "start getChapterInfo");
			lockAdsMgr();
			// During an ad, null is returned; otherwise length and startTime come from the current
			// content period in seconds, so a start of 60000 ms gives 60.0.
			if(currPeriodIsAd()) {
				return null;
			}
			_chapterInfo = new ChapterInfo();
			_chapterInfo.length = (double)(getCurrContentPeriodDuration()) / 1000.0;
			_chapterInfo.position = getCurrPartNumber();
			_chapterInfo.startTime = (double)(getCurrContentPeriodStartPos()) / 1000.0;

			voLog.i(GetHBTrackTag(), "getChapterInfo: length = " + _chapterInfo.length
					+ " position = " + _chapterInfo.position
					+ " startTime = " + _chapterInfo.startTime);
			return _chapterInfo;
		} finally {
			unlockAdsMgr();
			voLog.i(GetHBTrackTag(), "end getChapterInfo");
		}
	}
	/**
	 * No QoS data is supplied; this always returns null.
	 */
	public QoSInfo getQosInfo() {
		voLog.i(GetHBTrackTag(), "getQosInfo");
		return null;
	}

	/**
	 * Each key must match a constant exactly, case included; unknown keys are ignored, entries
	 * with a null key or value are skipped, and values are taken through toString.
	 */
	private void setConfiguration(HashMap<String, String> chmap) {
		if(chmap == null) {
			return;
		}
		Iterator<Map.Entry<String, String>> it = chmap.entrySet().iterator();
		while(it != null && it.hasNext()) {
			final Map.Entry<String, String> ent = it.next();
			Object valObj = ent.getValue();
			Object keyObj = ent.getKey();
			if (keyObj != null && valObj != null) {
				try {
					String strKey = keyObj.toString();
					String strVal = valObj.toString();
					if (strKey.compareTo(PLAYERNAMESTR) == 0) {
						_playerName = strVal;
					} else if (strKey.compareTo(VIDEOIDSTR) == 0) {
						_videoId = strVal;
					} else if (strKey.compareTo(VIDEONAMESTR) == 0) {
						_videoName = strVal;
					} else if (strKey.compareTo(TRACKINGSERVERSTR) == 0) {
						_trackingServer = strVal;
					} else if (strKey.compareTo(PUBLISHERSTR) == 0) {
						_publisher = strVal;
					} else if (strKey.compareTo(CHANNELSTR) == 0) {
						_channel = strVal;
					} else if (strKey.compareTo(OVPSTR) == 0) {
						_ovp = strVal;
					} else if (strKey.compareTo(SDKSTR) == 0) {
						_sdk =  strVal;
					}
				} catch (ClassCastException e) {
					voLog.i(GetTagString(), "Type of key or value is not correct");
				}
			}
		}
	}

	@Override
	public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction (String action) {
		if(action == null || action.isEmpty()) {
			voLog.e(TAG, "Action is null or empty");
			return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
		}
		if(action.compareTo("onPause") == 0) {
			pauseAction();
		} else if(action.compareTo("onResume") == 0) {
			resumeAction();
		} else {
			voLog.e(TAG, "Unknown action '" + action + "'");
			return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
		}
		return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
	}

	/**
	 * Calls the static collectLifecycleData(Activity) with the stored context; failures are only
	 * logged.
	 */
	private void resumeAction () {
		if(_playerContext == null) {
			voLog.e(TAG, "Player context is not set");
			return;
		}
		if (mAdobeMobileConfigClass != null) {
			String methodName = "collectLifecycleData";
			Method m;
			try {
				m = mAdobeMobileConfigClass.getMethod(methodName,  Activity.class);
				m.invoke(null, _playerContext);
			} catch (NoSuchMethodException e) {
				voLog.e(TAG, "Cannot get Method " + methodName);
			} catch (InvocationTargetException e) {
				voLog.e(TAG, "Invoke " + methodName + " fails");
			} catch (IllegalAccessException e) {
				voLog.e(TAG, "Access " + methodName + " fails");
			}
		}
	}

	/**
	 * Calls the static, no-argument pauseCollectingLifecycleData; the context is not passed, but
	 * it must still be set for the call to happen.
	 */
	private void pauseAction () {
		if(_playerContext == null) {
			voLog.e(TAG, "Player context is not set");
			return;
		}
		if (mAdobeMobileConfigClass != null) {
			String methodName = "pauseCollectingLifecycleData";
			Method m;
			try {
				m = mAdobeMobileConfigClass.getMethod(methodName);
				m.invoke(null);
			} catch (NoSuchMethodException e) {
				voLog.e(TAG, "Cannot get Method " + methodName);
			} catch (InvocationTargetException e) {
				voLog.e(TAG, "Invoke " + methodName + " fails");
			} catch (IllegalAccessException e) {
				voLog.e(TAG, "Access " + methodName + " fails");
			}
		}
	}

	/**
	 * The context is stored before the class lookup, so pause and resume pass their context check
	 * even if the lookup or the static setContext(Context) call fails.
	 */
	private void setContext (Object context) {
		String className = mAdobeMobileConfigClassName;
		String methodName = "setContext";

		if (context == null) {
			voLog.e(TAG, "Player context is null");
			return;
		}

		_playerContext = context;

		try {
			mAdobeMobileConfigClass = Class.forName(className);
			Method m = mAdobeMobileConfigClass.getMethod(methodName, Context.class );
			m.invoke(null, _playerContext);
		} catch (ClassNotFoundException e) {
			className = "Could not find class " + className;
			voLog.e(TAG, className);
		} catch (NoSuchMethodException e) {
			voLog.e(TAG, "Cannot get Method " + methodName);
		} catch (InvocationTargetException e) {
			voLog.e(TAG, "Invoke " + methodName + " fails");
		} catch (IllegalAccessException e) {
			voLog.e(TAG, "Access " + methodName + " fails");
		}
	}

	/**
	 * The "context" entry goes to setContext and every other value is cast to a HashMap; a value
	 * of another type throws ClassCastException, which is caught and logged so the remaining
	 * entries are still processed.
	 */
	private void setConfigurationMetaData (HashMap<String, Object> propertyHashMap) {
		if(propertyHashMap == null)
			return;
		Iterator<Map.Entry<String, Object>> it = propertyHashMap.entrySet().iterator();

		while(it != null && it.hasNext()) {
			final Map.Entry<String, Object> ent = it.next();
			Object valObj = ent.getValue();
			String strKey = ent.getKey();
			if (strKey != null && valObj != null) {
				if (strKey.compareTo(CONTEXT) == 0) {
					setContext(valObj);
				} else {
					try {
						voLog.i(GetTagString(), "setConfigurationMetaData key: " + strKey);
						// The unchecked cast only checks that the value is a HashMap, not the
						// types of its keys and values.
						HashMap<String, String> valHashMap = (HashMap<String, String>) valObj;
						if (strKey.compareTo(CONFIGSTR) == 0) {
							setConfiguration (valHashMap);
						} else if (strKey.compareTo(VIDEOMETASTR) == 0) {
							_videoMetadata = valHashMap;
						} else if (strKey.compareTo(ADMETASTR) == 0) {
							_adMetadata = valHashMap;
						} else if (strKey.compareTo(CHAPTERMETASTR) == 0) {
							_chapterMetadata = valHashMap;
						}
					} catch (ClassCastException e) {
						voLog.i(GetTagString(), "Type of key or value is not correct");
					}
				}
			}
		}
	}

	/**
	 * Each track method dereferences the plugin fields and so must follow
	 * setAdobeHBTrackingDataWithHashMap, which assigns them.
	 */
	private void trackPlay () {
		voLog.i(GetHBTrackTag(), "start trackPlay");
		_playerPlugin.trackPlay();
		voLog.i(GetHBTrackTag(), "end trackPlay");
	}

	private void trackChapterStart () {
		voLog.i(GetHBTrackTag(), "start trackChapterStart");
		// The chapter metadata is passed to the analytics plugin before the chapter start is
		// tracked, so it is in place when the event is sent.
		_aaPlugin.setChapterMetadata(_chapterMetadata);
		_playerPlugin.trackChapterStart();
		voLog.i(GetHBTrackTag(), "end trackChapterStart");
	}

	private void trackAdStart () {
		voLog.i(GetHBTrackTag(), "start trackAdStart");
		// The ad metadata is passed before the ad start is tracked; a null map is passed as is
		// when no ad metadata was configured.
		_aaPlugin.setAdMetadata(_adMetadata);
		_playerPlugin.trackAdStart();
		voLog.i(GetHBTrackTag(), "end trackAdStart");
	}

	private void trackPause () {
		voLog.i(GetHBTrackTag(), "start trackPause");
		_playerPlugin.trackPause();
		voLog.i(GetHBTrackTag(), "end trackPause");
	}

	private void trackComplete () {
		voLog.i(GetHBTrackTag(), "start trackComplete");
		// The completion callback does nothing and returns null, so the result of trackComplete is
		// not used.
		ICallback completeCallback = new ICallback() {
			@Override
			public Object call(Object param) {
				return null;
			}
		};
		_playerPlugin.trackComplete(completeCallback);
		voLog.i(GetHBTrackTag(), "end trackComplete");
	}

	private void trackAdComplete () {
		voLog.i(GetHBTrackTag(), "start trackAdComplete");
		_playerPlugin.trackAdComplete();
		voLog.i(GetHBTrackTag(), "end trackAdComplete");
	}

	private void trackChapterComplete () {
		voLog.i(GetHBTrackTag(), "start trackChapterComplete");
		_playerPlugin.trackChapterComplete();
		voLog.i(GetHBTrackTag(), "end trackChapterComplete");
	}

	private void trackSeekStart () {
		voLog.i(GetHBTrackTag(), "start trackSeekStart");
		_playerPlugin.trackSeekStart();
		voLog.i(GetHBTrackTag(), "end trackSeekStart");
	}

	private void trackSeekComplete () {
		voLog.i(GetHBTrackTag(), "start trackSeekComplete");
		_playerPlugin.trackSeekComplete();
		voLog.i(GetHBTrackTag(), "end trackSeekComplete");
	}

	private void trackBufferStart () {
		voLog.i(GetHBTrackTag(), "start trackBufferStart");
		_playerPlugin.trackBufferStart();
		voLog.i(GetHBTrackTag(), "end trackBufferStart");
	}

	private void trackBufferComplete () {
		voLog.i(GetHBTrackTag(), "start trackBufferComplete");
		_playerPlugin.trackBufferComplete();
		voLog.i(GetHBTrackTag(), "end trackBufferComplete");
	}

	private void trackVideoLoad() {
		voLog.i(GetHBTrackTag(), "start trackVideoLoad()");
		// The video metadata is passed to the analytics plugin before the video load is tracked,
		// in the same order as for chapters and ads.
		_aaPlugin.setVideoMetadata(_videoMetadata);
		_playerPlugin.trackVideoLoad();
		voLog.i(GetHBTrackTag(), "end trackVideoLoad()");
	}

	private void trackVideoUnload() {
		voLog.i(GetHBTrackTag(), "start trackVideoUnload()");
		_playerPlugin.trackVideoUnload();
		voLog.i(GetHBTrackTag(), "end trackVideoUnload()");
	}

}
