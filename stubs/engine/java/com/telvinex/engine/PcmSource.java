// Stand-in for the native player engine (not rebuilt): the decoded audio it hands to the Java
// audio render.
package com.telvinex.engine;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;

import java.util.Arrays;

/**
 * The engine's decoded audio: silence, as 16-bit stereo PCM at 48 kHz, for the whole duration of
 * the open stream. The Java render pulls it (parameter 69634) as fast as it writes it to its
 * AudioTrack, and is given what the playing position has reached since playback began at a
 * position, never more; a seek or stop begins again at the new position.
 */
public class PcmSource {
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNELS = 2;
    private static final int SAMPLE_BITS = 16;
    private static final int FRAME_BYTES = CHANNELS * SAMPLE_BITS / 8;

    private final Engine engine;
    private long startMs = 0;
    private long framesHanded = 0;

    private PcmSource(Engine engine) {
        this.engine = engine;
    }

    public static PcmSource of(Engine engine) {
        return engine.feature(PcmSource.class, PcmSource::new);
    }

    /** The format parameter 20 answers: sample rate, channels, sample bits; null without a source. */
    int[] format() {
        return engine.playlist() == null ? null : new int[]{SAMPLE_RATE, CHANNELS, SAMPLE_BITS};
    }

    /** Handing over begins again at ms, where playback now goes on. */
    public synchronized void restart(long ms) {
        startMs = ms;
        framesHanded = 0;
    }

    /**
     * Fills data with the PCM that is due while playing; the number of bytes filled. The engine is
     * read before this source's lock is taken: a seek holds the engine's lock while it restarts this
     * source.
     */
    int read(byte[] data) {
        if (engine.state() != VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue()) {
            return 0;
        }
        long position = engine.position();
        synchronized (this) {
            long due = (position - startMs) * SAMPLE_RATE / 1000 - framesHanded;
            int frames = (int) Math.max(0, Math.min(due, data.length / FRAME_BYTES));
            Arrays.fill(data, 0, frames * FRAME_BYTES, (byte) 0);
            framesHanded += frames;
            return frames * FRAME_BYTES;
        }
    }
}
