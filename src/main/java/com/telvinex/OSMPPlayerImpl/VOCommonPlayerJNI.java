package com.telvinex.OSMPPlayerImpl;

import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.telvinex.OSMPPlayer.VOOSMPHTTPProxy;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPRTSPPort;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPUtils.voLoadJNI;

/**
 * JNI bridge to the native player engine. Unless noted, int results are VO_OSMP_RETURN_CODE
 * values. The engine reports events through osmpCallBack.
 */
public class VOCommonPlayerJNI {
    private static final String LIB_NAME = "voOSMPPlayer";

    /**
     * Static, so once the library is loaded it stays loaded for every player instance.
     */
    public static boolean mJNILoaded = false;

    /**
     * The player that receives the engine's events; null after destroy.
     */
    private volatile VOCommonPlayerImpl mPlayer;

    public VOCommonPlayerJNI(VOCommonPlayerImpl player) {
        mPlayer = player;
    }

    /**
     * Loads the engine library through voLoadJNI. A failure leaves mJNILoaded false, so a later
     * call tries again.
     */
    public static boolean loadJNI(String libPath) {
        if (!mJNILoaded) {
            mJNILoaded = voLoadJNI.loadProductLib(libPath, LIB_NAME);
        }
        return mJNILoaded;
    }

    /**
     * False once destroy has run; queued events are then dropped.
     */
    public boolean isAvailable() {
        return mPlayer != null;
    }

    /**
     * Stops events from reaching the player. The engine itself is released by nativeDestroy.
     */
    public void destroy() {
        mPlayer = null;
    }

    /**
     * Called by the engine, from its own thread, for each event.
     */
    public void osmpCallBack(int id, long param1, long param2, Object obj) {
        VOCommonPlayerImpl player = mPlayer;
        if (player != null) {
            player.onVOEventInternal(id, param1, param2, obj);
        }
    }

    /**
     * Sets an external subtitle file for the current source.
     */
    public int setSubtitlePath(String path) {
        return nativeSetSubtitlePath(path);
    }

    /**
     * Hands one device or app report to the engine's analytics.
     */
    public int reportAnalyticsData(VOOSAnalytics.VOAC_EVENT_SUBTYPE subtype, Object data1, Object data2, Object data3) {
        return nativeReportAnalyticsData(subtype.getValue(), data1, data2, data3);
    }

    // Life cycle and playback.
    /** Creates the engine; playerType is a VO_OSMP_PLAYER_ENGINE value. */
    native int nativeInit(int playerType, VOOSMPInitParam initParam);
    native int nativeDestroy();
    /** flag holds VO_OSMP_SRC_FLAG bits, format a VO_OSMP_SRC_FORMAT value; video goes to surface. */
    native int nativeOpen(String url, int flag, int format, VOOSMPOpenParam openParam, Surface surface);
    /** Opens a push-buffer source from the caller's handle; flag is a VO_OSMP_SRC_FLAG value. */
    native int nativeOpenSource(long param, int flag);
    native int nativePrepare(String url, VOOSMPOpenParam openParam);
    native int nativePreloadSource();
    native int nativeUpdateSourceURL(String url);
    native int nativeClose();
    native int nativeStart();
    native int nativePause();
    native int nativeResume();
    native int nativeStop();
    /** Suspends for the background; keepAudio keeps audio playing. */
    native int nativeSuspend(boolean keepAudio);
    /** A null surface detaches the engine from any view. */
    native int nativeSetView(Surface surface);
    /** rect is {left, top, right, bottom}; mode is a VO_OSMP_ZOOM_MODE value. */
    native int nativeSetZoomMode(int mode, int[] rect);
    native int nativeMute();
    native int nativeUnmute();
    native int nativeSetAudioPlaybackSpeed(float speed);

    // Parameters, by engine parameter id.
    /** param is boxed, an array or an object, as the id needs. */
    native int nativeSetParam(long id, Object param);
    /** param is null or an in/out argument such as a buffer to fill; returns the value, boxed. */
    native Object nativeGetParam(long id, Object param);
    /** Applies a JSON configuration string. */
    native int nativeAddConfiguration(String json);

