// Stand-in for the native player engine (not rebuilt): its on-screen analytics display.
package com.telvinex.engine;

import com.telvinex.OSMPSubTitle.VOSubtitleRender;

import org.json.JSONObject;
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
 * through that render, in the subtitle JSON form; on destroy it calls DestroyAnalytics.
 */
public class AnalyticsDisplay {
    private static final String LINE_WINDOW = "\"ha\":\"left\",\"va\":\"top\",\"opacity\":0,\"color\":\"#000000\","
            + "\"edge\":{\"opacity\":0,\"color\":\"#000000\",\"style\":\"none\"}";
    private static final String FORMAT = "{\"bold\":false,\"italic\":false,\"underline\":false,\"opacity\":1,"
            + "\"color\":\"#FFFF00\",\"size\":\"100%\",\"font\":\"default\",\"edge\":{\"opacity\":1,\"color\":\"#000000\",\"style\":\"none\"}}";
    /** Height of a text line, in % of the video area. */
    private static final int LINE = 6;

    private final Engine engine;
    /** The last figures reported for each subtype (VOOSAnalytics.VOAC_EVENT_SUBTYPE value). */
    private final Map<Integer, Object[]> reports = new ConcurrentHashMap<>();
    private volatile int period;
    private boolean created;
    private boolean shown;

    private AnalyticsDisplay(Engine engine) {
        this.engine = engine;
        engine.addSecondHook((e, second) -> {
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

    /** The VOCommonPlayerJavaImpl the engine calls back into, or null once it is gone. */
    private Object javaSide() {
        Object player = ReflectionHelpers.getField(engine.jni(), "mPlayer");
        return player == null ? null : ReflectionHelpers.getField(player, "mJavaImpl");
    }

    public synchronized void enable(int period) {
        this.period = Math.max(period, 0);
        Object javaSide = javaSide();
        if (period > 0 && !created && javaSide != null) {
            created = true;
            ReflectionHelpers.callInstanceMethod(javaSide, "CreateAnalytics");
            ReflectionHelpers.callInstanceMethod(javaSide, "FirstReport");
        } else if (period <= 0 && shown) {
            render(new ArrayList<>());
        }
    }

    public void report(int subtype, Object data1, Object data2, Object data3) {
        reports.put(subtype, new Object[]{data1, data2, data3});
    }

    public synchronized void destroy() {
        Object javaSide = javaSide();
        if (created && javaSide != null) {
            ReflectionHelpers.callInstanceMethod(javaSide, "DestroyAnalytics");
        }
        created = false;
    }

    /** Renders the figures of now: position, the playing variant and the device's last reports. */
    private synchronized void show() {
        if (period <= 0) {
            return;
        }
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

    /** Hands the lines to the display's render as one block at the top left; no lines clear it. */
    private void render(List<String> lines) {
        Object render = engine.settings.get(69637L);
        if (render == null) {
            return;
        }
        StringBuilder json = new StringBuilder("{\"rect\":{\"top\":\"0\",\"left\":\"0\",\"right\":\"1280\",\"bottom\":\"720\"},\"blocks\":[");
        if (!lines.isEmpty()) {
            json.append("{\"window\":").append(window(0, lines.size() * LINE)).append(",\"lines\":[");
            for (int i = 0; i < lines.size(); i++) {
                json.append(i > 0 ? "," : "").append("{\"window\":").append(window(i * LINE, (i + 1) * LINE))
                        .append(",\"segments\":[{\"text\":").append(JSONObject.quote(lines.get(i)))
                        .append(",\"format\":").append(FORMAT).append("}]}");
            }
            json.append("]}");
        }
        json.append("]}");
        shown = !lines.isEmpty();
        ((VOSubtitleRender) render).render(json.toString());
    }

    private static String window(int top, int bottom) {
        return "{\"rect\":{\"top\":\"" + top + "%\",\"left\":\"0%\",\"right\":\"100%\",\"bottom\":\"" + bottom + "%\"},"
                + LINE_WINDOW + "}";
    }
}
