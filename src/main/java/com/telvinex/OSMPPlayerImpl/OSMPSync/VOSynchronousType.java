package com.telvinex.OSMPPlayerImpl.OSMPSync;

/**
 * The player's role in synchronous playback over UDP.
 */
public enum VOSynchronousType {
    /** No synchronous playback. */
    NOSYNC,
    /** Follows the position and state of a remote server player. */
    CLIENT,
    /** Answers clients with its own position and state. */
    SERVER
}
