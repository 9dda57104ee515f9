package com.telvinex.OSMPPlayer;

/**
 * The choice of video, audio and subtitle tracks. The streaming downloader offers it too.
 */
public interface VOCommonPlayerAssetSelection {
    /** The indexes of a video, an audio and a subtitle track. */
    interface VOOSMPAssetIndex {
        int getVideoIndex();

        int getAudioIndex();

        int getSubtitleIndex();
    }

    /** The properties of one track, as key and value pairs. */
    interface VOOSMPAssetProperty {
        int getPropertyCount();

        String getKey(int index);

        String getValue(int index);
    }

    /** The number of video tracks. */
    int getVideoCount();

    /** The number of audio tracks. */
    int getAudioCount();

    /** The number of subtitle tracks. */
    int getSubtitleCount();

    /** Selects a video track; it takes effect on commitSelection. */
    VOOSMPType.VO_OSMP_RETURN_CODE selectVideo(int index);

    /** Selects an audio track; it takes effect on commitSelection. */
    VOOSMPType.VO_OSMP_RETURN_CODE selectAudio(int index);

    /** Selects a subtitle track; it takes effect on commitSelection. */
    VOOSMPType.VO_OSMP_RETURN_CODE selectSubtitle(int index);

    /** Selects several tracks of one type; it takes effect on commitSelection. */
    VOOSMPType.VO_OSMP_RETURN_CODE selectMultiTracks(int[] checkedIndexes, int type);

    /** Whether a video track can be selected with the current selection. */
    boolean isVideoAvailable(int index);

    /** Whether an audio track can be selected with the current selection. */
    boolean isAudioAvailable(int index);

    /** Whether a subtitle track can be selected with the current selection. */
    boolean isSubtitleAvailable(int index);

    /** Switches to the selected video, audio and subtitle tracks. */
    VOOSMPType.VO_OSMP_RETURN_CODE commitSelection();

    /** Drops the selections not yet committed. */
    VOOSMPType.VO_OSMP_RETURN_CODE clearSelection();

    /** The properties of a video track. */
    VOOSMPAssetProperty getVideoProperty(int index);

    /** The properties of an audio track. */
    VOOSMPAssetProperty getAudioProperty(int index);

    /** The properties of a subtitle track. */
    VOOSMPAssetProperty getSubtitleProperty(int index);

    /** The indexes of the tracks playing. */
    VOOSMPAssetIndex getPlayingAsset();

    /** The indexes of the selected tracks. */
    VOOSMPAssetIndex getCurrentSelection();

    /** Sets the audio languages to prefer, in order. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPreferredAudioLanguage(String[] languageList);

    /** Sets the subtitle languages to prefer, in order. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPreferredSubtitleLanguage(String[] languageList);

    /** Sets the URI of the thumbnail track. */
    VOOSMPType.VO_OSMP_RETURN_CODE setThumbnailURI(String url);
}
