/*
 * Finds, per MIME type, the first decoder in MediaCodecList's order that matches the secure
 * choice, wraps its capabilities in voMediaCodecInfo and caches the answer in a static map for the
 * life of the process. maxH264DecodableFrameSize builds on that lookup: it takes the non-secure
 * H.264 decoder and turns the highest level it lists into a frame size in pixels. Both methods
 * throw DecoderQueryException when the platform fails while listing decoders.
 */
package com.telvinex.OSMPUtils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;

import java.util.HashMap;

/**
 * Finds the device's decoders through MediaCodecList. Answers are cached per MIME type and
 * secure choice.
 */
public class voMediaCodecUtil {
    /**
     * The decoder list could not be read.
     */
    public static class DecoderQueryException extends Exception {
        DecoderQueryException(Throwable cause) {
            super("Failed to query the decoders", cause);
        }
    }

    /**
     * Keys are the MIME type as passed, plus "/secure" for secure lookups, so "video/avc" and
     * "video/avc/secure" are cached apart; a null value records that no decoder matched.
     */
    private static final HashMap<String, voMediaCodecInfo> sDecoders = new HashMap<String, voMediaCodecInfo>();

    /**
     * The first decoder of mimeType, or null. With secure it must support secure playback;
     * without, decoders that require it are skipped.
     */
    public static synchronized voMediaCodecInfo getDecoderInfo(String mimeType, boolean secure)
            throws DecoderQueryException {
        String key = mimeType + (secure ? "/secure" : "");
        // containsKey is used instead of a null check, so a cached "no decoder" answer is returned
        // without rescanning the list.
        if (sDecoders.containsKey(key)) {
            return sDecoders.get(key);
        }
        voMediaCodecInfo found = null;
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (int i = 0; i < infos.length && found == null; i++) {
                MediaCodecInfo info = infos[i];
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    // Matching ignores case, but the type stored in voMediaCodecInfo keeps the
                    // decoder's own spelling.
                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    CodecCapabilities caps = info.getCapabilitiesForType(type);
                    // A secure lookup needs the feature to be supported. A normal lookup only
                    // rejects decoders that require it, so a decoder that allows both matches
                    // either way.
                    boolean secureOk = secure
                            ? caps.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback)
                            : !caps.isFeatureRequired(CodecCapabilities.FEATURE_SecurePlayback);
                    if (secureOk) {
                        found = new voMediaCodecInfo(type, caps);
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A failure leaves the cache unchanged, so the next call scans again.
            throw new DecoderQueryException(e);
        }
        sDecoders.put(key, found);
        return found;
    }

    /**
     * The largest frame in pixels the H.264 decoder's highest level allows, or 0 without one.
     */
    public static int maxH264DecodableFrameSize() throws DecoderQueryException {
        voMediaCodecInfo decoder = getDecoderInfo("video/avc", false);
        if (decoder == null) {
            return 0;
        }
        int max = 0;
        for (CodecProfileLevel pl : decoder.getCapabilities().profileLevels) {
            // Entries of unknown level add 0. For example, a decoder listing Level 4.1 and Level
            // 3.1 gives 8192 * 256 = 2,097,152 pixels, enough for 1920x1088.
            max = Math.max(max, avcLevelToMaxFrameSize(pl.level));
        }
        return max;
    }

    /**
     * The level's MaxFS (H.264 table A-1) in 16x16 macroblocks, times 256 pixels.
     */
    private static int avcLevelToMaxFrameSize(int level) {
        // Levels that share a frame limit share a case; for example, 4 and 4.1 both give 8192
        // macroblocks.
        switch (level) {
            case CodecProfileLevel.AVCLevel1:
            case CodecProfileLevel.AVCLevel1b:
                return 99 * 256;
            case CodecProfileLevel.AVCLevel11:
            case CodecProfileLevel.AVCLevel12:
            case CodecProfileLevel.AVCLevel13:
            case CodecProfileLevel.AVCLevel2:
                return 396 * 256;
            case CodecProfileLevel.AVCLevel21:
                return 792 * 256;
            case CodecProfileLevel.AVCLevel22:
            case CodecProfileLevel.AVCLevel3:
                return 1620 * 256;
            case CodecProfileLevel.AVCLevel31:
                return 3600 * 256;
            case CodecProfileLevel.AVCLevel32:
                return 5120 * 256;
            case CodecProfileLevel.AVCLevel4:
            case CodecProfileLevel.AVCLevel41:
                return 8192 * 256;
            case CodecProfileLevel.AVCLevel42:
                return 8704 * 256;
            case CodecProfileLevel.AVCLevel5:
                return 22080 * 256;
            case CodecProfileLevel.AVCLevel51:
            case CodecProfileLevel.AVCLevel52:
                return 36864 * 256;
            case CodecProfileLevel.AVCLevel6:
            case CodecProfileLevel.AVCLevel61:
            case CodecProfileLevel.AVCLevel62:
                return 139264 * 256;
            default:
                return 0;
        }
    }
}
