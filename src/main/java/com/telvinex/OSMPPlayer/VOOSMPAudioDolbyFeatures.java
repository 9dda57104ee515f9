/*
 * Carries Dolby audio settings as public fields with matching setters, so assigning a field
 * directly and calling its setter have the same effect. Three enums map each choice to a fixed int
 * through getValue. The setters store what they receive unchanged, with no clamping to the ranges
 * in the field comments and no null check on enum arguments.
 */
package com.telvinex.OSMPPlayer;

/**
 * The Dolby audio settings that VOCommonPlayerConfiguration.setAudioDolbyFeatures applies.
 */
public class VOOSMPAudioDolbyFeatures {
    /** The output the audio is tuned for. */
    public enum VOOSMPDolbyEndPoint {
        /**
         * Numbering starts at 1; no end point has the value 0.
         */
        STEREO_SPEAKER(1),
        STEREO_HEADPHONE(2);

        private final int value;

        VOOSMPDolbyEndPoint(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** One main input, or a main and an associated input. */
    public enum VOOSMPDolbyInputMode {
        SINGLE(0),
        DUAL(1);

        private final int value;

        VOOSMPDolbyInputMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The audio program decoded; NONE sets none. */
    public enum VOOSMPDolbyProgram {
        /**
         * NONE, the field's default, is also what valueOf(int) returns for any number it does not
         * know.
         */
        NONE(0),
        PROGRAM_1(1),
        PROGRAM_2(2),
        PROGRAM_3(3);

        private final int value;

        VOOSMPDolbyProgram(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value gives NONE. */
        public static VOOSMPDolbyProgram valueOf(int value) {
            // valueOf(0) and valueOf(7) both give NONE, the first by match and the second by
            // fallback, so the result cannot tell them apart; unlike the listener lookups, nothing
            // is logged.
            for (VOOSMPDolbyProgram program : values()) {
                if (program.getValue() == value) {
                    return program;
                }
            }
            return NONE;
        }
    }

    /**
     * The defaults give a speaker end point with a single input, no post-processing, no dialogue
     * enhancement, balance 0, no program and JOC off.
     */
    public VOOSMPDolbyEndPoint endPoint = VOOSMPDolbyEndPoint.STEREO_SPEAKER;
    public boolean postprocessing = false;
    /** 0 to 12. */
    public int dialogueEnhancementLevel = 0;
    public boolean dualDecodingAndMixing = false;
    /** -32 to 32. */
    public int mixingBalance = 0;
    public VOOSMPDolbyInputMode inputMode = VOOSMPDolbyInputMode.SINGLE;
    public VOOSMPDolbyProgram program = VOOSMPDolbyProgram.NONE;
    /** Joint object coding. */
    public boolean enableJOC = false;

    public void setEndPoint(VOOSMPDolbyEndPoint endPoint) {
        this.endPoint = endPoint;
    }

    public void setPostprocessing(boolean postprocessing) {
        this.postprocessing = postprocessing;
    }

    /**
     * No clamping: setDialogueEnhancementLevel(20) keeps 20, and setMixingBalance below likewise
     * stores values outside -32 to 32.
     */
    public void setDialogueEnhancementLevel(int level) {
        dialogueEnhancementLevel = level;
    }

    public void setDualDecodingAndMixing(boolean dualDecodingAndMixing) {
        this.dualDecodingAndMixing = dualDecodingAndMixing;
    }

    public void setMixingBalance(int mixingBalance) {
        this.mixingBalance = mixingBalance;
    }

    public void setInputMode(VOOSMPDolbyInputMode inputMode) {
        this.inputMode = inputMode;
    }

    public void setProgram(VOOSMPDolbyProgram program) {
        this.program = program;
    }

    public void setEnableJOC(boolean enableJOC) {
        this.enableJOC = enableJOC;
    }
}
