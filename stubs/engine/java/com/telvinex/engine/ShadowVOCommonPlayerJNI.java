// Stand-in for the native player engine (not rebuilt): the natives of VOCommonPlayerJNI under
// Robolectric, named in src/test/resources/robolectric.properties.
package com.telvinex.engine;

import android.os.Parcel;
import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.telvinex.OSMPPlayer.VOOSMPHTTPProxy;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPRTSPPort;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOAD_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_MODULE_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PREFERENCE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_THUMBNAILS_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Answers each native call of VOCommonPlayerJNI from the player's Engine, in the forms the Java
 * side reads. Settings the engine does not act on are kept in Engine.settings and answered back
 * where a getter asks for them.
 *
 * The licence check stays in force: the stand-in holds no key and accepts no licence, so an open
 * ends in the licence-fail callback and the licence-gated calls answer VO_OSMP_ERR_LICENSE_FAIL.
 * Only tests may set it past the check, through setLicenseAcceptedForTests.
 */
@Implements(VOCommonPlayerJNI.class)
public class ShadowVOCommonPlayerJNI {
    /** The version the stand-in reports for the SDK module. */
    private static final String VERSION = "0.0 engine stand-in";
    private static final int NONE = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    private static final int LICENSE_FAIL = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL.getValue();

    private static volatile boolean licenseAcceptedForTests;

    @RealObject
    private VOCommonPlayerJNI realObject;
    private Engine engine;
    private int playerType;

    /**
     * For tests only: lets the stand-in pass its licence check. Only code in src/test/java calls
     * it; the stand-in, the start and the app never do.
     */
    public static void setLicenseAcceptedForTests(boolean accepted) {
        licenseAcceptedForTests = accepted;
    }

    private static boolean licensed() {
        return licenseAcceptedForTests;
    }

    /** The engine of this player, made on first use. */
    public synchronized Engine engine() {
        if (engine == null) {
            engine = new Engine(realObject);
        }
        return engine;
    }

    private int set(String name, Object value) {
        engine().settings.put(name, value);
        return NONE;
    }

    private int setLicensed(String name, Object value) {
        return licensed() ? set(name, value) : LICENSE_FAIL;
    }

