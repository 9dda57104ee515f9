// Stand-in for the native player engine (not rebuilt): its check that the hardware video decoder
// takes the source.
package com.telvinex.engine;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPUtils.VOCodecCheckerMC;
import com.telvinex.OSMPUtils.voMediaCodecUtil;
import com.telvinex.OSMPUtils.voMimeTypes;

/**
 * When the Java side chose a hardware video decoder (parameter 0x24FFFF: decoder type in the high
 * 16 bits), the engine asks VOCodecCheckerMC.supportCodecV whether the device's decoders take the
 * video of the opened variant: its MIME type, and its CODECS and RESOLUTION in the layout
 * VOVFormat.parse reads (codecs, width, height, frame rate). A variant that names no video codec
 * is checked as "video/x-unknown". A refusal is reported as VO_OSMP_CB_CODEC_NOT_SUPPORT, param1
 * 0 for the video; the app then stops, and opens again with the software decoders.
 */
class CodecCheck {
    private static final long VIDEO_DECODER = 0x24FFFFL;
    private static final int DECODER_SW = 1;

    static void opened(Engine engine) {
        Object decoder = engine.settings.get(VIDEO_DECODER);
        HlsPlaylist playlist = engine.playlist();
        int index = engine.playing()[Engine.VIDEO];
        if (!(decoder instanceof Integer) || ((Integer) decoder >> 16) == DECODER_SW
                || playlist == null || index < 0 || index >= playlist.variants.size()) {
            return;
        }
        HlsPlaylist.Variant variant = playlist.variants.get(index);
        String mimeType = "video/x-unknown";
        for (String codec : (variant.codecs == null ? "" : variant.codecs).split(",")) {
            String type = voMimeTypes.getMediaMimeType(codec);
            if (voMimeTypes.isVideo(type)) {
                mimeType = type;
                break;
            }
        }
        String[] size = (variant.resolution == null ? "0x0" : variant.resolution).split("x");
        Parcel format = Parcel.obtain();
        format.writeString(variant.codecs);
        format.writeInt(Integer.parseInt(size[0].trim()));
        format.writeInt(Integer.parseInt(size[1].trim()));
        format.writeDouble(0);
        boolean supported;
        try {
            supported = new VOCodecCheckerMC().supportCodecV(mimeType, format);
        } catch (voMediaCodecUtil.DecoderQueryException e) {
            supported = false;
        }
        if (!supported) {
            engine.sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_CODEC_NOT_SUPPORT, 0, 0, null);
        }
    }
}
