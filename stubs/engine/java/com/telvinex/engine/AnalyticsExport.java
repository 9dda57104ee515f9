// Stand-in for the native player engine (not rebuilt): its analytics export.
package com.telvinex.engine;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The engine's analytics export: one JSON packet for each thing that happens to playback (the
 * source opened, its bitrate, resolution, codecs and languages, playing, pause, seek, buffering,
 * stop, end, error). Stream 0 is the app's export, on once the Java side has enabled its event and
 * set parameter 139 to 1; stream 1 is the export for analytics vendors, on once its event is
 * enabled. Each stream keeps its packets in order; each packet is announced by one export event
 * (param1 the stream), and the Java side takes it with nativeGetAnalytics(Vo)ExportPacket.
 */
public class AnalyticsExport {
    /** The export event: a packet waits on the stream in param1. */
    private static final int EVENT = 0x05000004;

    private final Engine engine;
    @SuppressWarnings("unchecked")
    private final Queue<String>[] queues = new Queue[]{new ArrayDeque<String>(), new ArrayDeque<String>()};

    private AnalyticsExport(Engine engine) {
        this.engine = engine;
    }

    /** The export of that engine. */
    public static AnalyticsExport of(Engine engine) {
        return engine.feature(AnalyticsExport.class, AnalyticsExport::new);
    }

    private boolean isOn(int stream) {
        if (stream == 1) {
            return Boolean.TRUE.equals(engine.settings.get("EnableAnalyticsVoExportEvent"));
        }
        Object export = engine.settings.get(139L);
        return Boolean.TRUE.equals(engine.settings.get("EnableAnalyticsExportEvent"))
                && export instanceof Number && ((Number) export).intValue() == 1;
    }

    /** Sends a packet of one key. */
    public void send(String key, Object value) {
        try {
            send(new JSONObject().put(key, value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void send(JSONObject packet) {
        for (int stream = 0; stream < queues.length; stream++) {
            if (isOn(stream)) {
                synchronized (queues[stream]) {
                    queues[stream].add(packet.toString());
                }
                engine.sendEvent(EVENT, stream, 0, null);
            }
        }
    }

    /** The next packet of the stream, or null when none waits. */
    public String next(int stream) {
        synchronized (queues[stream]) {
            return queues[stream].poll();
        }
    }

    /** Playing, pause and stop, as the engine's state changes. */
    void stateChanged(int state) {
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue()) {
            send("playing", true);
        } else if (state == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED.getValue()) {
            send("pause", true);
        } else if (state == VO_OSMP_STATE.VO_OSMP_STATE_STOPPED.getValue()) {
            send("stop", true);
        }
    }

    /** The figures of the playing tracks: bitrate, resolution and codecs of the variant, languages. */
    void tracks() {
        HlsPlaylist p = engine.playlist();
        int[] playing = engine.playing();
        if (p == null || playing[Engine.VIDEO] < 0) {
            return;
        }
        HlsPlaylist.Variant v = p.variants.get(playing[Engine.VIDEO]);
        try {
            JSONObject packet = new JSONObject()
                    .put("pbr", v.bandwidth > 0 ? v.bandwidth : null)
                    .put("vidres", v.resolution)
                    .put("codec", v.codecs)
                    .put("audlang", playing[Engine.AUDIO] >= 0 ? p.audios.get(playing[Engine.AUDIO]).language : null)
                    .put("sublang", playing[Engine.SUBTITLE] >= 0 ? p.subtitles.get(playing[Engine.SUBTITLE]).language : null);
            if (packet.length() > 0) {
                send(packet);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A source the engine could not play. */
    void error(int code, String message) {
        try {
            send("error", new JSONObject().put("code", code).put("msg", message));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