    /** The Parcel that VOOSMPAssetPropertyImpl reads: count, then key and value pairs; null values are left out. */
    private static Parcel properties(String... keysAndValues) {
        int count = 0;
        for (int i = 1; i < keysAndValues.length; i += 2) {
            count += keysAndValues[i] != null ? 1 : 0;
        }
        Parcel p = Parcel.obtain();
        p.writeInt(count);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                p.writeString(keysAndValues[i]);
                p.writeString(keysAndValues[i + 1]);
            }
        }
        return p;
    }

    /** The Parcel that VOOSMPAssetIndexImpl reads: video, audio and subtitle index. */
    private static Parcel indexes(int[] indexes) {
        Parcel p = Parcel.obtain();
        for (int index : indexes) {
            p.writeInt(index);
        }
        return p;
    }

    private static Parcel rendition(List<HlsPlaylist.Rendition> renditions, int index) {
        if (index < 0 || index >= renditions.size()) {
            return null;
        }
        HlsPlaylist.Rendition r = renditions.get(index);
        return properties("language", r.language, "description", r.name);
    }

    // Life cycle and playback.
    @Implementation
    protected int nativeInit(int playerType, VOOSMPInitParam initParam) {
        this.playerType = playerType;
        engine().init();
        OutputControl.of(engine()).start();
        return NONE;
    }

    @Implementation
    protected int nativeDestroy() {
        AnalyticsDisplay.of(engine()).destroy();
        engine().destroy();
        return NONE;
    }

    /** Without an accepted licence the open ends in the licence-fail callback. */
    @Implementation
    protected int nativeOpen(String url, int flag, int format, VOOSMPOpenParam openParam, Surface surface) {
        boolean async = (flag & VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC.getValue()) != 0;
        if (!licensed()) {
            engine().sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL, 0, 0, null);
            return async ? NONE : LICENSE_FAIL;
        }
        return engine().open(url, async);
    }

    /** A push-buffer source needs the native buffer functions, which the stand-in lacks. */
    @Implementation
    protected int nativeOpenSource(long param, int flag) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
    }

    @Implementation
    protected int nativePrepare(String url, VOOSMPOpenParam openParam) {
        return set("Prepare", url);
    }

    @Implementation
    protected int nativePreloadSource() {
        return NONE;
    }

    @Implementation
    protected int nativeUpdateSourceURL(String url) {
        return set("UpdateSourceURL", url);
    }

    @Implementation
    protected int nativeClose() {
        int result = engine().close();
        Subtitles.of(engine()).refresh();
        return result;
    }

    @Implementation
    protected int nativeStart() {
        return licensed() ? engine().start() : LICENSE_FAIL;
    }

    @Implementation
    protected int nativePause() {
        return engine().pause();
    }

    @Implementation
    protected int nativeResume() {
        return engine().resume();
    }

    @Implementation
    protected int nativeStop() {
        return engine().stop();
    }

    @Implementation
    protected int nativeSuspend(boolean keepAudio) {
        return engine().suspend(keepAudio);
    }

    @Implementation
    protected int nativeSetView(Surface surface) {
        return set("View", surface);
    }

    @Implementation
    protected int nativeSetZoomMode(int mode, int[] rect) {
        return set("ZoomMode", new Object[]{mode, rect});
    }

    @Implementation
    protected int nativeMute() {
        return set("Mute", true);
    }

    @Implementation
    protected int nativeUnmute() {
        return set("Mute", false);
    }

    /** The speed is the rate of the playback clock. */
    @Implementation
    protected int nativeSetAudioPlaybackSpeed(float speed) {
        if (speed <= 0) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue();
        }
        engine().clock().setRate(speed);
        return NONE;
    }

    // Parameters.
    @Implementation
    protected int nativeSetParam(long id, Object param) {
        engine().settings.put(id, param);
        if (id == OutputControl.CONNECT_STATUS) {
            OutputControl.of(engine()).connectStatus((int[]) param);
        }
        if (id == Subtitles.RENDER) {
            Subtitles.of(engine());
        }
        return NONE;
    }

    /**
     * 23 is the player type, 69641 the position, 20 and 69634 the decoded audio's format and data
     * (PcmSource); any other id answers what was set under it.
     */
    @Implementation
    protected Object nativeGetParam(long id, Object param) {
        if (id == 23) {
            return playerType;
        }
        if (id == 69641) {
            return engine().position();
        }
        if (id == 88) {
            // The audio format the engine hands over: PCM (voOSType.VOOSMP_AUDIO_CODINGTYPE).
            return 0;
        }
        if (id == 20) {
            return PcmSource.of(engine()).format();
        }
        if (id == 69634) {
            return PcmSource.of(engine()).read((byte[]) param);
        }
        return engine().settings.get(id);
    }

    @Implementation
    protected int nativeAddConfiguration(String json) {
        return set("AddConfiguration", json);
    }

    // State, position and stream info.
    @Implementation
    protected int nativeGetPlayerState() {
        return engine().state();
    }

    @Implementation
    protected int nativeGetPlayerStatus() {
        return VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING.getValue();
    }

    @Implementation
    protected boolean nativeIsLiveStreaming() {
        HlsPlaylist p = engine().playlist();
        return p != null && p.live;
    }

    @Implementation
    protected long nativeGetPosition() {
        return engine().position();
    }

    @Implementation
    protected long nativeGetMinPosition() {
        return engine().minPosition();
    }

    @Implementation
    protected long nativeGetMaxPosition() {
        return engine().maxPosition();
    }

    /** The playlists it reads carry no wall-clock reference, so there is no UTC position. */
    @Implementation
    protected long nativeGetUTCPosition() {
        return 0;
    }

    @Implementation
    protected long nativeGetPTSPosition() {
        return engine().position();
    }

    @Implementation
    protected long nativeGetPRFTPosition() {
        return 0;
    }

    @Implementation
    protected long nativeGetDuration() {
        return engine().duration();
    }

    @Implementation
    protected long nativeSetPosition(long msec) {
        long pos = engine().seek(msec);
        Subtitles.of(engine()).refresh();
        return pos;
    }

    @Implementation
    protected long nativeSetUTCPosition(long msec) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
    }

    @Implementation
    protected int nativeGetValidBufferDuration() {
        return engine().bufferedAhead();
    }

    /** Nothing downloads while it plays. */
    @Implementation
    protected int nativeGetDownloadStatus(int streamType) {
        return VO_OSMP_DOWNLOAD_STATUS.VO_OSMP_DOWNLOAD_STALL.getValue();
    }

    /** Only the SDK module is there. */
    @Implementation
    protected String nativeGetVersion(int moduleType) {
        return moduleType == VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_SDK.getValue() ? VERSION : null;
    }

    // Track selection: video tracks are the variants, audio and subtitle tracks the renditions.
    @Implementation
    protected int nativeGetVideoCount() {
        return engine().count(Engine.VIDEO);
    }

    @Implementation
    protected int nativeGetAudioCount() {
        return engine().count(Engine.AUDIO);
    }

    @Implementation
    protected int nativeGetSubtitleCount() {
        return engine().count(Engine.SUBTITLE);
    }

    @Implementation
    protected int nativeSelectVideo(int index) {
        return engine().select(Engine.VIDEO, index);
    }

    @Implementation
    protected int nativeSelectAudio(int index) {
        return engine().select(Engine.AUDIO, index);
    }

    @Implementation
    protected int nativeSelectSubtitle(int index) {
        return engine().select(Engine.SUBTITLE, index);
    }

    @Implementation
    protected boolean nativeIsVideoAvailable(int index) {
        return index >= 0 && index < engine().count(Engine.VIDEO);
    }

    @Implementation
    protected boolean nativeIsAudioAvailable(int index) {
        return index >= 0 && index < engine().count(Engine.AUDIO);
    }

    @Implementation
    protected boolean nativeIsSubtitleAvailable(int index) {
        return index >= 0 && index < engine().count(Engine.SUBTITLE);
    }

    @Implementation
    protected int nativeCommitSelection() {
        int result = engine().commitSelection();
        Subtitles.of(engine()).refresh();
        return result;
    }

    @Implementation
    protected int nativeClearSelection() {
        return engine().clearSelection();
    }

    @Implementation
    protected Object nativeGetVideoProperty(int index) {
        HlsPlaylist p = engine().playlist();
        if (p == null || index < 0 || index >= p.variants.size()) {
            return null;
        }
        HlsPlaylist.Variant v = p.variants.get(index);
        return properties("bitrate", v.bandwidth > 0 ? String.valueOf(v.bandwidth) : null,
                "resolution", v.resolution, "codec", v.codecs);
    }

    @Implementation
    protected Object nativeGetAudioProperty(int index) {
        HlsPlaylist p = engine().playlist();
        return p == null ? null : rendition(p.audios, index);
    }

    @Implementation
    protected Object nativeGetSubtitleProperty(int index) {
        HlsPlaylist p = engine().playlist();
        return p == null ? null : rendition(p.subtitles, index);
    }

    @Implementation
    protected Object nativeGetPlayingAsset() {
        return indexes(engine().playing());
    }

    @Implementation
    protected Object nativeGetCurrentSelection() {
        return indexes(engine().selected());
    }

    // Buffering, adaptation and decoding.
    @Implementation
    protected int nativeSetInitialBitrate(int bitrate) {
        return set("InitialBitrate", bitrate);
    }

    @Implementation
    protected int nativeSetInitialBufferingTime(int time) {
        return set("InitialBufferingTime", time);
    }

    @Implementation
    protected int nativeSetMaxBufferingTime(int time) {
        return set("MaxBufferingTime", time);
    }

    @Implementation
    protected int nativeSetPlaybackBufferingTime(int time) {
        return set("PlaybackBufferingTime", time);
    }

    @Implementation
    protected int nativeSetBackBufferTime(int time) {
        return set("BackBufferTime", time);
    }

    @Implementation
    protected int nativeSetPresentationDelay(int time) {
        return setLicensed("PresentationDelay", time);
    }

    @Implementation
    protected int nativeSetLatencyWindowLength(int windowLength) {
        return set("LatencyWindowLength", windowLength);
    }

    @Implementation
    protected int nativeEnableLowLatencyMode(boolean enable) {
        return setLicensed("EnableLowLatencyMode", enable);
    }

    @Implementation
    protected int nativeSetLowLatencyBufferingThreshold(int lower, int upper) {
        return set("LowLatencyBufferingThreshold", new int[]{lower, upper});
    }

    @Implementation
    protected int nativeEnableLowLatencyVideo(boolean value) {
        return set("EnableLowLatencyVideo", value);
    }

    @Implementation
    protected int nativeEnableLiveStreamingDVRPosition(boolean enable) {
        return set("EnableLiveStreamingDVRPosition", enable);
    }

    @Implementation
    protected int nativeSetBitrateThreshold(int upper, int lower) {
        return set("BitrateThreshold", new int[]{upper, lower});
    }

    @Implementation
    protected int nativeSetBAResolutionThreshold(int widthLower, int widthUpper, int heightLower, int heightUpper) {
        return set("BAResolutionThreshold", new int[]{widthLower, widthUpper, heightLower, heightUpper});
    }

    @Implementation
    protected int nativeEnableCPUAdaptation(boolean enable) {
        return set("EnableCPUAdaptation", enable);
    }

    @Implementation
    protected int nativeEnableAudioOnlyAdaptation(boolean enable) {
        return set("EnableAudioOnlyAdaptation", enable);
    }

    @Implementation
    protected int nativeSetAdaptationByVideoCodecType(String videoCodecType) {
        return set("AdaptationByVideoCodecType", videoCodecType);
    }

    @Implementation
    protected int nativeSetHWDecoderMaxResolution(int width, int height) {
        return set("HWDecoderMaxResolution", new int[]{width, height});
    }

    @Implementation
    protected int nativeSetPlayIFrameOnly(boolean enable, float speed) {
        return set("PlayIFrameOnly", new Object[]{enable, speed});
    }

    @Implementation
    protected int nativeSetPlayIFrameFPS(int frameRate) {
        return set("PlayIFrameFPS", frameRate);
    }

    /** True when the source names an I-frame playlist. */
    @Implementation
    protected boolean nativeCanPlayIframeOnly() {
        HlsPlaylist p = engine().playlist();
        return p != null && p.iFrames;
    }

    @Implementation
    protected int nativeEnableDeblock(boolean value) {
        return set("EnableDeblock", value);
    }

    @Implementation
    protected int nativeEnableAudioStream(boolean value) {
        return set("EnableAudioStream", value);
    }

    @Implementation
    protected int nativeEnableVideoStream(boolean value) {
        return set("EnableVideoStream", value);
    }

    @Implementation
    protected int nativeEnableAudioEffect(boolean value) {
        return set("EnableAudioEffect", value);
    }

    @Implementation
    protected int nativeSetAudioEffectEndpointType(int endpointType) {
        return set("AudioEffectEndpointType", endpointType);
    }

    @Implementation
    protected int nativeEnablePCMOutput(boolean value) {
        return set("EnablePCMOutput", value);
    }

    @Implementation
    protected int nativeEnableDolbyLibrary(boolean enable) {
        return set("EnableDolbyLibrary", enable);
    }

    @Implementation
    protected int nativeEnableAudioDecoderLibrary(int codecType, boolean enable) {
        return set("EnableAudioDecoderLibrary" + codecType, enable);
    }

    @Implementation
    protected int nativeSetDeviceCapabilityByFile(String filename) {
        return set("DeviceCapabilityByFile", filename);
    }

    @Implementation
    protected int nativeEnableTunnelingModeByCheckingLicense() {
        return licensed() ? NONE : LICENSE_FAIL;
    }

    @Implementation
    protected int nativeEnableCardBoardVideo(boolean enable) {
        return set("EnableCardBoardVideo", enable);
    }

    @Implementation
    protected int nativeEnableSphericalVideo(boolean enable) {
        return set("EnableSphericalVideo", enable);
    }

    @Implementation
    protected int nativeEnableCubemapVideo(boolean enable) {
        return set("EnableCubemapVideo", enable);
    }

    @Implementation
    protected int nativeSetLowBacklightEnhanceLevel(float[] enhancementLevel) {
        return set("LowBacklightEnhanceLevel", enhancementLevel);
    }

    @Implementation
    protected int nativeGetNumberOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Implementation
    protected boolean nativeHasNeon() {
        String arch = System.getProperty("os.arch", "");
        return arch.startsWith("arm") || arch.startsWith("aarch64");
    }

    /** In kHz, from the kernel's cpufreq entry; 0 where the machine has none. */
    @Implementation
    protected long nativeGetMaxCPUFrequency() {
        try {
            return Long.parseLong(new String(Files.readAllBytes(
                    Paths.get("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")), StandardCharsets.US_ASCII).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Network.
    @Implementation
    protected int nativeSetHTTPHeader(String header, String data) {
        return set("HTTPHeader:" + header, data);
    }

    @Implementation
    protected int nativeSetHTTPProxy(VOOSMPHTTPProxy proxy) {
        return set("HTTPProxy", proxy);
    }

    @Implementation
    protected int nativeSetHTTPVerificationInfo(VOOSMPVerificationInfo info) {
        return set("HTTPVerificationInfo", info);
    }

    @Implementation
    protected int nativeSetHTTPRetryTimeout(int timeout) {
        return set("HTTPRetryTimeout", timeout);
    }

    @Implementation
    protected int nativeEnableHTTPGzipRequest(boolean enable) {
        return set("EnableHTTPGzipRequest", enable);
    }

    @Implementation
    protected int nativeSetPDConnectionRetryCount(int times) {
        return set("PDConnectionRetryCount", times);
    }

    @Implementation
    protected int nativeSetSegmentDownloadRetryCount(int count) {
        return set("SegmentDownloadRetryCount", count);
    }

    @Implementation
    protected int nativeSetURLQueryString(String queryString) {
        return set("URLQueryString", queryString);
    }

    @Implementation
    protected int nativeSetSocketOptions(int recvTimeout, int sendTimeout) {
        return set("SocketOptions", new int[]{recvTimeout, sendTimeout});
    }

    @Implementation
    protected int nativeSetSSLCaCertPath(String path) {
        return set("SSLCaCertPath", path);
    }

    @Implementation
    protected int nativeSetSSLPinnedPublicKey(String key) {
        return set("SSLPinnedPublicKey", key);
    }

    @Implementation
    protected int nativeSetCertPassphrase(String passwd, String pkcs12Path) {
        return set("CertPassphrase", new String[]{passwd, pkcs12Path});
    }

    @Implementation
    protected int nativeSetRTSPConnectionType(int connectionType) {
        return set("RTSPConnectionType", connectionType);
    }

    @Implementation
    protected int nativeSetRTSPConnectionPort(VOOSMPRTSPPort port) {
        return set("RTSPConnectionPort", port);
    }

    /** It reads no RTSP sources, so there are no RTSP figures. */
    @Implementation
    protected Object nativeGetRTSPStatistics() {
        return null;
    }

    @Implementation
    protected int nativeEnableRTSPOverHTTP(boolean enable) {
        return set("EnableRTSPOverHTTP", enable);
    }

    @Implementation
    protected int nativeSetRTSPOverHTTPConnectionPort(int portNum) {
        return set("RTSPOverHTTPConnectionPort", portNum);
    }

    @Implementation
    protected int nativeSetRTSPMaxSocketErrorCount(int maxCount) {
        return set("RTSPMaxSocketErrorCount", maxCount);
    }

    @Implementation
    protected int nativeSetRTSPConnectionTimeout(int msec) {
        return set("RTSPConnectionTimeout", msec);
    }

    @Implementation
    protected int nativeEnableClientDVR(long timeLimit, long storageLimit) {
        return set("ClientDVR", new long[]{timeLimit, storageLimit});
    }

    @Implementation
    protected int nativeDisableClientDVR() {
        return set("ClientDVR", null);
    }

    // Licence and DRM. No licence content, file or pre-agreed licence is accepted.
    @Implementation
    protected int nativeSetLicenseContent(byte[] data) {
        return data != null && licensed() ? NONE : LICENSE_FAIL;
    }

    @Implementation
    protected int nativeSetLicenseFilePath(String path) {
        return licensed() ? NONE : LICENSE_FAIL;
    }

    @Implementation
    protected int nativeSetPreAgreedLicense(String str) {
        return licensed() ? NONE : LICENSE_FAIL;
    }

    @Implementation
    protected int nativeSetDRMLibrary(String libraryName, String apiName) {
        return set("DRMLibrary", new String[]{libraryName, apiName});
    }

    @Implementation
    protected int nativeSetDRMFilePath(String path) {
        return set("DRMFilePath", path);
    }

    @Implementation
    protected int nativeSetDRMUniqueIdentifier(String identifier) {
        return set("DRMUniqueIdentifier", identifier);
    }

    @Implementation
    protected int nativeSetDRMVerificationInfo(VOOSMPVerificationInfo info) {
        return set("DRMVerificationInfo", info);
    }

    @Implementation
    protected int nativeEnableDRMOfflineMode(boolean enable) {
        return set("EnableDRMOfflineMode", enable);
    }

    @Implementation
    protected int nativeSetHDCPPolicy(int policy) {
        return set("HDCPPolicy", policy);
    }

    /** Adaptive night vision is licence-gated. */
    @Implementation
    protected int nativeSetPreference(int preference) {
        if (preference == VO_OSMP_PREFERENCE.VO_OSMP_PREF_ADAPTIVE_NIGHT_VISION_ON.getValue()) {
            return setLicensed("Preference" + preference, true);
        }
        return set("Preference" + preference, true);
    }

    /** The output control the app's policy asks for (OutputControl). */
    @Implementation
    protected boolean nativeIsOutputControlActive(int outputControlType) {
        return OutputControl.of(engine()).isActive(outputControlType);
    }

    /** The output the engine blocks now. */
    @Implementation
    protected boolean nativeIsOutputControlEnforce(int outputControlType) {
        return OutputControl.of(engine()).isBlocked(outputControlType);
    }

    @Implementation
    protected int nativeEnableAntiMirror(boolean enable) {
        return set("EnableAntiMirror", enable);
    }

    // Subtitles.
    @Implementation
    protected int nativeSetSubtitlePath(String path) {
        return set("SubtitlePath", path);
    }

    @Implementation
    protected int nativeEnableSubtitle(boolean value) {
        set("EnableSubtitle", value);
        Subtitles.of(engine()).refresh();
        return NONE;
    }

    @Implementation
    protected int nativeEnableSubtitleAutoAdjustment(boolean enable) {
        return set("EnableSubtitleAutoAdjustment", enable);
    }

    @Implementation
    protected int nativeSetSubtitleFontColor(int value) {
        return set("SubtitleFontColor", value);
    }

    @Implementation
    protected int nativeSetSubtitleFontOpacity(int value) {
        return set("SubtitleFontOpacity", value);
    }

    @Implementation
    protected int nativeSetSubtitleFontSizeScale(int value) {
        return set("SubtitleFontSizeScale", value);
    }

    @Implementation
    protected int nativeSetSubtitleImageSizeScale(int value) {
        return set("SubtitleImageSizeScale", value);
    }

    @Implementation
    protected int nativeSetSubtitleFontBackgroundColor(int color) {
        return set("SubtitleFontBackgroundColor", color);
    }

    @Implementation
    protected int nativeSetSubtitleFontBackgroundOpacity(int percentageOpaque) {
        return set("SubtitleFontBackgroundOpacity", percentageOpaque);
    }

    @Implementation
    protected int nativeSetSubtitleWindowBackgroundColor(int color) {
        return set("SubtitleWindowBackgroundColor", color);
    }

    @Implementation
    protected int nativeSetSubtitleWindowBackgroundOpacity(int percentageOpaque) {
        return set("SubtitleWindowBackgroundOpacity", percentageOpaque);
    }

    @Implementation
    protected int nativeSetSubtitleFontItalic(boolean italic) {
        return set("SubtitleFontItalic", italic);
    }

    @Implementation
    protected int nativeStSubtitleFontBold(boolean bold) {
        return set("SubtitleFontBold", bold);
    }

    @Implementation
    protected int nativeSetSubtitleFontUnderline(boolean underline) {
        return set("SubtitleFontUnderline", underline);
    }

    @Implementation
    protected int nativeSetSubtitleFontName(String fontName) {
        return set("SubtitleFontName", fontName);
    }

    @Implementation
    protected int nativeSetSubtitleFontEdgeType(int edgeType) {
        return set("SubtitleFontEdgeType", edgeType);
    }

    @Implementation
    protected int nativeSetSubtitleFontEdgeColor(int edgeColor) {
        return set("SubtitleFontEdgeColor", edgeColor);
    }

    @Implementation
    protected int nativeSetSubtitleFontEdgeOpacity(int percentageOpaque) {
        return set("SubtitleFontEdgeOpacity", percentageOpaque);
    }

    @Implementation
    protected int nativeSetSubtitleBoundingBox(int top, int left, int bottom, int right) {
        return set("SubtitleBoundingBox", new int[]{top, left, bottom, right});
    }

    @Implementation
    protected int nativeSetSubtitleGravity(int horizontal, int vertical) {
        return set("SubtitleGravity", new int[]{horizontal, vertical});
    }

    /** Drops every subtitle setting made so far; the subtitle file stays. */
    @Implementation
    protected int nativeResetSubtitleParameter() {
        synchronized (engine().settings) {
            engine().settings.keySet().removeIf(k -> k instanceof String && ((String) k).startsWith("Subtitle")
                    && !k.equals("SubtitlePath"));
        }
        return NONE;
    }

    @Implementation
    protected int nativePreviewSubtitle(String sampleText, View view) {
        return Subtitles.of(engine()).preview(sampleText, view);
    }

    @Implementation
    protected int nativeSetCCMpeg2CEAType(int type) {
        return set("CCMpeg2CEAType", type);
    }

    // SEI and thumbnails.
    @Implementation
    protected int nativeEnableSEI(int seiFlag) {
        return set("EnableSEI", seiFlag);
    }

    @Implementation
    protected int nativeStartSEINotification(int interval) {
        return set("SEINotification", interval);
    }

    @Implementation
    protected int nativeStopSEINotification() {
        return set("SEINotification", null);
    }

    /** It decodes no video, so there is no SEI. */
    @Implementation
    protected Object nativeGetSEIInfo(long timestamp, int seiFlag) {
        return null;
    }

    @Implementation
    protected boolean nativeIsThumbnailAvailable() {
        return Thumbnails.of(engine()).available();
    }

    @Implementation
    protected int nativegetThumbnaiType() {
        return VO_OSMP_THUMBNAILS_TYPE.VO_OSMP_THUMBNAILS_TYPE_MAX.getValue();
    }

    @Implementation
    protected int nativeRequestThumbnails(long startPosition, long endPosition, int preference, long minInterval) {
        return Thumbnails.of(engine()).request(startPosition, endPosition, minInterval);
    }

    @Implementation
    protected int nativeSetThumbnailURI(String url) {
        return Thumbnails.of(engine()).setUri(url);
    }

    @Implementation
    protected int nativeSetThumbnailMaxHeight(int maxHeight) {
        return set("ThumbnailMaxHeight", maxHeight);
    }

    // Analytics.
    @Implementation
    protected int nativeEnableAnalyticsDisplay(int period) {
        AnalyticsDisplay.of(engine()).enable(period);
        return set("EnableAnalyticsDisplay", period);
    }

    @Implementation
    protected int nativeSetAnalyticsDisplayType(int type) {
        return set("AnalyticsDisplayType", type);
    }

    @Implementation
    protected int nativeEnableAnalytics(int period) {
        return set("EnableAnalytics", period);
    }

    @Implementation
    protected Object nativeGetAnalytics(VOOSMPAnalyticsFilter filter) {
        return null;
    }

    /** It renders no frames. */
    @Implementation
    protected float nativeGetAnalyticsFPS() {
        return 0f;
    }

    @Implementation
    protected int nativeStartAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter) {
        return set("AnalyticsNotification", new Object[]{interval, filter});
    }

    @Implementation
    protected int nativeStopAnalyticsNotification() {
        return set("AnalyticsNotification", null);
    }

    @Implementation
    protected int nativeEnableAnalyticsFoundation(boolean enable) {
        return set("EnableAnalyticsFoundation", enable);
    }

    @Implementation
    protected int nativeSetAnalyticsFoundationCUID(String cuid) {
        return set("AnalyticsFoundationCUID", cuid);
    }

    @Implementation
    protected int nativeEnableAnalyticsAgent(boolean enable) {
        return set("EnableAnalyticsAgent", enable);
    }

    @Implementation
    protected int nativeSetAnalyticsAgentCUID(String cuid) {
        return set("AnalyticsAgentCUID", cuid);
    }

    @Implementation
    protected int nativeSetAnalyticsAgentAppID(String appID) {
        return set("AnalyticsAgentAppID", appID);
    }

    @Implementation
    protected int nativeAddAnalyticsInfo(String key, String data) {
        return set("AnalyticsInfo:" + key, data);
    }

    @Implementation
    protected int nativeEnableAnalyticsExportEvent() {
        return set("EnableAnalyticsExportEvent", true);
    }

    @Implementation
    protected int nativeEnableAnalyticsVoExportEvent() {
        return set("EnableAnalyticsVoExportEvent", true);
    }

    @Implementation
    protected String nativeGetAnalyticsExportPacket() {
        return AnalyticsExport.of(engine()).next(0);
    }

    @Implementation
    protected String nativeGetAnalyticsVoExportPacket() {
        return AnalyticsExport.of(engine()).next(1);
    }

    @Implementation
    protected int nativeReportAnalyticsData(int subtype, Object data1, Object data2, Object data3) {
        AnalyticsDisplay.of(engine()).report(subtype, data1, data2, data3);
        return NONE;
    }
}
