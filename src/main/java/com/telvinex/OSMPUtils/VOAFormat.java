/*
 * Immutable audio format description (codec, sample rate, channel count) that parse builds from a
 * Parcel. VOCodecCheckerMC checks it against the device's audio decoders.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class VOAFormat {
    public final String codec;

    public final int sampleRate;

    public final int channelCount;

    public VOAFormat(String codec, int sampleRate, int channelCount) {
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    /**
     * Reads from position 0 in the order string, int, int, so the writer must have written codec,
     * sample rate, then channel count. When the codec string is comma-separated, the first item
     * that voMimeTypes maps to an audio mime type becomes the codec; if none qualifies, the whole
     * string is kept. The parcel is recycled before returning, so the caller must not use it
     * afterwards; a null parcel yields null.
     */
    public static VOAFormat parse(Parcel parc)
    {
        if (parc == null)
            return null;

        String codec;
        int sampleRate;
        int channelCount;

        parc.setDataPosition(0);
        codec = parc.readString();

        String[] aryCodec = null;
        if (codec != null && codec.contains(",")) 
        {
            aryCodec = codec.split(",");
        }

        if (aryCodec != null)
        {
            for (String item : aryCodec)
            {
                String mimeType = voMimeTypes.getMediaMimeType(item); 
                if (mimeType != null && voMimeTypes.isAudio(mimeType))
                {
                    codec = item;
                    break;
                }
            }
        }

        sampleRate = parc.readInt();
        channelCount = parc.readInt();
        VOAFormat impl = new VOAFormat(codec, sampleRate, channelCount);
        parc.recycle();

        return impl;
    }

}
