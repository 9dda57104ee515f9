/*
 * Scans every decoder once on construction and keeps the largest upper bound of supported width
 * and of supported height over all the video types they list. The two maxima are tracked apart, so
 * they may come from different decoders: one decoder reporting 4096x2304 and another 1920x4096
 * give 4096 and 4096.
 */
package com.telvinex.OSMPUtils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCodecInfo.VideoCapabilities;

/**
 * The largest video size any of the device's video decoders reports, read once from
 * MediaCodecList when made. Both are null when no decoder reports a size.
 */
public class voCheckMediaCodecInfo {
    private Integer mMaxWidth = null;
    private Integer mMaxHeight = null;

    public voCheckMediaCodecInfo() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!voMimeTypes.isVideo(type)) {
                    continue;
                }
                VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (video == null) {
                    continue;
                }
                // getUpper of each range is the largest width or height the decoder accepts for
                // this type.
                int width = video.getSupportedWidths().getUpper();
                int height = video.getSupportedHeights().getUpper();
                if (mMaxWidth == null || width > mMaxWidth) {
                    mMaxWidth = width;
                }
                if (mMaxHeight == null || height > mMaxHeight) {
                    mMaxHeight = height;
                }
            }
        }
    }

    public Integer getSupportMaxWidth() {
        return mMaxWidth;
    }

    public Integer getSupportMaxHeight() {
        return mMaxHeight;
    }
}
