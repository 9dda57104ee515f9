// Stand-in for the native player engine (not rebuilt): the engine behind one VOCommonPlayerJNI.
package com.telvinex.engine;

import android.os.Parcel;
import android.os.SystemClock;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerJNI;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * One player's engine: its source (the parsed playlist), state, clock and track choice. It plays
 * nothing; it keeps time and calls the Java side back, from its own thread, through
 * VOCommonPlayerJNI.osmpCallBack.
 *
 * For the engine's parts: playlist() is the parsed source, clock() the playback clock,
 * sendEvent sends any event from the engine thread, post runs work there, callJava calls into the
 * player's VOCommonPlayerJavaImpl, addSecondHook adds a hook run there once for each second that
 * plays, feature keeps one object of a feature per engine, and settings holds what the Java side
 * set (by parameter id, or by the name of the native call without "native").
 */
public class Engine {
    /** Run on the engine thread when the playing position enters a new second. */
    public interface SecondHook {
        void onSecond(long second);
    }

    /**
     * The playback clock, in ms of media time. It runs on the host's clock (SystemClock) at the
     * given rate; under Robolectric that clock moves as the main looper is run forward (idleFor).
     */
    public static class Clock {
        private long base;
        private long since;
        private float rate = 1f;
        private boolean running;

        public synchronized long now() {
            return running ? base + (long) ((SystemClock.uptimeMillis() - since) * rate) : base;
        }

        public synchronized void run() {
            if (!running) {
                since = SystemClock.uptimeMillis();
                running = true;
            }
        }

        public synchronized void hold() {
            base = now();
            running = false;
        }

        public synchronized void set(long ms) {
            base = ms;
            since = SystemClock.uptimeMillis();
        }

        public synchronized void setRate(float rate) {
            set(now());
            this.rate = rate;
        }
    }

    public static final int VIDEO = 0;
    public static final int AUDIO = 1;
    public static final int SUBTITLE = 2;

    private static final long TICK_MS = 100;

    private final VOCommonPlayerJNI jni;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "engine stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Clock clock = new Clock();
    private final List<SecondHook> secondHooks = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> features = new ConcurrentHashMap<>();
    public final Map<Object, Object> settings = Collections.synchronizedMap(new HashMap<>());
    private int state = VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED.getValue();
    private int stateBeforeSuspend;
    private HlsPlaylist playlist;
    private final int[] playing = {-1, -1, -1};
    private final int[] selected = {-1, -1, -1};
    private boolean ended;
    private long lastSecond = -1;

