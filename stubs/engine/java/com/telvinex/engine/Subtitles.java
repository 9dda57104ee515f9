// Stand-in for the native player engine (not rebuilt): the subtitles it hands to the subtitle
// render.
package com.telvinex.engine;

import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPSubTitle.VOSubtitleRender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The subtitles of one engine: the cues of the external subtitle file (nativeSetSubtitlePath) or
 * else of the playing subtitle rendition, a WebVTT file or a media playlist of WebVTT segments.
 * Whenever the cues at the position change (each played second, a seek, a track switch, a switch
 * on or off, a close) it hands the current ones to the subtitle render that the Java side set
 * (parameter RENDER), in the JSON form that VOSubTitleJsonParser reads, with the subtitle settings
 * the Java side made; no cue gives a JSON without blocks, which hides the subtitle.
 */
public class Subtitles {
    /** The parameter id under which the Java side hands over its VOSubtitleRender. */
    public static final long RENDER = 69636;
    /** The parameter id under which the view controller reports the play view's area, {left, top, right, bottom}. */
    public static final long VIEW_AREA = 98;
    private static final String[] HORIZONTAL = {"left", "center", "right"};
    private static final String[] VERTICAL = {"top", "center", "bottom"};
    private static final String[] EDGE = {"none", "raised", "depressed", "uniform", "left-shadowed", "right-shadowed"};
    /** The height of one line, in % of the video. */
    private static final int LINE = 10;

    private final Engine engine;
    private HlsPlaylist loadedSource;
    private String loadedUrl;
    private List<WebVtt.Cue> cues = Collections.emptyList();
    private List<WebVtt.Cue> shown = Collections.emptyList();

    private Subtitles(Engine engine) {
        this.engine = engine;
        engine.addSecondHook(second -> update());
    }

    public static Subtitles of(Engine engine) {
        return engine.feature(Subtitles.class, Subtitles::new);
    }

    /** Shows, from the engine thread, what the position holds now. */
    public void refresh() {
        engine.post(this::update);
    }

    private synchronized void update() {
        Object render = engine.settings.get(RENDER);
        List<WebVtt.Cue> now = new ArrayList<>();
        if (!Boolean.FALSE.equals(engine.settings.get("EnableSubtitle"))) {
            long pos = engine.position();
            for (WebVtt.Cue cue : cues()) {
                if (pos >= cue.startMs && pos < cue.endMs) {
                    now.add(cue);
                }
            }
        }
        if (render instanceof VOSubtitleRender && !now.equals(shown)) {
            shown = now;
            List<String> lines = new ArrayList<>();
            for (WebVtt.Cue cue : now) {
                lines.addAll(cue.lines);
            }
            ((VOSubtitleRender) render).render(json(lines, gravity()));
        }
    }

