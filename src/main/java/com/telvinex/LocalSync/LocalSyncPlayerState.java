package com.telvinex.LocalSync;

/**
 * Playback state of an OSMPPlayer as its view shows it, combined from the player's buffering,
 * play state and completion events.
 */
public enum LocalSyncPlayerState {
    COMBO_STATE_IDLE,
    COMBO_STATE_BUFFERING,
    COMBO_STATE_PLAYING,
    COMBO_STATE_PAUSE,
    COMBO_STATE_ENDED
}
