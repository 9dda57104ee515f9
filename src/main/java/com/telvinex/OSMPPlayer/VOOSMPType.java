/*
 * Ties each constant of the player API to the int the native side uses, so numbers can cross
 * between Java and the engine. Most enums keep that int in a final value field set by their
 * constructor and read through getValue. Many also offer a static valueOf(int), an overload next
 * to the valueOf(String) that Java gives every enum. It scans the constants for an equal number
 * and, on no match, logs a warning through voLog and returns a fixed fallback constant instead of
 * throwing or returning null. The downloader and DRM key enums carry no int at all, so only their
 * name and ordinal identify a constant.
 */
package com.telvinex.OSMPPlayer;

import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * The enums of the player API. Each value's number is what the native engine sends and takes.
 */
public class VOOSMPType {

    /**
     * Log tag for the warning that each valueOf(int) below writes when a number matches none of
     * its constants.
     */
    private static final String TAG = "@@@VOOSMPType";

    /** How playback resumes after an ad. */
    public enum VO_OSMP_AD_RESUME_MODE {
    }

    /** Video aspect ratios. */
    public enum VO_OSMP_ASPECT_RATIO {
        ;

        private final int value;

        VO_OSMP_ASPECT_RATIO(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Audio decoder libraries. */
    public enum VO_OSMP_AUDIO_CODEC_TYPE {
        ;

        private final int value;

        VO_OSMP_AUDIO_CODEC_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Audio outputs that audio effects are tuned for. */
    public enum VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE {
        VO_OSMP_AUDIO_EFFECT_ENDPOINT_HEADPHONE(0);

        private final int value;

        VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Video output color formats. */
    public enum VO_OSMP_COLORTYPE {
        ;

        private final int value;

        VO_OSMP_COLORTYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Decoder types. Values are bits, video in the low and audio in the high half, so one video
     * and one audio type combine into one mask; voOSType.VOOSMP_AV_DECODER_TYPE holds the same
     * bits.
     */
    public enum VO_OSMP_DECODER_TYPE {
        /**
         * Each constant is a single bit: video types use bits 0 to 3, audio types bits 16 to 18.
         * One video and one audio choice OR into one mask, e.g. VO_OSMP_DEC_VIDEO_MEDIACODEC with
         * VO_OSMP_DEC_AUDIO_SW gives 0x00000004 | 0x00010000 = 0x00010004, the int that
         * VOOSMPOpenParam.setDecoderType takes.
         */
        VO_OSMP_DEC_VIDEO_SW(0x00000001),
        VO_OSMP_DEC_VIDEO_IOMX(0x00000002),
        VO_OSMP_DEC_VIDEO_MEDIACODEC(0x00000004),
        VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(0x00000008),
        VO_OSMP_DEC_AUDIO_SW(0x00010000),
        VO_OSMP_DEC_AUDIO_IOMX(0x00020000),
        VO_OSMP_DEC_AUDIO_MEDIACODEC(0x00040000);

        private final int value;

        VO_OSMP_DECODER_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_DEC_VIDEO_SW. */
        public static VO_OSMP_DECODER_TYPE valueOf(int value) {
            // Linear scan in declaration order; the first equal value wins, and as the values are
            // distinct at most one can match. Only a single bit maps back: the combined mask
            // 0x00010004 equals no constant and falls through to the warning.
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            // Integer.toHexString drops leading zeros, so the mask 0x00010004 is logged as "value
            // = 0x10004", and a negative number such as -1 as "0xffffffff".
            voLog.w(TAG, "VO_OSMP_DECODER_TYPE isn't match. value = 0x" + Integer.toHexString(value));
            // The fallback is a real decoder type, so the result alone cannot tell an unmatched
            // number from a genuine 0x00000001; only the logged warning shows the difference.
            return VO_OSMP_DEC_VIDEO_SW;
        }
    }

    /** Where analytics are displayed. */
    public enum VO_OSMP_DISPLAY_TYPE {
        ;

        private final int value;

        VO_OSMP_DISPLAY_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Download status of a source stream. */
    public enum VO_OSMP_DOWNLOAD_STATUS {
        VO_OSMP_DOWNLOAD_STALL(0);

        private final int value;

        VO_OSMP_DOWNLOAD_STATUS(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_DOWNLOAD_STALL. */
        public static VO_OSMP_DOWNLOAD_STATUS valueOf(int value) {
            // With a single constant of value 0, any nonzero number is logged and comes back as
            // VO_OSMP_DOWNLOAD_STALL.
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_DOWNLOAD_STATUS isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_DOWNLOAD_STALL;
        }
    }

    /** Streaming downloader states, in the order they are reached: callers compare ordinals. */
    public enum VO_OSMP_DOWNLOADER_STATE {
        /**
         * Declaration order fixes the ordinals, 0 for UNINITIALIZED up to 4 for PAUSED, so an
         * ordinal test such as PAUSED.ordinal() > OPENED.ordinal() is 4 > 2. Inserting or moving a
         * constant shifts every ordinal after it and changes the outcome of such tests.
         */
        VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED,
        VO_OSMP_DOWNLOADER_STATE_INITIALIZED,
        /** The manifest is read; the tracks can be chosen and the download started. */
        VO_OSMP_DOWNLOADER_STATE_OPENED,
        VO_OSMP_DOWNLOADER_STATE_RUNNING,
        VO_OSMP_DOWNLOADER_STATE_PAUSED
    }

    /** States of a downloaded asset's DRM key. */
    public enum VO_OSMP_DRM_KEY_EXPIRED_STATUS {
        /**
         * There is no value field here, so the name and the ordinal, 0 to 4 in this order, are all
         * that identify a status; reordering the constants changes their ordinals.
         */
        VO_OSMP_DRM_KEY_EXPIRED_NO,
        VO_OSMP_DRM_KEY_EXPIRED_YES,
        VO_OSMP_DRM_KEY_EXPIRED_NOT_PREPARE,
        VO_OSMP_DRM_KEY_EXPIRED_ERROR,
        VO_OSMP_DRM_KEY_NOT_FOUND
    }

    /** Whether protected output needs HDCP. */
    public enum VO_OSMP_HDCP_POLICY {
        /**
         * Only 0 and 1 are known; the lookup below maps anything else to REQUIRED.
         */
        VO_OSMP_HDCP_POLICY_NOT_REQUIRED(0),
        VO_OSMP_HDCP_POLICY_REQUIRED(1);

        private final int value;

        VO_OSMP_HDCP_POLICY(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_HDCP_POLICY_REQUIRED. */
        public static VO_OSMP_HDCP_POLICY valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_HDCP_POLICY isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_HDCP_POLICY_REQUIRED;
        }
    }

    /** Horizontal subtitle positions. */
    public enum VO_OSMP_HORIZONTAL {
        VO_OSMP_HORIZONTAL_LEFT(0),
        VO_OSMP_HORIZONTAL_CENTER(1),
        VO_OSMP_HORIZONTAL_RIGHT(2);

        private final int value;

        VO_OSMP_HORIZONTAL(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_HORIZONTAL_CENTER. */
        public static VO_OSMP_HORIZONTAL valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_HORIZONTAL isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_HORIZONTAL_CENTER;
        }
    }

    /** Ad layouts. */
    public enum VO_OSMP_LAYOUT_TYPE {
    }

    /** Modules whose version can be read. */
    public enum VO_OSMP_MODULE_TYPE {
        /**
         * No valueOf(int) exists for this enum, so numbers are only turned from constants into
         * ints here, never back.
         */
        VO_OSMP_MODULE_TYPE_SDK(0),
        VO_OSMP_MODULE_TYPE_DRM_VENDOR_A(1),
        VO_OSMP_MODULE_TYPE_SEI_POST_PROCESS_VIDEO(2);

        private final int value;

        VO_OSMP_MODULE_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Output control types. */
    public enum VO_OSMP_OUTPUT_CONTROL_TYPE {
        ;

        private final int value;

        VO_OSMP_OUTPUT_CONTROL_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Player engines. */
    public enum VO_OSMP_PLAYER_ENGINE {
        VO_OSMP_VOME2_PLAYER(0),
        VO_OSMP_PLAYER_ENGINE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_PLAYER_ENGINE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_PLAYER_ENGINE_MAX. */
        public static VO_OSMP_PLAYER_ENGINE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_PLAYER_ENGINE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_PLAYER_ENGINE_MAX;
        }
    }

    /** Player preferences, each set on its own. */
    public enum VO_OSMP_PREFERENCE {
        /**
         * Most settings come as two adjacent numbers, one per choice, e.g. 2 turns precise seeking
         * on and 3 turns it off; the even number is the first choice up to 25.
         */
        VO_OSMP_PREF_STOP_KEEP_LAST_FRAME(0),
        VO_OSMP_PREF_NO_STOP_KEEP_LAST_FRAME(1),
        VO_OSMP_PREF_SEEK_PRECISE(2),
        VO_OSMP_PREF_NO_SEEK_PRECISE(3),
        VO_OSMP_PREF_BA_START_FAST(4),
        VO_OSMP_PREF_BA_START_DEFAULT(5),
        VO_OSMP_PREF_BA_LIMIT_BY_VIEW_SIZE(6),
        VO_OSMP_PREF_NO_BA_LIMIT_BY_VIEW_SIZE(7),
        VO_OSMP_PREF_SELECT_AUDIO_SWITCH_IMMEDIATELY(8),
        VO_OSMP_PREF_NO_SELECT_AUDIO_SWITCH_IMMEDIATELY(9),
        VO_OSMP_PREF_SELECT_SUBTITLE_SWITCH_IMMEDIATELY(10),
        VO_OSMP_PREF_NO_SELECT_SUBTITLE_SWITCH_IMMEDIATELY(11),
        VO_OSMP_PREF_ALLOW_NON_IDR_KEYFRAMES(12),
        VO_OSMP_PREF_NO_ALLOW_NON_IDR_KEYFRAMES(13),
        VO_OSMP_PREF_DECODE_1ST_FRAME_ASAP(14),
        VO_OSMP_PREF_DECODE_1ST_FRAME_NORMAL(15),
        VO_OSMP_PREF_TIMEZONE_UTCTIME(16),
        VO_OSMP_PREF_NO_TIMEZONE_UTCTIME(17),
        VO_OSMP_PREF_CONNECTION_IPV4_PRIOR(18),
        VO_OSMP_PREF_CONNECTION_IPV6_PRIOR(19),
        VO_OSMP_PREF_HTTP_DOWNLOAD_FAILURE_CB_WITH_PAYLOAD(20),
        VO_OSMP_PREF_HTTP_DOWNLOAD_FAILURE_CB_WITHOUT_PAYLOAD(21),
        VO_OSMP_PREF_SUBTITLE_TO_DISPLAY(22),
        VO_OSMP_PREF_SUBTITLE_TO_EVENT(23),
        VO_OSMP_PREF_CARD_BOARD_VR_STYLE(24),
        VO_OSMP_PREF_CARD_BOARD_NORMAL_STYLE(25),
        /**
         * The three card-board modes 26 to 28 form a group of three, so from 29 on the pairs start
         * at odd numbers, e.g. 33 turns adaptive night vision on and 34 off.
         */
        VO_OSMP_PREF_CARD_BOARD_MODE_MONO(26),
        VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_SBS(27),
        VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_TAB(28),
        VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_SPHERE(29),
        VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_HEMISPHERE(30),
        VO_OSMP_PREF_SEI_POST_PROCESS_LOW_RES_ENHANCEMENT_ON(31),
        VO_OSMP_PREF_SEI_POST_PROCESS_LOW_RES_ENHANCEMENT_OFF(32),
        VO_OSMP_PREF_ADAPTIVE_NIGHT_VISION_ON(33),
        VO_OSMP_PREF_ADAPTIVE_NIGHT_VISION_OFF(34),
        VO_OSMP_PREF_NIGHT_VISION_DEMO_MODE_ON(35),
        VO_OSMP_PREF_NIGHT_VISION_DEMO_MODE_OFF(36),
        /**
         * Integer.MAX_VALUE, kept apart from the settings so it can mark a number that matched
         * none of them.
         */
        VO_OSMP_PREF_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_PREFERENCE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_PREF_MAX. */
        public static VO_OSMP_PREFERENCE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_PREFERENCE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_PREF_MAX;
        }
    }

    /** Video render types. */
    public enum VO_OSMP_RENDER_TYPE {
        VO_OSMP_RENDER_TYPE_NATIVE_WINDOW(1);

        private final int value;

        VO_OSMP_RENDER_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_RENDER_TYPE_NATIVE_WINDOW. */
        public static VO_OSMP_RENDER_TYPE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_RENDER_TYPE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_RENDER_TYPE_NATIVE_WINDOW;
        }
    }

    /** Return codes: 0 is success, errors are negative. */
    public enum VO_OSMP_RETURN_CODE {
        /**
         * Hex literals above 0x7FFFFFFF wrap to negative ints, so 0x80000007 is -2147483641 and
         * 0x8000000F is -2147483633; only VO_OSMP_ERR_NONE is zero.
         */
        VO_OSMP_ERR_NONE(0),
        VO_OSMP_ERR_UNINITIALIZE(0x80000007),
        VO_OSMP_ERR_ARGUMENT(0x80000008),
        VO_OSMP_ERR_STATUS(0x80000009),
        VO_OSMP_ERR_IMPLEMENT(0x8000000A),
        VO_OSMP_ERR_PARAMID(0x8000000B),
        VO_OSMP_ERR_OUT_OF_TIME(0x8000000C),
        VO_OSMP_ERR_LICENSE_FAIL(0x8000000D),
        VO_OSMP_ERR_UNKNOWN(0x8000000E),
        VO_OSMP_ERR_JNI(0x8000000F);

        private final int value;

        VO_OSMP_RETURN_CODE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_ERR_UNKNOWN. */
        public static VO_OSMP_RETURN_CODE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_RETURN_CODE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_ERR_UNKNOWN;
        }
    }

    /** Transports for RTSP streams. */
    public enum VO_OSMP_RTSP_CONNECTION_TYPE {
        /**
         * Values 0 to 2 in declaration order, so each ordinal equals its value.
         */
        VO_OSMP_RTSP_CONNECTION_AUTOMATIC(0),
        VO_OSMP_RTSP_CONNECTION_TCP(1),
        VO_OSMP_RTSP_CONNECTION_UDP(2);

        private final int value;

        VO_OSMP_RTSP_CONNECTION_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_RTSP_CONNECTION_AUTOMATIC. */
        public static VO_OSMP_RTSP_CONNECTION_TYPE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_RTSP_CONNECTION_TYPE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_RTSP_CONNECTION_AUTOMATIC;
        }
    }

    /** Screen brightness modes, with Android's own values for manual and automatic. */
    public enum VO_OSMP_SCREEN_BRIGHTNESS_MODE {
        /**
         * MAX is Integer.MAX_VALUE; it is not a brightness mode of its own and marks a number the
         * lookup below could not match.
         */
        VO_OSMP_SCREEN_BRIGHTNESS_MODE_MANUAL(0),
        VO_OSMP_SCREEN_BRIGHTNESS_MODE_AUTOMATIC(1),
        VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_SCREEN_BRIGHTNESS_MODE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX. */
        public static VO_OSMP_SCREEN_BRIGHTNESS_MODE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_SCREEN_BRIGHTNESS_MODE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
        }
    }

    /** SEI payload kinds. */
    public enum VO_OSMP_SEI_INFO_FLAG {
        ;

        private final int value;

        VO_OSMP_SEI_INFO_FLAG(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Stream kinds of a source. */
    public enum VO_OSMP_SOURCE_STREAMTYPE {
        ;

        private final int value;

        VO_OSMP_SOURCE_STREAMTYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Source open flags; values are bits. */
    public enum VO_OSMP_SRC_FLAG {
        /**
         * Each flag is one bit, so both together are 0x10 | 0x20 = 0x30; without a valueOf(int)
         * here, a combined mask only travels as an int.
         */
        VO_OSMP_FLAG_SRC_OPEN_ASYNC(0x00000010),
        VO_OSMP_FLAG_SRC_PUSH_BUFFER_FUNCTION(0x00000020);

        private final int value;

        VO_OSMP_SRC_FLAG(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Source formats. */
    public enum VO_OSMP_SRC_FORMAT {
        /**
         * Values 0 and 1; no valueOf(int) exists, so an int format is never mapped back to a
         * constant here.
         */
        VO_OSMP_SRC_AUTO_DETECT(0),
        VO_OSMP_SRC_FFSTREAMING_PUSHPD(1);

        private final int value;

        VO_OSMP_SRC_FORMAT(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Playlist kinds of adaptive streaming. */
    public enum VO_OSMP_SRC_PLAYLIST_TYPE {
        VO_OSMP_SRC_PLAYLIST_TYPE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_SRC_PLAYLIST_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_SRC_PLAYLIST_TYPE_MAX. */
        public static VO_OSMP_SRC_PLAYLIST_TYPE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_SRC_PLAYLIST_TYPE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_SRC_PLAYLIST_TYPE_MAX;
        }
    }

    /** Player states. */
    public enum VO_OSMP_STATE {
        /**
         * Values 0 to 8 follow declaration order, so ordinal equals value for each state except
         * MAX, whose ordinal is 9 and value 2147483647.
         */
        VO_OSMP_STATE_UNINITIALIZED(0),
        VO_OSMP_STATE_INITIALIZED(1),
        VO_OSMP_STATE_OPENING(2),
        VO_OSMP_STATE_OPENED(3),
        VO_OSMP_STATE_PLAYING(4),
        VO_OSMP_STATE_PAUSED(5),
        VO_OSMP_STATE_STOPPED(6),
        VO_OSMP_STATE_SUSPENDED(7),
        VO_OSMP_STATE_DESTROYED(8),
        VO_OSMP_STATE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_STATE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_STATE_MAX. */
        public static VO_OSMP_STATE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_STATE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_STATE_MAX;
        }
    }

    /** Player status. */
    public enum VO_OSMP_STATUS {
        VO_OSMP_STATUS_INITIALIZING(0);

        private final int value;

        VO_OSMP_STATUS(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_STATUS_INITIALIZING. */
        public static VO_OSMP_STATUS valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_STATUS isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_STATUS_INITIALIZING;
        }
    }

    /** Error kinds of a chunk or playlist download. */
    public enum VO_OSMP_STREAMING_ERROR_TYPE {
        VO_OSMP_STREAMING_ERROR_TYPE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_STREAMING_ERROR_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_STREAMING_ERROR_TYPE_MAX. */
        public static VO_OSMP_STREAMING_ERROR_TYPE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_STREAMING_ERROR_TYPE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_STREAMING_ERROR_TYPE_MAX;
        }
    }

    /** Orders in which thumbnails are delivered. */
    public enum VO_OSMP_THUMBNAILS_PREFERENCE {
        VO_OSMP_THUMBNAILS_LEFT_TO_RIGHT(0);

        private final int value;

        VO_OSMP_THUMBNAILS_PREFERENCE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** Thumbnail sources of a stream. */
    public enum VO_OSMP_THUMBNAILS_TYPE {
        /**
         * Only 1 and 0x7FFFFFFF are known, so 0, for example, is logged and comes back as
         * VO_OSMP_THUMBNAILS_TYPE_MAX.
         */
        VO_OSMP_THUMBNAILS_DASH_JPG(1),
        VO_OSMP_THUMBNAILS_TYPE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_THUMBNAILS_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_THUMBNAILS_TYPE_MAX. */
        public static VO_OSMP_THUMBNAILS_TYPE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_THUMBNAILS_TYPE isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_THUMBNAILS_TYPE_MAX;
        }
    }

    /** Vertical subtitle positions. */
    public enum VO_OSMP_VERTICAL {
        VO_OSMP_VERTICAL_TOP(0),
        VO_OSMP_VERTICAL_CENTER(1),
        VO_OSMP_VERTICAL_BOTTOM(2);

        private final int value;

        VO_OSMP_VERTICAL(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_VERTICAL_BOTTOM. */
        public static VO_OSMP_VERTICAL valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w(TAG, "VO_OSMP_VERTICAL isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_VERTICAL_BOTTOM;
        }
    }

    /** Video zoom modes. */
    public enum VO_OSMP_ZOOM_MODE {
        ;

        private final int value;

        VO_OSMP_ZOOM_MODE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }
}
