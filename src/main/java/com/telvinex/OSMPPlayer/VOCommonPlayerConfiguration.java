package com.telvinex.OSMPPlayer;

import android.view.View;

import java.util.HashMap;

/**
 * The settings of a player: license, DRM, buffering, bitrate adaptation, decoding, audio and rendering.
 */
public interface VOCommonPlayerConfiguration {
    /** Sets the SDK license content. */
    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseContent(byte[] data);

    /** Sets the SDK license file path. */
    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseFilePath(String path);

    /** Sets the pre-agreed SDK license. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPreAgreedLicense(String str);

    /** Reads the device capability from a file. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String filename);

    /** Sets the player configuration. */
    void setPlayerConfig(VOPlayerConfig config);

    /** Applies a JSON string of configuration keys and values. */
    VOOSMPType.VO_OSMP_RETURN_CODE addConfiguration(String jsonString);

    /** Sets a parameter of the engine. */
    VOOSMPType.VO_OSMP_RETURN_CODE setParameter(int key, Object value);

    /** Sets the library and entry point of a DRM. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDRMLibrary(String library_name, String api_name);

    /** Sets the DRM adapter, an object or a library name. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDRMAdapter(Object adapter, boolean isLibName);

    /** Sets the folder of the DRM files. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDRMFilePath(String drmFilePath);

    /** Sets the information that verifies the DRM. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info);

    /** Sets the DRM initialization data. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDRMInitData(VOOSMPDRMInit initData);

    /** Sets the device's unique identifier for DRM. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDRMUniqueIdentifier(String identifier);

    /** Uses stored DRM licenses only or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableDRMOfflineMode(boolean enable);

    /** Stores DRM licenses for later use or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enablePersistentDrmLicense(boolean enable);

    /** Sets the HDCP policy. */
    VOOSMPType.VO_OSMP_RETURN_CODE setHDCPPolicy(VOOSMPType.VO_OSMP_HDCP_POLICY policy);

    /** Enables the anti-mirroring protection or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAntiMirror(boolean enable);

    /** Sets the client certificate file and its passphrase. */
    VOOSMPType.VO_OSMP_RETURN_CODE setCertPassphrase(String passwd, String strPKS12Path);

    /** Sets the CA certificate path for SSL. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSSLCaCertPath(String strPath);

    /** Sets the pinned public key for SSL. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSSLPinnedPublicKey(String strKey);

    /** Sets the socket receive and send timeouts. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSocketOptions(int recvTimeout, int sendTimeout);

    /** Adds a query string to the source's requests. */
    VOOSMPType.VO_OSMP_RETURN_CODE setURLQueryString(String sQueryString);

    VOOSMPType.VO_OSMP_RETURN_CODE setSegmentStartParam(HashMap<String, String> param);

    /** Sets how often a progressive download connection is retried. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPDConnectionRetryCount(int times);

    /** Sets how often a segment download is retried. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSegmentDownloadRetryCount(int count);

    /** Sets the buffering time before playback starts, in milliseconds. */
    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBufferingTime(int time);

    /** @deprecated Use {@link #setInitialBufferingTime(int)}. */
    @Deprecated
    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBufferTime(int time);

    /** Sets the longest buffering time, in milliseconds. */
    VOOSMPType.VO_OSMP_RETURN_CODE setMaxBufferingTime(int time);

    /** @deprecated Use {@link #setMaxBufferingTime(int)}. */
    @Deprecated
    VOOSMPType.VO_OSMP_RETURN_CODE setMaxBufferTime(int time);

    /** Sets the buffering time once playback has started, in milliseconds. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time);

    /** @deprecated Use {@link #setPlaybackBufferingTime(int)}. */
    @Deprecated
    VOOSMPType.VO_OSMP_RETURN_CODE setAnewBufferingTime(int time);

    /** Sets the time kept behind the position, in milliseconds. */
    VOOSMPType.VO_OSMP_RETURN_CODE setBackBufferTime(int time);

    /** Sets the presentation delay of live streams. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPresentationDelay(int time);

    /** Reports live positions in the DVR window or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable);

    /** Records a live stream on the device within a time limit and a storage limit. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableClientSideDVR(long timeLimit, long storageLimit);

    /** Stops the client-side DVR recording. */
    VOOSMPType.VO_OSMP_RETURN_CODE disableClientSideDVR();

    /** Enables recording of the stream or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableRecording(boolean bEnable);

    /** Enables low-latency streaming or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableLowLatencyMode(boolean enable);

    /** Sets the low-latency buffering thresholds. */
    VOOSMPType.VO_OSMP_RETURN_CODE setLowLatencyBufferingThreshold(int lower, int upper);