    public Engine(VOCommonPlayerJNI jni) {
        this.jni = jni;
        thread.scheduleWithFixedDelay(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized HlsPlaylist playlist() {
        return playlist;
    }

    public Clock clock() {
        return clock;
    }

    public synchronized int state() {
        return state;
    }

    public void addSecondHook(SecondHook hook) {
        secondHooks.add(hook);
    }

    /** The engine's one object of type, made by create on first use. */
    public <T> T feature(Class<T> type, Function<Engine, T> create) {
        return type.cast(features.computeIfAbsent(type, t -> create.apply(this)));
    }

    /** Runs work on the engine thread; once the engine is destroyed, work is dropped. */
    public void post(Runnable work) {
        try {
            thread.execute(() -> {
                try {
                    work.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            });
        } catch (RejectedExecutionException e) {
            // Destroyed.
        }
    }

    /** Calls the Java side back with the event, from the engine thread. */
    public void sendEvent(VO_OSMP_CB_EVENT_ID id, long param1, long param2, Object obj) {
        sendEvent(id.getValue(), param1, param2, obj);
    }

    /** The same for an event id that VO_OSMP_CB_EVENT_ID does not name. */
    public void sendEvent(int id, long param1, long param2, Object obj) {
        post(() -> jni.osmpCallBack(id, param1, param2, obj));
    }

    /**
     * Calls the named method of the player's VOCommonPlayerJavaImpl, as the native engine calls into
     * Java (access aside); null once the player is gone.
     */
    public Object callJava(String name, ClassParameter<?>... args) {
        Object player = ReflectionHelpers.getField(jni, "mPlayer");
        Object javaImpl = player == null ? null : ReflectionHelpers.getField(player, "mJavaImpl");
        return javaImpl == null ? null : ReflectionHelpers.callInstanceMethod(javaImpl, name, args);
    }

    private synchronized void setState(VO_OSMP_STATE newState) {
        if (state != newState.getValue()) {
            state = newState.getValue();
            sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAYSTATE_CHANGED, state, 0, null);
            AnalyticsExport.of(this).stateChanged(state);
        }
    }

    private synchronized boolean isIn(VO_OSMP_STATE... states) {
        for (VO_OSMP_STATE s : states) {
            if (state == s.getValue()) {
                return true;
            }
        }
        return false;
    }

    public void init() {
        setState(VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED);
    }

    /** Stops the engine thread; events not yet sent are dropped. */
    public void destroy() {
        synchronized (this) {
            state = VO_OSMP_STATE.VO_OSMP_STATE_DESTROYED.getValue();
        }
        thread.shutdownNow();
        // Like a native engine joining its threads: no callback comes after destroy returns.
        try {
            thread.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Opens url; an async open reads it on the engine thread and reports OPEN_FINISHED, a sync
     * one reads it here and returns the result.
     */
    public int open(String url, boolean async) {
        close();
        setState(VO_OSMP_STATE.VO_OSMP_STATE_OPENING);
        if (!async) {
            return load(url, false);
        }
        post(() -> load(url, true));
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    private int load(String url, boolean async) {
        int result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        AnalyticsExport.of(this).send("open", url);
        try {
            HlsPlaylist p = HlsPlaylist.read(url);
            synchronized (this) {
                playlist = p;
                playing[VIDEO] = 0;
                playing[AUDIO] = defaultIndex(p.audios, true);
                playing[SUBTITLE] = defaultIndex(p.subtitles, false);
                System.arraycopy(playing, 0, selected, 0, 3);
            }
            AnalyticsExport.of(this).tracks();
            CodecCheck.opened(this);
            ShadowVOOSMPLicenseManager.opened(this);
            setState(VO_OSMP_STATE.VO_OSMP_STATE_OPENED);
        } catch (IOException | RuntimeException e) {
            if (e instanceof HlsPlaylist.ReadError) {
                HlsPlaylist.ReadError r = (HlsPlaylist.ReadError) e;
                // Layout that voOSIOFailedDescImpl.parse reads: reason, URL, response, payload size.
                Parcel desc = Parcel.obtain();
                desc.writeInt(r.reason);
                desc.writeString(r.url);
                desc.writeString(r.response);
                desc.writeInt(0);
                sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL, 0, 0, desc);
            }
            setState(VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED);
            result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
            AnalyticsExport.of(this).error(result, e.getMessage());
        }
        if (async) {
            sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, result, 0, null);
        }
        return result;
    }

    /** The DEFAULT=YES rendition, else the first one when firstOtherwise, else -1. */
    private static int defaultIndex(List<HlsPlaylist.Rendition> renditions, boolean firstOtherwise) {
        for (int i = 0; i < renditions.size(); i++) {
            if (renditions.get(i).isDefault) {
                return i;
            }
        }
        return firstOtherwise && !renditions.isEmpty() ? 0 : -1;
    }

    public synchronized int close() {
        playlist = null;
        ended = false;
        clock.hold();
        clock.set(0);
        PcmSource.of(this).restart(0);
        for (int i = 0; i < 3; i++) {
            playing[i] = selected[i] = -1;
        }
        if (!isIn(VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED, VO_OSMP_STATE.VO_OSMP_STATE_DESTROYED)) {
            setState(VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED);
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /** From opened or stopped it buffers first; from paused it goes on at once. */
    public synchronized int start() {
        if (isIn(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        }
        if (!isIn(VO_OSMP_STATE.VO_OSMP_STATE_OPENED, VO_OSMP_STATE.VO_OSMP_STATE_PAUSED, VO_OSMP_STATE.VO_OSMP_STATE_STOPPED)) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue();
        }
        if (!isIn(VO_OSMP_STATE.VO_OSMP_STATE_PAUSED)) {
            buffer();
        }
        clock.run();
        setState(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
        // The Java side's hooks run when playback starts, pauses, stops or seeks: audio render,
        // analytics, synchronous playback.
        post(() -> callJava("start"));
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    private void buffer() {
        AnalyticsExport.of(this).send("buffer", true);
        sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_START_BUFFER, 0, 0, null);
        sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER, 0, 0, null);
        AnalyticsExport.of(this).send("buffer", false);
    }

    public synchronized int pause() {
        if (isIn(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)) {
            clock.hold();
            setState(VO_OSMP_STATE.VO_OSMP_STATE_PAUSED);
            post(() -> callJava("pause"));
        }
        return isIn(VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()
                : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue();
    }

    public synchronized int stop() {
        if (playlist == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue();
        }
        clock.hold();
        clock.set(0);
        PcmSource.of(this).restart(0);
        ended = false;
        setState(VO_OSMP_STATE.VO_OSMP_STATE_STOPPED);
        post(() -> callJava("stop"));
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /** The clock keeps running only when audio is kept. */
    public synchronized int suspend(boolean keepAudio) {
        if (!isIn(VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED)) {
            stateBeforeSuspend = state;
            if (!keepAudio) {
                clock.hold();
            }
            setState(VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED);
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    public synchronized int resume() {
        if (isIn(VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED)) {
            setState(VO_OSMP_STATE.valueOf(stateBeforeSuspend));
            if (isIn(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)) {
                clock.run();
            }
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /** Returns the position reached, within the source; while playing it buffers there first. */
    public synchronized long seek(long msec) {
        if (playlist == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue();
        }
        AnalyticsExport.of(this).send("seek", true);
        long pos = Math.max(minPosition(), Math.min(msec, maxPosition()));
        clock.set(pos);
        PcmSource.of(this).restart(pos);
        ended = false;
        lastSecond = -1;
        if (isIn(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)) {
            buffer();
        }
        sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SEEK_COMPLETE, pos, 0, null);
        AnalyticsExport.of(this).send("seek", false);
        post(() -> callJava("seek", ClassParameter.from(int.class, (int) pos)));
        return pos;
    }

    /** On demand, the position stops at the duration. */
    public synchronized long position() {
        long pos = clock.now();
        return playlist != null && !playlist.live ? Math.min(pos, playlist.durationMs) : pos;
    }

    public synchronized long duration() {
        return playlist == null ? 0 : playlist.durationMs;
    }

    public synchronized long minPosition() {
        return 0;
    }

    /** A live source reaches as far as it has played; one on demand to its duration. */
    public synchronized long maxPosition() {
        return playlist != null && playlist.live ? Math.max(position(), playlist.durationMs) : duration();
    }

    /** The rest of the segment that holds the position: the engine loads a segment at a time. */
    public synchronized int bufferedAhead() {
        long pos = position();
        if (playlist != null) {
            for (HlsPlaylist.Segment s : playlist.segments) {
                if (pos >= s.startMs && pos < s.startMs + s.durationMs) {
                    return (int) (s.startMs + s.durationMs - pos);
                }
            }
        }
        return 0;
    }

    /** The number of tracks of a kind: variants, audio or subtitle renditions. */
    public synchronized int count(int kind) {
        if (playlist == null) {
            return 0;
        }
        return kind == VIDEO ? playlist.variants.size() : kind == AUDIO ? playlist.audios.size() : playlist.subtitles.size();
    }

    public synchronized int select(int kind, int index) {
        if (index < 0 || index >= count(kind)) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue();
        }
        selected[kind] = index;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    public synchronized int commitSelection() {
        System.arraycopy(selected, 0, playing, 0, 3);
        AnalyticsExport.of(this).tracks();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    public synchronized int clearSelection() {
        System.arraycopy(playing, 0, selected, 0, 3);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /** The playing video, audio and subtitle indexes (-1 for none). */
    public synchronized int[] playing() {
        return playing.clone();
    }

    /** The selected indexes; they differ from playing() until the selection is committed. */
    public synchronized int[] selected() {
        return selected.clone();
    }

    /** Runs the second hooks and, at the end of a source on demand, reports play complete. */
    private void tick() {
        long second;
        synchronized (this) {
            if (!isIn(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) || playlist == null) {
                return;
            }
            long pos = position();
            if (!playlist.live && !ended && pos >= playlist.durationMs) {
                ended = true;
                clock.set(playlist.durationMs);
                clock.hold();
                sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0, null);
                AnalyticsExport.of(this).send("end", true);
            }
            second = pos / 1000;
            if (second == lastSecond || ended) {
                return;
            }
            lastSecond = second;
        }
        for (SecondHook hook : secondHooks) {
            try {
                hook.onSecond(second);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
