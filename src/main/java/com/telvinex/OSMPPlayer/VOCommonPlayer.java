package com.telvinex.OSMPPlayer;

/**
 * The player: all its parts, plus ads and thumbnails.
 */
public interface VOCommonPlayer extends VOCommonPlayerControl, VOCommonPlayerStatus, VOCommonPlayerConfiguration,
        VOCommonPlayerRTSPConfiguration, VOCommonPlayerHTTPConfiguration, VOCommonPlayerAssetSelection,
        VOCommonPlayerSubtitle, VOCommonPlayerAnalytics, VOCommonPlayerDeviceInfo {
    /** Opens an ad call. */
    VOOSMPType.VO_OSMP_RETURN_CODE loadAdCall(String strADCallParameter);

    /** Opens a video with ads. */
    VOOSMPType.VO_OSMP_RETURN_CODE loadVideo(String adTag, VOOSMPAdOpenParam adOpenParam);

    /** Opens a video by its id, with ads. */
    VOOSMPType.VO_OSMP_RETURN_CODE loadVideoById(String videoID, String advertisingID, int startTime, int flag, VOOSMPType.VO_OSMP_LAYOUT_TYPE type, String strOnceUXURLParam);

    /** Opens a video by its URL, with ads. */
    VOOSMPType.VO_OSMP_RETURN_CODE loadVideoByUrl(String strVideoURL);

    /** Skips the playing ad. */
    VOOSMPType.VO_OSMP_RETURN_CODE setADSkipAction();

    /** Sets the ad tracking API. */
    VOOSMPType.VO_OSMP_RETURN_CODE setAdTrackingAPI(VOOSMPAdTracking pAdTracking);

    /** The click-through URL of the playing ad. */
    String getVideoAdClickThru();

    /** Whether the source has thumbnails. */
    boolean isThumbnailAvailable();

    /** The kind of thumbnails the source has. */
    VOOSMPType.VO_OSMP_THUMBNAILS_TYPE getThumbnailType();

    /** Sets the highest thumbnail height. */
    VOOSMPType.VO_OSMP_RETURN_CODE setThumbnailMaxHeight(int iMaxHeight);

    /** Requests the thumbnails between two positions, at least minInterval apart. */
    VOOSMPType.VO_OSMP_RETURN_CODE requestThumbnails(long startPosition, long endPosition, VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE preference, long minInterval);

    /** The thumbnail for frame scrubbing at a time stamp. */
    String getFrameScrubbingThumbnail(int timeStamp);
}
