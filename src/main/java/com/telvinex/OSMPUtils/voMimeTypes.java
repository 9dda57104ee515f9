package com.telvinex.OSMPUtils;

/**
 * MIME types of the media the player checks decoders for, and their RFC 6381 codec names.
 */
public class voMimeTypes {
    /**
     * Codec name (the part before the first '.') and its MIME type; the first row of a MIME type
     * gives its default codec.
     */
    private static final String[][] CODECS = {
        {"avc1", "video/avc"},
        {"avc3", "video/avc"},
        {"hev1", "video/hevc"},
        {"hvc1", "video/hevc"},
        {"vp09", "video/x-vnd.on2.vp9"},
        {"vp9", "video/x-vnd.on2.vp9"},
        {"vp08", "video/x-vnd.on2.vp8"},
        {"vp8", "video/x-vnd.on2.vp8"},
        {"av01", "video/av01"},
        {"dvh1", "video/dolby-vision"},
        {"dvhe", "video/dolby-vision"},
        {"mp4a", "audio/mp4a-latm"},
        {"ac-3", "audio/ac3"},
        {"ec-3", "audio/eac3"},
        {"ac-4", "audio/ac4"},
        {"opus", "audio/opus"},
        {"flac", "audio/flac"},
    };

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    /**
     * The MIME type of a codec string such as "avc1.64001F", or null when it is not known.
     */
    public static String getMediaMimeType(String codec) {
        if (codec == null) {
            return null;
        }
        String name = codec.trim().toLowerCase();
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        for (String[] row : CODECS) {
            if (row[0].equals(name)) {
                return row[1];
            }
        }
        return null;
    }

    /**
     * The plain codec name of a MIME type, e.g. "avc1" for "video/avc", or null when it is not
     * known.
     */
    public static String getDefaultCodecFromMimeType(String mimeType) {
        for (String[] row : CODECS) {
            if (row[1].equalsIgnoreCase(mimeType)) {
                return row[0];
            }
        }
        return null;
    }
}
