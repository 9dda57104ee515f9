// Stand-in for the native player engine (not rebuilt): its on-screen analytics display.
package com.telvinex.engine;

import com.telvinex.OSMPSubTitle.VOSubtitleRender;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics display. Once it is enabled with a period (seconds; 0 turns it off) the engine
 * calls the Java side's CreateAnalytics and FirstReport, as the native engine does: they hand it
 * the display's render (parameter 69637) and the device figures (nativeReportAnalyticsData, then
 * every few seconds while playing). Every period of playback it renders the figures as text lines
 * through that render, at the top left in the subtitle JSON form (Subtitles.json); on destroy it
 * calls DestroyAnalytics.
 */
public class AnalyticsDisplay {
    private static final int[] TOP_LEFT = {0, 0};

    private final Engine engine;
    /** The last figures reported for each subtype (VOOSAnalytics.VOAC_EVENT_SUBTYPE value). */
    private final Map<Integer, Object[]> reports = new ConcurrentHashMap<>();
    private volatile int period;
    private boolean created;

    private AnalyticsDisplay(Engine engine) {
        this.engine = engine;
        engine.addSecondHook(second -> {
            int p = period;
            if (p > 0 && second % p == 0) {
                show();
            }
        });
    }

    /** The display of that engine. */
    public static AnalyticsDisplay of(Engine engine) {
        return engine.feature(AnalyticsDisplay.class, AnalyticsDisplay::new);
    }

    public synchronized void enable(int period) {
        this.period = Math.max(period, 0);
        if (period > 0 && !created) {
            created = true;
            engine.callJava("CreateAnalytics");
            engine.callJava("FirstReport");
        } else if (period <= 0) {
            render(new ArrayList<>());
        }
    }

    public void report(int subtype, Object data1, Object data2, Object data3) {
        reports.put(subtype, new Object[]{data1, data2, data3});
    }

    public synchronized void destroy() {
        if (created) {
            engine.callJava("DestroyAnalytics");
        }
    }

    /** Renders the figures of now: position, the playing variant and the device's last reports. */
    private synchronized void show() {
        List<String> lines = new ArrayList<>();
        lines.add(String.format("Position %d / %d s", engine.position() / 1000, engine.duration() / 1000));
        HlsPlaylist p = engine.playlist();
        int video = engine.playing()[Engine.VIDEO];
        if (p != null && video >= 0) {
            HlsPlaylist.Variant v = p.variants.get(video);
            lines.add("Bitrate " + v.bandwidth / 1000 + " kbps" + (v.resolution != null ? ", " + v.resolution : ""));
        }
        Object[] memory = reports.get(203);
        if (memory != null) {
            lines.add("Memory: player " + memory[0] + " kB, used " + memory[1] + " kB, free " + memory[2] + " kB");
        }
        Object[] connection = reports.get(206);
        if (connection != null) {
            lines.add("Network type " + connection[0] + ", signal " + connection[2]);
        }
        Object[] power = reports.get(208);
        if (power != null) {
            lines.add("Battery " + ReflectionHelpers.getField(power[0], "m_level") + "%, up " + power[1] + " s");
        }
        render(lines);
    }

    /** Hands the lines to the display's render; no lines clear it. */
    private void render(List<String> lines) {
        Object render = engine.settings.get(69637L);
        if (render != null) {
            ((VOSubtitleRender) render).render(Subtitles.of(engine).json(lines, TOP_LEFT));
        }
    }
}