    // State, position and stream info.
    /** Returns a VO_OSMP_STATE value. */
    native int nativeGetPlayerState();
    /** Returns a VO_OSMP_STATUS value. */
    native int nativeGetPlayerStatus();
    native boolean nativeIsLiveStreaming();
    native long nativeGetPosition();
    native long nativeGetMinPosition();
    native long nativeGetMaxPosition();
    native long nativeGetUTCPosition();
    native long nativeGetPTSPosition();
    /** Position from the stream's producer reference time. */
    native long nativeGetPRFTPosition();
    native long nativeGetDuration();
    /** Seeks; returns the engine's result as is. */
    native long nativeSetPosition(long msec);
    native long nativeSetUTCPosition(long msec);
    /** Buffered duration ahead of the position, in ms. */
    native int nativeGetValidBufferDuration();
    /** streamType is a VO_OSMP_SOURCE_STREAMTYPE value; returns a VO_OSMP_DOWNLOAD_STATUS value. */
    native int nativeGetDownloadStatus(int streamType);
    /** moduleType is a VO_OSMP_MODULE_TYPE value. */
    native String nativeGetVersion(int moduleType);

    // Track selection. The property getters return a Parcel that VOOSMPAssetPropertyImpl.parse
    // reads, the index getters one that VOOSMPAssetIndexImpl.parse reads.
    native int nativeGetVideoCount();
    native int nativeGetAudioCount();
    native int nativeGetSubtitleCount();
    native int nativeSelectVideo(int index);
    native int nativeSelectAudio(int index);
    native int nativeSelectSubtitle(int index);
    native boolean nativeIsVideoAvailable(int index);
    native boolean nativeIsAudioAvailable(int index);
    native boolean nativeIsSubtitleAvailable(int index);
    native int nativeCommitSelection();
    native int nativeClearSelection();
    native Object nativeGetVideoProperty(int index);
    native Object nativeGetAudioProperty(int index);
    native Object nativeGetSubtitleProperty(int index);
    native Object nativeGetPlayingAsset();
    native Object nativeGetCurrentSelection();

    // Buffering, adaptation and decoding.
    native int nativeSetInitialBitrate(int bitrate);
    native int nativeSetInitialBufferingTime(int time);
    native int nativeSetMaxBufferingTime(int time);
    /** Buffering time needed to resume after a stall. */
    native int nativeSetPlaybackBufferingTime(int time);
    native int nativeSetBackBufferTime(int time);
    native int nativeSetPresentationDelay(int time);
    native int nativeSetLatencyWindowLength(int windowLength);
    native int nativeEnableLowLatencyMode(boolean enable);
    native int nativeSetLowLatencyBufferingThreshold(int lower, int upper);
    native int nativeEnableLowLatencyVideo(boolean value);
    native int nativeEnableLiveStreamingDVRPosition(boolean enable);
    native int nativeSetBitrateThreshold(int upper, int lower);
    native int nativeSetBAResolutionThreshold(int widthLower, int widthUpper, int heightLower, int heightUpper);
    native int nativeEnableCPUAdaptation(boolean enable);
    native int nativeEnableAudioOnlyAdaptation(boolean enable);
    /** Restricts adaptation to the variants of this video codec. */
    native int nativeSetAdaptationByVideoCodecType(String videoCodecType);
    native int nativeSetHWDecoderMaxResolution(int width, int height);
    native int nativeSetPlayIFrameOnly(boolean enable, float speed);
    native int nativeSetPlayIFrameFPS(int frameRate);
    native boolean nativeCanPlayIframeOnly();
    native int nativeEnableDeblock(boolean value);
    native int nativeEnableAudioStream(boolean value);
    native int nativeEnableVideoStream(boolean value);
    native int nativeEnableAudioEffect(boolean value);
    /** endpointType is a VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE value. */
    native int nativeSetAudioEffectEndpointType(int endpointType);
    native int nativeEnablePCMOutput(boolean value);
    native int nativeEnableDolbyLibrary(boolean enable);
    /** codecType is a VO_OSMP_AUDIO_CODEC_TYPE value. */
    native int nativeEnableAudioDecoderLibrary(int codecType, boolean enable);
    native int nativeSetDeviceCapabilityByFile(String filename);
    /** Returns VO_OSMP_ERR_NONE when the licence allows tunneled playback. */
    native int nativeEnableTunnelingModeByCheckingLicense();
    native int nativeEnableCardBoardVideo(boolean enable);
    native int nativeEnableSphericalVideo(boolean enable);
    native int nativeEnableCubemapVideo(boolean enable);
    native int nativeSetLowBacklightEnhanceLevel(float[] enhancementLevel);
    native int nativeGetNumberOfCores();
    native boolean nativeHasNeon();
    native long nativeGetMaxCPUFrequency();

