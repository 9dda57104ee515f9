// Stand-in for the native player engine (not rebuilt): its WebVTT reader, for subtitle and
// thumbnail tracks.
package com.telvinex.engine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The cues of a WebVTT file, read from its URL (http, https, file or a plain path).
 */
public class WebVtt {
    /** One cue: its times in ms of media time and its text lines, without markup. */
    public static class Cue {
        public long startMs;
        public long endMs;
        public final List<String> lines = new ArrayList<>();
    }

    private static URL toUrl(String url) throws MalformedURLException {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return new File(url).toURI().toURL();
        }
    }

    /** uri resolved against the URL of the file it stands in. */
    public static String resolve(String base, String uri) throws MalformedURLException {
        return new URL(toUrl(base), uri).toString();
    }

    /** The text at url; a failed read throws IOException. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = toUrl(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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
