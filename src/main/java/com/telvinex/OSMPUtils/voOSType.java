package com.telvinex.OSMPUtils;

/**
 * Internal enums shared by the SDK's Java side and the native engine.
 */
public class voOSType {

    /**
     * SEI payloads reported with the SEI info event (param1).
     */
    public enum VOOSMP_SEI_EVENT_FLAG {
        VOOSMP_FLAG_SEI_EVENT_PIC_TIMING(0x00000001),
        VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED(0x00000002);

        private int value;

        VOOSMP_SEI_EVENT_FLAG(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Output control types; values are bits, so several can be combined in one mask.
     */
    public enum VOOSMP_OUTPUT_CONTROL_TYPE {
        VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING(0x00000001),
        VOOSMP_OUTPUT_CONTROL_TYPE_HDCP(0x00000002),
        VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY(0x00000004),
        VOOSMP_OUTPUT_CONTROL_TYPE_HDMI(0x00000008),
        VOOSMP_OUTPUT_CONTROL_TYPE_MAX(0xFFFFFFFF);

        private int value;

        VOOSMP_OUTPUT_CONTROL_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown value gives VOOSMP_OUTPUT_CONTROL_TYPE_MAX.
         */
        public static VOOSMP_OUTPUT_CONTROL_TYPE valueOf(int value) {
            for (VOOSMP_OUTPUT_CONTROL_TYPE type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return VOOSMP_OUTPUT_CONTROL_TYPE_MAX;
        }
    }

    /**
     * Audio codings; the value equals the ordinal, which also builds the render format parameter IDs.
     */
    public enum VOOSMP_AUDIO_CODINGTYPE {
        VOOSMP_AUDIO_CodingPCM(0),
        VOOSMP_AUDIO_CodingAC3(1),
        VOOSMP_AUDIO_CodingEAC3(2),
        VOOSMP_AUDIO_CodingDOLBY(3);

        private int value;

        VOOSMP_AUDIO_CODINGTYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Decoder types, the same bits as VOOSMPType.VO_OSMP_DECODER_TYPE, whose values reach the
     * decoder manager unchanged.
     */
    public enum VOOSMP_AV_DECODER_TYPE {
        VOOSMP_DEC_NONE(0x00000000),
        VOOSMP_DEC_VIDEO_SW(0x00000001),
        VOOSMP_DEC_VIDEO_IOMX(0x00000002),
        VOOSMP_DEC_VIDEO_MEDIACODEC(0x00000004),
        VOOSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(0x00000008),
        VOOSMP_DEC_AUDIO_SW(0x00010000),
        VOOSMP_DEC_AUDIO_IOMX(0x00020000),
        VOOSMP_DEC_AUDIO_MEDIACODEC(0x00040000);

        private int value;

        VOOSMP_AV_DECODER_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Formats of the subtitle pictures the engine deposits.
     */
    public enum VOOSMP_IMAGE_TYPE {
        VOOSMP_IMAGE_MAX(0x7FFFFFFF);

        private int value;

        VOOSMP_IMAGE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown value gives VOOSMP_IMAGE_MAX.
         */
        public static VOOSMP_IMAGE_TYPE valueOf(int value) {
            for (VOOSMP_IMAGE_TYPE type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return VOOSMP_IMAGE_MAX;
        }
    }
}
