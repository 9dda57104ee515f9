// Stand-in for the native player engine (not rebuilt): the thumbnails of the seek bar.
package com.telvinex.engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The thumbnails of one engine. With a thumbnail track, a WebVTT file whose cues name a region of
 * an image ("image.png#xywh=x,y,w,h"), a request reports the image URL, time and region of each
 * cue that starts in the requested range (THUMBNAILS_REQUEST_URI_UPDATE). Without one it hands
 * over a frame for each requested time, as a decoder would: a plain PNG of one colour per time
 * (THUMBNAILS_REQUEST_UPDATE). Each request ends with THUMBNAILS_REQUEST_FINISH. The events come
 * from the engine thread after the request has returned.
 */
public class Thumbnails {
    private static final Pattern REGION = Pattern.compile("^(.*)#xywh=(\\d+),(\\d+),(\\d+),(\\d+)$");
    /** The highest frame the stand-in hands over, in pixels; frames are 16:9. */
    private static final int FRAME_HEIGHT = 90;

    private final Engine engine;
    /** The cues of the thumbnail track and the source it was set for. */
    private List<WebVtt.Cue> track;
    private HlsPlaylist trackSource;

    private Thumbnails(Engine engine) {
        this.engine = engine;
    }

    public static Thumbnails of(Engine engine) {
        return engine.feature(Thumbnails.class, Thumbnails::new);
    }

    /** Reads the thumbnail track of the open source; ERR_UNKNOWN when it can't be read. */
    public synchronized int setUri(String url) {
        try {
            track = WebVtt.parse(HlsPlaylist.fetch(url));
            for (WebVtt.Cue cue : track) {
                if (!cue.lines.isEmpty()) {
                    cue.lines.set(0, HlsPlaylist.resolve(url, cue.lines.get(0)));
                }
            }
            trackSource = engine.playlist();
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        } catch (IOException e) {
            track = null;
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
        }
    }

    /** The track set for the source now open, else null. */
    private List<WebVtt.Cue> track() {
        return track != null && trackSource == engine.playlist() ? track : null;
    }

    /** With a thumbnail track, or for a source on demand with a duration. */
    public synchronized boolean available() {
        HlsPlaylist p = engine.playlist();
        return track() != null || (p != null && !p.live && p.durationMs > 0);
    }

    /** Sends the thumbnails of start to end, one frame each minInterval ms without a track. */
    public synchronized int request(long start, long end, long minInterval) {
        List<WebVtt.Cue> cues = track();
        if (cues != null) {
            for (WebVtt.Cue cue : cues) {
                Matcher m = cue.lines.isEmpty() ? null : REGION.matcher(cue.lines.get(0));
                if (m != null && m.matches() && cue.startMs >= start && cue.startMs <= end) {
                    int x = Integer.parseInt(m.group(2));
                    int y = Integer.parseInt(m.group(3));
                    // Layout that VOOSMPThumbnailURIImpl reads: URI, time, duration, left, top, right, bottom.
                    Parcel p = Parcel.obtain();
                    p.writeString(m.group(1));
                    p.writeLong(cue.startMs);
                    p.writeLong(cue.endMs - cue.startMs);
                    p.writeInt(x);
                    p.writeInt(y);
                    p.writeInt(x + Integer.parseInt(m.group(4)));
                    p.writeInt(y + Integer.parseInt(m.group(5)));
                    engine.sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_URI_UPDATE, 0, 0, p);
                }
            }
            finish(start);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        }
        long duration = engine.duration();
        if (duration <= 0) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue();
        }
        Object maxHeight = engine.settings.get("ThumbnailMaxHeight");
        int height = maxHeight instanceof Integer ? Math.min(FRAME_HEIGHT, (Integer) maxHeight) : FRAME_HEIGHT;
        long step = minInterval > 0 ? minInterval : Math.max(1, end - start);
        engine.post(() -> {
            for (long t = start; t < end && t <= duration; t += step) {
                byte[] png = frame(Color.HSVToColor(new float[]{300f * t / duration, 1f, 1f}), height * 16 / 9, height);
                // Layout that VOOSMPThumbnailImpl.parse reads: size, bytes, width, height, time.
                Parcel p = Parcel.obtain();
                p.writeInt(png.length);
                p.writeByteArray(png);
                p.writeInt(height * 16 / 9);
                p.writeInt(height);
                p.writeLong(t);
                engine.sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_UPDATE, 0, 0, p);
            }
            finish(start);
        });
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    private void finish(long start) {
        engine.sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH, start,
                VO_OSMP_THUMBNAILS_REQUEST_RESULT.VO_OSMP_THUMBNAILS_REQUEST_SUCCESS.getValue(), null);
    }

    /** A PNG of one colour. */
    private static byte[] frame(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
