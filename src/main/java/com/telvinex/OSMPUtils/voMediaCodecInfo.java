/*
 * Wraps one decoder's CodecCapabilities for a MIME type and answers whether a stream's codec
 * string, video size and rate, audio sample rate or channel count fit it. isCodecSupported goes
 * furthest: it maps the codec string to a MIME type through voMimeTypes, then for H.264 decodes
 * the profile and level digits and looks for a matching entry in the decoder's profile levels.
 * getCapabilities hands the capabilities back to code in this package.
 */
package com.telvinex.OSMPUtils;

import android.media.MediaCodecInfo.AudioCapabilities;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecInfo.VideoCapabilities;

/**
 * A decoder found for a MIME type, with the checks the codec checker makes against its
 * capabilities.
 */
public class voMediaCodecInfo {
    public final String mimeType;
    private final CodecCapabilities mCapabilities;

    voMediaCodecInfo(String mimeType, CodecCapabilities capabilities) {
        this.mimeType = mimeType;
        mCapabilities = capabilities;
    }

    /**
     * A codec string of another MIME type is refused. For H.264 ("avc1.PPCCLL") the decoder must
     * also list the profile at the level or above; other codecs are taken on their MIME type.
     */
    public boolean isCodecSupported(String codec) {
        // A missing codec string, or one voMimeTypes cannot map, counts as supported, so only
        // known mismatches fail.
        if (codec == null) {
            return true;
        }
        String codecMimeType = voMimeTypes.getMediaMimeType(codec);
        if (codecMimeType == null) {
            return true;
        }
        if (!codecMimeType.equalsIgnoreCase(mimeType)) {
            return false;
        }
        // Only a six-hex-digit second part is checked further; "avc1" alone or "avc1.4d40" counts
        // as supported.
        String[] parts = codec.split("\\.");
        if (!"video/avc".equals(codecMimeType) || parts.length < 2 || parts[1].length() != 6) {
            return true;
        }
        int profile;
        int level;
        try {
            // For "avc1.640028", the first two digits 64 give profile_idc 100 (High) and the last
            // two, 28, give level_idc 40 (Level 4); the middle pair is not read.
            profile = avcProfile(Integer.parseInt(parts[1].substring(0, 2), 16));
            level = avcLevel(Integer.parseInt(parts[1].substring(4, 6), 16));
        } catch (NumberFormatException e) {
            return true;
        }
        // A profile or level outside the tables cannot be compared, so it counts as supported.
        if (profile == 0 || level == 0) {
            return true;
        }
        for (CodecProfileLevel pl : mCapabilities.profileLevels) {
            // The AVCLevel constants grow with the level, so >= accepts a decoder listed at a
            // higher level of the same profile; a different profile never matches.
            if (pl.profile == profile && pl.level >= level) {
                return true;
            }
        }
        return false;
    }

    /**
     * A rate of 0 or less checks the size only.
     */
    public boolean isVideoSizeAndRateSupportedV21(int width, int height, double frameRate) {
        VideoCapabilities video = mCapabilities.getVideoCapabilities();
        // A null VideoCapabilities means an audio decoder, which supports no video size.
        if (video == null) {
            return false;
        }
        return (frameRate > 0) ? video.areSizeAndRateSupported(width, height, frameRate)
                : video.isSizeSupported(width, height);
    }

    public boolean isAudioSampleRateSupportedV21(int sampleRate) {
        AudioCapabilities audio = mCapabilities.getAudioCapabilities();
        return audio != null && audio.isSampleRateSupported(sampleRate);
    }

    public boolean isAudioChannelCountSupportedV21(int channelCount) {
        AudioCapabilities audio = mCapabilities.getAudioCapabilities();
        // Only the upper bound is checked, so a channel count of 0 or below always passes.
        return audio != null && audio.getMaxInputChannelCount() >= channelCount;
    }

    CodecCapabilities getCapabilities() {
        return mCapabilities;
    }

    /**
     * profile_idc to the Android constant; 0 when unknown.
     */
    private static int avcProfile(int profileIdc) {
        // profile_idc values not listed give 0, which isCodecSupported treats as unknown.
        switch (profileIdc) {
            case 66: return CodecProfileLevel.AVCProfileBaseline;
            case 77: return CodecProfileLevel.AVCProfileMain;
            case 88: return CodecProfileLevel.AVCProfileExtended;
            case 100: return CodecProfileLevel.AVCProfileHigh;
            case 110: return CodecProfileLevel.AVCProfileHigh10;
            case 122: return CodecProfileLevel.AVCProfileHigh422;
            case 244: return CodecProfileLevel.AVCProfileHigh444;
            default: return 0;
        }
    }

    /**
     * level_idc (ten times the level) to the Android constant; 0 when unknown.
     */
    private static int avcLevel(int levelIdc) {
        // level_idc is parsed from hexadecimal digits, so "1f" in the codec string is 31, which
        // maps to Level 3.1.
        switch (levelIdc) {
            case 10: return CodecProfileLevel.AVCLevel1;
            case 11: return CodecProfileLevel.AVCLevel11;
            case 12: return CodecProfileLevel.AVCLevel12;
            case 13: return CodecProfileLevel.AVCLevel13;
            case 20: return CodecProfileLevel.AVCLevel2;
            case 21: return CodecProfileLevel.AVCLevel21;
            case 22: return CodecProfileLevel.AVCLevel22;
            case 30: return CodecProfileLevel.AVCLevel3;
            case 31: return CodecProfileLevel.AVCLevel31;
            case 32: return CodecProfileLevel.AVCLevel32;
            case 40: return CodecProfileLevel.AVCLevel4;
            case 41: return CodecProfileLevel.AVCLevel41;
            case 42: return CodecProfileLevel.AVCLevel42;
            case 50: return CodecProfileLevel.AVCLevel5;
            case 51: return CodecProfileLevel.AVCLevel51;
            case 52: return CodecProfileLevel.AVCLevel52;
            case 60: return CodecProfileLevel.AVCLevel6;
            case 61: return CodecProfileLevel.AVCLevel61;
            case 62: return CodecProfileLevel.AVCLevel62;
            default: return 0;
        }
    }
}