    // Network.
    native int nativeSetHTTPHeader(String header, String data);
    native int nativeSetHTTPProxy(VOOSMPHTTPProxy proxy);
    native int nativeSetHTTPVerificationInfo(VOOSMPVerificationInfo info);
    native int nativeSetHTTPRetryTimeout(int timeout);
    native int nativeEnableHTTPGzipRequest(boolean enable);
    /** Progressive download reconnect attempts. */
    native int nativeSetPDConnectionRetryCount(int times);
    native int nativeSetSegmentDownloadRetryCount(int count);
    native int nativeSetURLQueryString(String queryString);
    native int nativeSetSocketOptions(int recvTimeout, int sendTimeout);
    native int nativeSetSSLCaCertPath(String path);
    native int nativeSetSSLPinnedPublicKey(String key);
    native int nativeSetCertPassphrase(String passwd, String pkcs12Path);
    /** connectionType is a VO_OSMP_RTSP_CONNECTION_TYPE value. */
    native int nativeSetRTSPConnectionType(int connectionType);
    native int nativeSetRTSPConnectionPort(VOOSMPRTSPPort port);
    /** Returns a Parcel that VOOSMPRTSPStatisticsImpl.parse reads. */
    native Object nativeGetRTSPStatistics();
    native int nativeEnableRTSPOverHTTP(boolean enable);
    native int nativeSetRTSPOverHTTPConnectionPort(int portNum);
    native int nativeSetRTSPMaxSocketErrorCount(int maxCount);
    native int nativeSetRTSPConnectionTimeout(int msec);
    native int nativeEnableClientDVR(long timeLimit, long storageLimit);
    native int nativeDisableClientDVR();

    // Licence and DRM.
    /** data is the content of the SDK licence file. */
    native int nativeSetLicenseContent(byte[] data);
    native int nativeSetLicenseFilePath(String path);
    native int nativeSetPreAgreedLicense(String str);
    /** Loads the DRM library libraryName through its entry function apiName. */
    native int nativeSetDRMLibrary(String libraryName, String apiName);
    native int nativeSetDRMFilePath(String path);
    native int nativeSetDRMUniqueIdentifier(String identifier);
    native int nativeSetDRMVerificationInfo(VOOSMPVerificationInfo info);
    native int nativeEnableDRMOfflineMode(boolean enable);
    /** policy is a VO_OSMP_HDCP_POLICY value. */
    native int nativeSetHDCPPolicy(int policy);
    /** preference is a VO_OSMP_PREFERENCE value. */
    native int nativeSetPreference(int preference);
    /** outputControlType is a VO_OSMP_OUTPUT_CONTROL_TYPE value. */
    native boolean nativeIsOutputControlActive(int outputControlType);
    native boolean nativeIsOutputControlEnforce(int outputControlType);
    native int nativeEnableAntiMirror(boolean enable);

