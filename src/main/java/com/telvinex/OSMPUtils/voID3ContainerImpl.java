package com.telvinex.OSMPUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class voID3ContainerImpl implements voID3Container {

    private voCustomerTagWrap.onID3Listener mListener = null;

    /**
     * Thumbnail URIs by the timestamp of the tag that carried them.
     */
    private final TreeMap<Long, String> mThumbnails = new TreeMap<Long, String>();

    @Override
    public void setID3Listener(voCustomerTagWrap.onID3Listener listener) {
        mListener = listener;
    }

    /**
     * A timed tag whose ID3 data links a picture records that link at the tag's time. Every
     * request then goes to the listener unchanged.
     */
    @Override
    public void onRequest(int id, int param1, int param2, Object obj) {
        if (obj instanceof voOSTimedTag) {
            voOSTimedTag tag = (voOSTimedTag) obj;
            String uri = findPictureLink(tag.Data());
            if (uri != null) {
                synchronized (mThumbnails) {
                    mThumbnails.put(tag.TimeStamp(), uri);
                }
            }
        }
        voCustomerTagWrap.onID3Listener listener = mListener;
        if (listener != null) {
            listener.onSendID3Event(id, param1, param2, obj);
        }
    }

    /**
     * The latest thumbnail whose timestamp is not after time.
     */
    @Override
    public String getThumbnailByTime(int time) {
        synchronized (mThumbnails) {
            Map.Entry<Long, String> entry = mThumbnails.floorEntry((long) time);
            return entry != null ? entry.getValue() : null;
        }
    }

    @Override
    public void reset() {
        synchronized (mThumbnails) {
            mThumbnails.clear();
        }
    }

    /**
     * Walks the frames of an ID3v2.3 or v2.4 tag and returns the URL of the first APIC frame whose
     * MIME type is "-->" (a picture given by link), or null.
     */
    private static String findPictureLink(byte[] data) {
        if (data == null || data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return null;
        }
        boolean v4 = data[3] >= 4;
        int end = Math.min(data.length, 10 + readSize(data, 6, true));
        int pos = 10;
        while (pos + 10 <= end && data[pos] != 0) {
            String frameId = new String(data, pos, 4, StandardCharsets.ISO_8859_1);
            int size = readSize(data, pos + 4, v4);
            int body = pos + 10;
            if (size <= 0 || body + size > end) {
                break;
            }
            if (frameId.equals("APIC")) {
                // Text encoding byte, MIME type, picture type byte, description, then the picture.
                int mimeEnd = skipText(data, body + 1, body + size, false);
                String mime = new String(data, body + 1, Math.max(0, mimeEnd - body - 2), StandardCharsets.ISO_8859_1);
                if (mime.equals("-->")) {
                    boolean wide = data[body] == 1 || data[body] == 2;
                    int link = skipText(data, mimeEnd + 1, body + size, wide);
                    return new String(data, link, body + size - link, StandardCharsets.ISO_8859_1).trim();
                }
            }
            pos = body + size;
        }
        return null;
    }

    /**
     * A 32-bit size: seven bits a byte when syncsafe, else eight.
     */
    private static int readSize(byte[] data, int pos, boolean syncsafe) {
        int bits = syncsafe ? 7 : 8;
        int size = 0;
        for (int i = 0; i < 4; i++) {
            size = (size << bits) | (data[pos + i] & 0xFF);
        }
        return size;
    }

    /**
     * Returns the position after the text starting at pos and its terminator: one zero byte, or
     * two aligned zero bytes for UTF-16; end when there is none.
     */
    private static int skipText(byte[] data, int pos, int end, boolean wide) {
        int step = wide ? 2 : 1;
        for (int i = pos; i + step <= end; i += step) {
            if (data[i] == 0 && (!wide || data[i + 1] == 0)) {
                return i + step;
            }
        }
        return end;
    }
}
