package com.telvinex.OSMPPlayer;

/**
 * What a player and its source are doing.
 */
public interface VOCommonPlayerStatus {
    /** The engine that plays. */
    VOOSMPType.VO_OSMP_PLAYER_ENGINE getPlayerType();

    /** The player's state. */
    VOOSMPType.VO_OSMP_STATE getPlayerState();

    /** The player's status. */
    VOOSMPType.VO_OSMP_STATUS getPlayerStatus();

    /** Whether the source is live. */
    boolean isLiveStreaming();

    /** Whether the current source can be paused. */
    boolean canBePaused();

    /** Whether the current source can be played in I-frame-only mode. */
    boolean canPlayIframeOnly();

    /** The current position in milliseconds. */
    long getPosition();

    /** The current position as UTC time in milliseconds. */
    long getUTCPosition();

    /** The position as a presentation time stamp. */
    long getPTSPosition();

    /** The position from the producer reference time. */
    long getPRFTPosition();

    /** The duration of the source in milliseconds. */
    long getDuration();

    /** The earliest position that can be sought to, in milliseconds. */
    long getMinPosition();

    /** The latest position that can be sought to, in milliseconds. */
    long getMaxPosition();

    /** The duration buffered ahead of the position. */
    int getValidBufferDuration();

    /** The download status of the given stream type. */
    VOOSMPType.VO_OSMP_DOWNLOAD_STATUS getDownloadStatus(VOOSMPType.VO_OSMP_SOURCE_STREAMTYPE type);

    /** The screen brightness. */
    int getScreenBrightness();

    /** The screen brightness mode. */
    VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE getScreenBrightnessMode();

    /** Whether an output control is active. */
    boolean isOutputControlActive(VOOSMPType.VO_OSMP_OUTPUT_CONTROL_TYPE outputControlType);

    /** Whether an output control is enforced. */
    boolean isOutputControlEnforce(VOOSMPType.VO_OSMP_OUTPUT_CONTROL_TYPE outputControlType);

    /** The SEI information at a time stamp. */
    VOOSMPSEIPicTiming getSEIInfo(long timestamp, VOOSMPType.VO_OSMP_SEI_INFO_FLAG seiflag);

    /** A parameter of the engine, or null. */
    Object getParameter(int id);

    /** Reads an engine parameter into param. */
    VOOSMPType.VO_OSMP_RETURN_CODE getParameter(int id, Object param);

    /** The version of a module. */
    String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE moduleType);

    /** The device's unique identifier for DRM. */
    String getDRMUniqueIdentifier();

    /** The days left on the SDK license. */
    int getLicenseLeftDays();
}