    /** The cues of the open source, read again when the source or the subtitle track changes. */
    private List<WebVtt.Cue> cues() {
        HlsPlaylist p = engine.playlist();
        int index = engine.playing()[Engine.SUBTITLE];
        Object path = engine.settings.get("SubtitlePath");
        String url = p == null ? null : path != null ? (String) path
                : index >= 0 && index < p.subtitles.size() ? p.subtitles.get(index).uri : null;
        if (p != loadedSource || !Objects.equals(url, loadedUrl)) {
            loadedSource = p;
            loadedUrl = url;
            cues = new ArrayList<>();
            try {
                String text = url == null ? "" : HlsPlaylist.fetch(url);
                if (text.startsWith("#EXTM3U")) {
                    for (HlsPlaylist.Segment s : HlsPlaylist.read(url).segments) {
                        cues.addAll(WebVtt.parse(HlsPlaylist.fetch(s.uri)));
                    }
                } else {
                    cues.addAll(WebVtt.parse(text));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cues;
    }

    /** Shows sampleText alone in view with the subtitle settings as they are. */
    public int preview(String sampleText, View view) {
        Object render = engine.settings.get(RENDER);
        if (!(render instanceof VOSubtitleRender)) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue();
        }
        return ((VOSubtitleRender) render).previewSubtitle(json(Collections.singletonList(sampleText), gravity()), view);
    }

    /** The gravity setting: horizontal (0 left, 1 centre, 2 right), vertical (0 top, 1 centre, 2 bottom). */
    private int[] gravity() {
        Object g = engine.settings.get("SubtitleGravity");
        return g instanceof int[] ? (int[]) g : new int[]{1, 2};
    }

    private int setting(String name, int otherwise) {
        Object value = engine.settings.get(name);
        return value instanceof Integer ? (Integer) value : otherwise;
    }

    private boolean setting(String name) {
        return Boolean.TRUE.equals(engine.settings.get(name));
    }

    private static String color(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    private static JSONObject rect(Object top, Object left, Object right, Object bottom) throws JSONException {
        return new JSONObject().put("top", top).put("left", left).put("right", right).put("bottom", bottom);
    }

    /** A window from top to bottom (in %) over the whole width, aligned as gravity says. */
    private static JSONObject window(int top, int bottom, String[] gravity, int color, int opacity) throws JSONException {
        return new JSONObject().put("rect", rect(top + "%", "0%", "100%", bottom + "%"))
                .put("ha", gravity[0]).put("va", gravity[1])
                .put("opacity", opacity / 100.0).put("color", color(color))
                .put("edge", new JSONObject().put("opacity", 0).put("color", "#000000").put("style", "none"));
    }

    /**
     * Where a video of width x height shows in the view area (VIEW_AREA), in view pixels: fitted
     * whole, its aspect kept, centred. Before the Java side reports a view area, the video's pixels.
     */
    private JSONObject videoArea(int width, int height) throws JSONException {
        int left = 0;
        int top = 0;
        Object area = engine.settings.get(VIEW_AREA);
        if (area instanceof int[]) {
            int[] a = (int[]) area;
            float scale = Math.min((float) (a[2] - a[0]) / width, (float) (a[3] - a[1]) / height);
            width = Math.round(width * scale);
            height = Math.round(height * scale);
            left = a[0] + (a[2] - a[0] - width) / 2;
            top = a[1] + (a[3] - a[1] - height) / 2;
        }
        return rect(String.valueOf(top), String.valueOf(left), String.valueOf(left + width), String.valueOf(top + height));
    }

    /**
     * The JSON of the lines in the subtitle settings: the video's area in view pixels (videoArea),
     * the bounding box when set, and one block whose lines are stacked LINE % high, placed by
     * gravity. With no lines, no block. The analytics display shows its figures through it too.
     */
    String json(List<String> lines, int[] gravity) {
        try {
            int width = 1280;
            int height = 720;
            HlsPlaylist p = engine.playlist();
            int video = engine.playing()[Engine.VIDEO];
            if (p != null && video >= 0 && video < p.variants.size() && p.variants.get(video).resolution != null) {
                String[] size = p.variants.get(video).resolution.split("x");
                width = Integer.parseInt(size[0]);
                height = Integer.parseInt(size[1]);
            }
            JSONObject root = new JSONObject().put("rect", videoArea(width, height));
            Object box = engine.settings.get("SubtitleBoundingBox");
            if (box instanceof int[]) {
                int[] b = (int[]) box;
                root.put("boundingbox", new JSONObject().put("top", b[0]).put("left", b[1]).put("bottom", b[2]).put("right", b[3]));
            }
            JSONArray blocks = new JSONArray();
            if (!lines.isEmpty()) {
                String[] align = {HORIZONTAL[gravity[0]], VERTICAL[gravity[1]]};
                int top = gravity[1] == 0 ? 5 : gravity[1] == 1 ? 50 - lines.size() * LINE / 2 : 95 - lines.size() * LINE;
                JSONObject format = new JSONObject()
                        .put("bold", setting("SubtitleFontBold"))
                        .put("italic", setting("SubtitleFontItalic"))
                        .put("underline", setting("SubtitleFontUnderline"))
                        .put("opacity", setting("SubtitleFontOpacity", 100) / 100.0)
                        .put("color", color(setting("SubtitleFontColor", 0xFFFFFF)))
                        .put("size", setting("SubtitleFontSizeScale", 100) + "%")
                        .put("font", Objects.toString(engine.settings.get("SubtitleFontName"), "default"))
                        .put("edge", new JSONObject()
                                .put("opacity", setting("SubtitleFontEdgeOpacity", 100) / 100.0)
                                .put("color", color(setting("SubtitleFontEdgeColor", 0)))
                                .put("style", EDGE[setting("SubtitleFontEdgeType", 0)]));
                JSONArray rows = new JSONArray();
                for (int i = 0; i < lines.size(); i++) {
                    int rowTop = top + i * LINE;
                    rows.put(new JSONObject()
                            .put("window", window(rowTop, rowTop + LINE, align,
                                    setting("SubtitleFontBackgroundColor", 0), setting("SubtitleFontBackgroundOpacity", 0)))
                            .put("segments", new JSONArray().put(new JSONObject().put("text", lines.get(i)).put("format", format))));
                }
                blocks.put(new JSONObject()
                        .put("window", window(top, top + lines.size() * LINE, align,
                                setting("SubtitleWindowBackgroundColor", 0), setting("SubtitleWindowBackgroundOpacity", 0)))
                        .put("lines", rows));
            }
            return root.put("blocks", blocks).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
