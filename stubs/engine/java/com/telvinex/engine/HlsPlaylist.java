// Stand-in for the native player engine (not rebuilt): its HLS playlist reader.
package com.telvinex.engine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HLS source as the engine reads it from its URL (http, https, file or a plain path). A master
 * playlist gives the variants and the audio and subtitle renditions; the segments, the duration and
 * the live flag come from the media playlist of the first variant. A media playlist opened directly
 * stands as the one variant of its source. URIs are resolved against the playlist they stand in.
 */
public class HlsPlaylist {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** One #EXT-X-STREAM-INF entry; bandwidth is in bits per second, 0 when not given. */
    public static class Variant {
        public int bandwidth;
        public String resolution;
        public String codecs;
        public String uri;
    }

    /** One #EXT-X-MEDIA entry of TYPE AUDIO or SUBTITLES. */
    public static class Rendition {
        public String language;
        public String name;
        public boolean isDefault;
        public String uri;
    }

    /** One media segment; startMs is its offset from the start of the media playlist. */
    public static class Segment {
        public long startMs;
        public long durationMs;
        public String uri;
    }

    /** A source that could not be read: the URL, the server's status line or the I/O error. */
    public static class ReadError extends IOException {
        /** Reason value of a download failure: 2 for a client error (HTTP 4xx), else -1. */
        public final int reason;
        public final String url;
        public final String response;

        ReadError(String url, String response, int reason) {
            super(url + ": " + response);
            this.url = url;
            this.response = response;
            this.reason = reason;
        }
    }

    public final String url;
    public final List<Variant> variants = new ArrayList<>();
    public final List<Rendition> audios = new ArrayList<>();
    public final List<Rendition> subtitles = new ArrayList<>();
    public final List<Segment> segments = new ArrayList<>();
    /** True when the media playlist has no #EXT-X-ENDLIST. */
    public boolean live = true;
    /** The sum of the #EXTINF durations. */
    public long durationMs;
    /** True when the master playlist names an I-frame playlist. */
    public boolean iFrames;
    /** The attributes of each #EXT-X-SESSION-KEY (master) and #EXT-X-KEY (media playlist). */
    public final List<Map<String, String>> keys = new ArrayList<>();

    private HlsPlaylist(String url) {
        this.url = url;
    }

    /**
     * Reads the playlist at url and, for a master playlist, the media playlist of its first
     * variant. A source that can't be fetched throws ReadError; one that isn't a playlist throws
     * IOException.
     */
    public static HlsPlaylist read(String url) throws IOException {
        HlsPlaylist playlist = new HlsPlaylist(url);
        List<String> lines = lines(url);
        if (lines.stream().anyMatch(l -> l.startsWith("#EXT-X-STREAM-INF:"))) {
            playlist.readMaster(lines);
            if (playlist.variants.isEmpty()) {
                throw new IOException("no variant URI in " + url);
            }
            playlist.readMedia(lines(playlist.variants.get(0).uri), playlist.variants.get(0).uri);
        } else {
            Variant only = new Variant();
            only.uri = url;
            playlist.variants.add(only);
            playlist.readMedia(lines, url);
        }
        return playlist;
    }

    private void readMaster(List<String> lines) {
        Variant pending = null;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> a = attributes(line);
                pending = new Variant();
                pending.bandwidth = a.containsKey("BANDWIDTH") ? Integer.parseInt(a.get("BANDWIDTH")) : 0;
                pending.resolution = a.get("RESOLUTION");
                pending.codecs = a.get("CODECS");
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> a = attributes(line);
                Rendition r = new Rendition();
                r.language = a.get("LANGUAGE");
                r.name = a.get("NAME");
                r.isDefault = "YES".equals(a.get("DEFAULT"));
                r.uri = a.containsKey("URI") ? resolve(url, a.get("URI")) : null;
                if ("AUDIO".equals(a.get("TYPE"))) {
                    audios.add(r);
                } else if ("SUBTITLES".equals(a.get("TYPE"))) {
                    subtitles.add(r);
                }
            } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF:")) {
                iFrames = true;
            } else if (line.startsWith("#EXT-X-SESSION-KEY:")) {
                keys.add(attributes(line));
            } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                pending.uri = resolve(url, line);
                variants.add(pending);
                pending = null;
            }
        }
    }

    private void readMedia(List<String> lines, String mediaUrl) {
        long next = -1;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                next = Math.round(Double.parseDouble(comma < 0 ? value : value.substring(0, comma)) * 1000);
            } else if (line.equals("#EXT-X-ENDLIST")) {
                live = false;
            } else if (line.startsWith("#EXT-X-KEY:")) {
                keys.add(attributes(line));
            } else if (next >= 0 && !line.isEmpty() && !line.startsWith("#")) {
                Segment s = new Segment();
                s.startMs = durationMs;
                s.durationMs = next;
                s.uri = resolve(mediaUrl, line);
                segments.add(s);
                durationMs += next;
                next = -1;
            }
        }
    }

    static Map<String, String> attributes(String line) {
        Map<String, String> map = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            String value = m.group(2);
            map.put(m.group(1), value.startsWith("\"") ? value.substring(1, value.length() - 1) : value);
        }
        return map;
    }

    private static URL toUrl(String url) throws MalformedURLException {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return new File(url).toURI().toURL();
        }
    }

    /** uri resolved against the URL of the file it stands in. */
    static String resolve(String base, String uri) {
        try {
            return new URL(toUrl(base), uri).toString();
        } catch (MalformedURLException e) {
            return uri;
        }
    }

    /** The text at url (http, https, file or a plain path); a failed read throws ReadError. */
    static String fetch(String url) throws ReadError {
        try {
            URLConnection c = toUrl(url).openConnection();
            if (c instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) c).getResponseCode();
                if (code >= 400) {
                    throw new ReadError(url, c.getHeaderField(0), code < 500 ? 2 : -1);
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (ReadError e) {
            throw e;
        } catch (IOException e) {
            throw new ReadError(url, e.toString(), -1);
        }
    }

    /** The lines of the playlist at url, trimmed. */
    private static List<String> lines(String url) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : fetch(url).split("\r?\n")) {
            lines.add(line.trim());
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist: " + url);
        }
        return lines;
    }
}
