package com.telvinex.LocalSync;

/**
 * Receives the playback state changes of an OSMPPlayer.
 */
public interface LocalSyncPlayerEventListener {
    void onPlaybackStateChanged(LocalSyncPlayerState state);
}
