/*
 * Stand-in for the player adapter base of the Youbora lib6 analytics library, which no registry
 * serves. It sends nothing anywhere: in place of the library's reports it keeps, in order, each
 * event that the adapter fires, the record that the tests read (getFiredEvents). The figures are
 * what the adapter's getters answer (null here, when the adapter knows none).
 */
package com.npaw.youbora.lib6.adapter;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter<PlayerT> {

    private final PlayerT player;
    private final List<String> firedEvents = new ArrayList<>();

    public PlayerAdapter(PlayerT player) {
        this.player = player;
    }

    public PlayerT getPlayer() {
        return player;
    }

    /** The fired events in order: start, join, pause, resume, seekBegin, seekEnd, bufferBegin, bufferEnd, stop, error. */
    public List<String> getFiredEvents() {
        return firedEvents;
    }

    public void fireStart() { firedEvents.add("start"); }
    public void fireJoin() { firedEvents.add("join"); }
    public void firePause() { firedEvents.add("pause"); }
    public void fireResume() { firedEvents.add("resume"); }
    public void fireSeekBegin() { firedEvents.add("seekBegin"); }
    public void fireSeekEnd() { firedEvents.add("seekEnd"); }
    public void fireBufferBegin() { firedEvents.add("bufferBegin"); }
    public void fireBufferEnd() { firedEvents.add("bufferEnd"); }
    public void fireStop() { firedEvents.add("stop"); }

    public void fireError(String message, String code) {
        firedEvents.add("error " + code + " " + message);
    }

    public String getResource() { return null; }
    /** Bitrate of the rendition being played, in bits per second. */
    public Long getBitrate() { return null; }
    /** Bitrate measured on the network, in bits per second. */
    public Long getThroughput() { return null; }
    public Double getFramesPerSecond() { return null; }
    public Integer getDroppedFrames() { return null; }
    /** The rendition's name, such as its resolution. */
    public String getRendition() { return null; }
    public String getAudioLanguage() { return null; }
    public String getSubtitlesLanguage() { return null; }
    public String getCodec() { return null; }
    /** Live latency, in milliseconds. */
    public Double getLatency() { return null; }
}