    // Subtitles.
    native int nativeSetSubtitlePath(String path);
    native int nativeEnableSubtitle(boolean value);
    native int nativeEnableSubtitleAutoAdjustment(boolean enable);
    native int nativeSetSubtitleFontColor(int value);
    native int nativeSetSubtitleFontOpacity(int value);
    native int nativeSetSubtitleFontSizeScale(int value);
    native int nativeSetSubtitleImageSizeScale(int value);
    native int nativeSetSubtitleFontBackgroundColor(int color);
    native int nativeSetSubtitleFontBackgroundOpacity(int percentageOpaque);
    native int nativeSetSubtitleWindowBackgroundColor(int color);
    native int nativeSetSubtitleWindowBackgroundOpacity(int percentageOpaque);
    native int nativeSetSubtitleFontItalic(boolean italic);
    /** Sets bold subtitle text. */
    native int nativeStSubtitleFontBold(boolean bold);
    native int nativeSetSubtitleFontUnderline(boolean underline);
    native int nativeSetSubtitleFontName(String fontName);
    native int nativeSetSubtitleFontEdgeType(int edgeType);
    native int nativeSetSubtitleFontEdgeColor(int edgeColor);
    native int nativeSetSubtitleFontEdgeOpacity(int percentageOpaque);
    native int nativeSetSubtitleBoundingBox(int top, int left, int bottom, int right);
    /** horizontal and vertical are VO_OSMP_HORIZONTAL and VO_OSMP_VERTICAL values. */
    native int nativeSetSubtitleGravity(int horizontal, int vertical);
    native int nativeResetSubtitleParameter();
    /** Draws sampleText into view with the current subtitle settings. */
    native int nativePreviewSubtitle(String sampleText, View view);
    /** CEA-608/708 caption type carried in MPEG-2 video. */
    native int nativeSetCCMpeg2CEAType(int type);

    // SEI and thumbnails.
    /** seiFlag holds VO_OSMP_SEI_INFO_FLAG bits. */
    native int nativeEnableSEI(int seiFlag);
    native int nativeStartSEINotification(int interval);
    native int nativeStopSEINotification();
    /** Returns a Parcel that VOOSMPSEIPicTimingImpl.parse reads, or null. */
    native Object nativeGetSEIInfo(long timestamp, int seiFlag);
    native boolean nativeIsThumbnailAvailable();
    /** Returns a VO_OSMP_THUMBNAILS_TYPE value. */
    native int nativegetThumbnaiType();
    /** preference is a VO_OSMP_THUMBNAILS_PREFERENCE value; results come as events. */
    native int nativeRequestThumbnails(long startPosition, long endPosition, int preference, long minInterval);
    native int nativeSetThumbnailURI(String url);
    native int nativeSetThumbnailMaxHeight(int maxHeight);

    // Analytics.
    /** Shows analytics over the video; period is the refresh time. */
    native int nativeEnableAnalyticsDisplay(int period);
    /** type is a VO_OSMP_DISPLAY_TYPE value. */
    native int nativeSetAnalyticsDisplayType(int type);
    /** period is the analytics cache time. */
    native int nativeEnableAnalytics(int period);
    /** Returns a Parcel that VOOSMPAnalyticsInfoImpl.parse reads. */
    native Object nativeGetAnalytics(VOOSMPAnalyticsFilter filter);
    native float nativeGetAnalyticsFPS();
    native int nativeStartAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter);
    native int nativeStopAnalyticsNotification();
    native int nativeEnableAnalyticsFoundation(boolean enable);
    native int nativeSetAnalyticsFoundationCUID(String cuid);
    native int nativeEnableAnalyticsAgent(boolean enable);
    native int nativeSetAnalyticsAgentCUID(String cuid);
    native int nativeSetAnalyticsAgentAppID(String appID);
    native int nativeAddAnalyticsInfo(String key, String data);
    /** Starts the events that announce a new export packet. */
    native int nativeEnableAnalyticsExportEvent();
    native int nativeEnableAnalyticsVoExportEvent();
    /** Returns the latest export packet as JSON. */
    native String nativeGetAnalyticsExportPacket();
    native String nativeGetAnalyticsVoExportPacket();
    /** subtype is a VOAC_EVENT_SUBTYPE value. */
    native int nativeReportAnalyticsData(int subtype, Object data1, Object data2, Object data3);
}
