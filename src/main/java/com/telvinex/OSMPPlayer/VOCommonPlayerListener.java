/*
 * Declares the callbacks that a player's events reach, and the int-backed enums that name those
 * events and their parameters. Each constant keeps its number in a final field that getValue
 * reads. VO_OSMP_CB_EVENT_ID and VO_OSMP_THUMBNAILS_REQUEST_RESULT add a static valueOf(int)
 * beside the enum's own valueOf(String). It scans the constants in declaration order and, when
 * none matches, logs a warning and returns the enum's MAX constant, so neither lookup returns
 * null. The other enums offer only getValue, so an incoming int is checked by comparing it with
 * getValue of a constant.
 */
package com.telvinex.OSMPPlayer;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

/**
 * Receives a player's events.
 */
public interface VOCommonPlayerListener {

    /**
     * Called for each event of the player; the return code goes back to the player.
     */
    VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj);

    /**
     * Called while the player waits for the answer.
     */
    VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj);

    /**
     * Event IDs, grouped by source: player below 0x100, source 0x0200xxxx, source IO 0x030000xx,
     * ads 0x030001xx. The numbers are the native engine's, and UIPlayer.APP_UI_EVENT_ID uses the
     * same ones. VO_OSMP_CB_EVENT_ID_MAX stands for any ID without a constant; such events are not
     * sent on.
     */
    public enum VO_OSMP_CB_EVENT_ID {
        /**
         * Player IDs leave gaps, such as 2, 12 and 16 to 24, and those numbers have no constant
         * here: valueOf(12) logs "value = 0xc" and returns VO_OSMP_CB_EVENT_ID_MAX.
         */
        VO_OSMP_CB_PLAY_COMPLETE(1),
        VO_OSMP_CB_VIDEO_START_BUFFER(3),
        VO_OSMP_CB_VIDEO_STOP_BUFFER(4),
        VO_OSMP_CB_AUDIO_START_BUFFER(5),
        VO_OSMP_CB_AUDIO_STOP_BUFFER(6),
        VO_OSMP_CB_CODEC_NOT_SUPPORT(7),
        VO_OSMP_CB_LICENSE_FAIL(8),
        VO_OSMP_CB_VIDEO_RENDER_START(9),
        VO_OSMP_CB_AUDIO_RENDER_START(10),
        VO_OSMP_CB_PLAYSTATE_CHANGED(11),
        VO_OSMP_SRC_CB_SEEK_COMPLETE(13),
        VO_OSMP_CB_VIDEO_ASPECT_RATIO(14),
        VO_OSMP_CB_VIDEO_SIZE_CHANGED(15),
        VO_OSMP_CB_SEI_INFO(25),
        VO_OSMP_CB_PCM_OUTPUT(28),
        VO_OSMP_CB_THUMBNAILS_REQUEST_UPDATE(52),
        VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH(53),
        VO_OSMP_CB_THUMBNAILS_REQUEST_URI_UPDATE(64),
        VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION(68),
        VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION(70),
        VO_OSMP_CB_RECOVER_NORMALPLAYBACK(71),

        /**
         * Source IDs carry 0x02 in the top byte and differ in the low bytes, as 0x02000071 and
         * 0x02000072 for program changed and program reset.
         */
        VO_OSMP_SRC_CB_OPEN_FINISHED(0x02000010),
        VO_OSMP_SRC_CB_CUSTOMER_TAG(0x02000020),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(0x02000030),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR(0x02000040),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING(0x02000050),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_SEEK2LASTCHUNK(0x02000060),
        VO_OSMP_SRC_CB_PROGRAM_CHANGED(0x02000071),
        VO_OSMP_SRC_CB_PROGRAM_RESET(0x02000072),
        VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION(0x02000075),
        VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT(0x02000076),
        VO_OSMP_SRC_CB_PREFERRED_AUDIO_LANGUAGE(0x02000080),
        VO_OSMP_SRC_CB_PREFERRED_SUBTITLE_LANGUAGE(0x02000081),
        VO_OSMP_SRC_CB_SERVER_TIMEOFFSET(0x02000084),
        VO_OSMP_SRC_CB_DASH_EVENT_DATA(0x02000086),
        VO_OSMP_SRC_CB_DRM_FAIL(0x02000090),
        VO_OSMP_SRC_CB_DRM_WARNING(0x02000091),
        VO_OSMP_SRC_CB_DRM_LAURL(0x02000092),
        VO_OSMP_SRC_CB_DRM_UNIQUE_IDENTIFIER_READY(0x02000093),
        VO_OSMP_SRC_CB_DRM_PROVISION_FINISH(0x02000094),
        VO_OSMP_SRC_CB_DRM_OPERATOR_DATA(0x02000095),

        /**
         * These IO IDs and the ad IDs below share the 0x0300 prefix and differ in the third byte:
         * 0x00 here and 0x01 for ads.
         */
        VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD(0x03000002),
        VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL(0x03000003),
        VO_OSMP_SRC_CB_IO_HTTP_SSL_VERIFY(0x03000006),

        VO_OSMP_AD_CB_AD_START(0x03000102),
        VO_OSMP_AD_CB_SKIPPABLE(0x03000106),
        VO_OSMP_AD_CB_AD_END(0x03000108),
        VO_OSMP_AD_CB_PLAYBACKINFO(0x03000109),
        VO_OSMP_AD_CB_VIDEO_PROGRESS(0x0300010A),

        /**
         * 0x7FFFFFFF is Integer.MAX_VALUE, the largest int, so it collides with no real ID;
         * valueOf(0x7FFFFFFF) reaches this constant through the normal match and logs nothing.
         */
        VO_OSMP_CB_EVENT_ID_MAX(0x7FFFFFFF);

        /**
         * Set once by the constructor; no two constants share a number, so valueOf gives one
         * answer per int.
         */
        private final int value;

        VO_OSMP_CB_EVENT_ID(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_CB_EVENT_ID_MAX. */
        public static VO_OSMP_CB_EVENT_ID valueOf(int value) {
            // Returns on the first equal value; since the numbers are distinct, the scan order
            // decides only how many constants are compared before a hit, not the result.
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            // Integer.toHexString prints negative ints in two's complement, so a value of -1 is
            // logged as 0xffffffff.
            voLog.w("@@@VOCommonPlayerListener", "VO_OSMP_CB_EVENT_ID isn't match. value = 0x" + Integer.toHexString(value));
            // An unmatched number comes back as this MAX constant rather than null.
            return VO_OSMP_CB_EVENT_ID_MAX;
        }
    }

    /** IDs of the events that wait for the listener's answer. */
    public enum VO_OSMP_CB_SYNC_EVENT_ID {
    }

    /** param1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO. */
    public enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
        /**
         * The numbers are not contiguous (2, 5, 6, 7, 13), and there is no valueOf(int) here, so a
         * param1 is matched against getValue of each expected constant.
         */
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE(2),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED(5),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK(6),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK(7),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_SESSION_DATA(13);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** param1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR. */
    public enum VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT {
        /**
         * The only error sub-code here; a param1 other than 1 has no constant.
         */
        VO_OSMP_SRC__ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_RESET(1);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** param1 of VO_OSMP_SRC_CB_CUSTOMER_TAG: what the tag's data holds. */
    public enum VO_OSMP_SRC_CUSTOMERTAGID {
        VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG(1),
        VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX(2),
        VO_OSMP_SRC_CUSTOMERTAGID_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_SRC_CUSTOMERTAGID(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** param2 of VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH. */
    public enum VO_OSMP_THUMBNAILS_REQUEST_RESULT {
        /**
         * SUCCESS is 0, so a zero param2 means the request succeeded.
         */
        VO_OSMP_THUMBNAILS_REQUEST_SUCCESS(0),
        VO_OSMP_THUMBNAILS_REQUEST_FAILED(1),
        VO_OSMP_THUMBNAILS_REQUEST_IGNORE(2),
        VO_OSMP_THUMBNAILS_REQUEST_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_THUMBNAILS_REQUEST_RESULT(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value is logged and gives VO_OSMP_THUMBNAILS_REQUEST_MAX. */
        public static VO_OSMP_THUMBNAILS_REQUEST_RESULT valueOf(int value) {
            // Same first-match scan as VO_OSMP_CB_EVENT_ID.valueOf: a param2 of 2 gives IGNORE,
            // and 3 gives MAX after a warning.
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.w("@@@VOCommonPlayerListener", "VO_OSMP_THUMBNAILS_REQUEST_RESULT isn't match. value = 0x" + Integer.toHexString(value));
            return VO_OSMP_THUMBNAILS_REQUEST_MAX;
        }
    }
}