    /** Sets the length of the low-latency window. */
    VOOSMPType.VO_OSMP_RETURN_CODE setLatencyWindowLength(int windowLength);

    /** Sets the bitrate to start with. */
    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate);

    /** Limits the bitrate adaptation to bitrates within the bounds. */
    VOOSMPType.VO_OSMP_RETURN_CODE setBitrateThreshold(int upper, int lower);

    /** Limits the bitrate adaptation to resolutions within the bounds. */
    VOOSMPType.VO_OSMP_RETURN_CODE setBAResolutionThreshold(int widthLower, int widthUpper, int heightLower, int heightUpper);

    /** Limits the bitrate adaptation to the size of the view. */
    VOOSMPType.VO_OSMP_RETURN_CODE limitBAbyViewSize(View view);

    /** Adapts only among the streams of a video codec. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAdaptationByVideoCodecType(String videoCodecType);

    /** Enables the player's own adaptive playback or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableVOAdaptivePlayback(boolean enable);

    /** Limits the bitrate by the CPU's power or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableCPUAdaptation(boolean enable);

    /** Allows adaptation to audio-only streams or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAudioOnlyAdaptation(boolean enable);

    /** Allows switching between audio groups or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableSwitchAudioGroup(boolean enable);

    /** Sets the white list file of smooth bitrate adaptation. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSmoothBAWhiteListFile(String filePath);

    /** Sets the audio language to choose when a source opens. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDefaultAudioLanguage(String language);

    /** Sets the subtitle language to choose when a source opens. */
    VOOSMPType.VO_OSMP_RETURN_CODE setDefaultSubtitleLanguage(String language);

    /** Enables audio stream playback or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAudioStream(boolean value);

    /** Enables video stream playback or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableVideoStream(boolean value);

    /** Sets how the video is rendered. */
    VOOSMPType.VO_OSMP_RETURN_CODE setRenderType(VOOSMPType.VO_OSMP_RENDER_TYPE render);

    /** Sets the color format of the video output. */
    VOOSMPType.VO_OSMP_RETURN_CODE setColorType(VOOSMPType.VO_OSMP_COLORTYPE type);

    /** Enables the video deblocking filter or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableDeblock(boolean value);

    /** Enables low-latency video decoding or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableLowLatencyVideo(boolean value);

    /** Enables tunneled playback or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableTunneling(boolean value);

    /** Sets the highest resolution for hardware decoding. */
    VOOSMPType.VO_OSMP_RETURN_CODE setHWDecoderMaxResolution(int width, int height);

    /** Scales the video in software or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enforceSoftwareVideoScaling(boolean enforce);

    /** Enables the SEI information of the given kinds. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG seiFlag);

    /** Post-processes the video with its SEI information or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableSEIPostProcessVideo(boolean enable);

    /** Sets the night vision filter levels. */
    VOOSMPType.VO_OSMP_RETURN_CODE setNightVisionLevel(float[] fLevel);

    /** Renders the video as a 360 video or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableSphericalVideo(boolean bEnable);

    /** Renders the video for a cardboard viewer or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableCardBoardVideo(boolean bEnable);

    /** Renders a cube-map 360 video or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableCubemapVideo(boolean bEnable);

    /** Sets the view that steers a 360 video. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSphericalVideoView(VOOSMPSphericalVideoView view);

    /** Sets the direction and field of view of a 360 video. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSphericalVideoView(float heading, float pitch, float fov);

    /** Enables a built-in audio decoder library or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAudioDecoderLibrary(VOOSMPType.VO_OSMP_AUDIO_CODEC_TYPE type, boolean enable);

    /** Enables the Dolby audio library or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableDolbyLibrary(boolean enable);

    /** Sets the Dolby audio features. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAudioDolbyFeatures(VOOSMPAudioDolbyFeatures features);

    /** Takes the clock from the audio DSP or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableDSPClock(boolean value);

    /** Enables the audio effect system or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAudioEffect(boolean value);

    /** Sets the audio effect endpoint. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAudioEffectEndpointType(VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE epType);

    /** Enables the audio processing (PCM) output or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enablePCMOutput(boolean value);

    /** Enables spatial audio or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableSpatialAudio(boolean value);

    /** Sets the spatial audio position. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSpatialAudioPosition(float[] value);

    /** Sets the playback speed. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed);

    /** Sends the decoded audio to the audio render listener instead of the player's own render. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAudioRenderExport(boolean enable);

    /** Sets the listener that renders the exported audio. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAudioRenderExportListener(VOOSMPAudioRenderListener listener);
}
