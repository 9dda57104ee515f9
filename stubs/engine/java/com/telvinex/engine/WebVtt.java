// Stand-in for the native player engine (not rebuilt): its WebVTT reader, for subtitle and
// thumbnail tracks.
package com.telvinex.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The cues of a WebVTT file (its text as HlsPlaylist.fetch reads it).
 */
public class WebVtt {
    /** One cue: its times in ms of media time and its text lines, without markup. */
    public static class Cue {
        public long startMs;
        public long endMs;
        public final List<String> lines = new ArrayList<>();
    }

    /** The cues of the text; blocks without a timing line (header, NOTE, STYLE) are passed over. */
    public static List<Cue> parse(String text) {
        List<Cue> cues = new ArrayList<>();
        for (String block : text.replace("\r\n", "\n").split("\n[ \t]*\n")) {
            Cue cue = null;
            for (String line : block.split("\n")) {
                if (cue != null) {
                    cue.lines.add(line.replaceAll("<[^>]*>", "").trim());
                } else if (line.contains("-->")) {
                    String[] times = line.split("-->");
                    cue = new Cue();
                    cue.startMs = time(times[0].trim());
                    cue.endMs = time(times[1].trim().split("\\s+")[0]);
                }
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        return cues;
    }

    /** hh:mm:ss.ttt or mm:ss.ttt in ms. */
    private static long time(String value) {
        long ms = 0;
        for (String part : value.split(":")) {
            ms = ms * 60 + Math.round(Double.parseDouble(part) * 1000);
        }
        return ms;
    }
}
