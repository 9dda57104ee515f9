package com.telvinex.OSMPPlayer;

/**
 * The session data of a playlist, as the session-data event carries it.
 */
public interface VOOSMPSessionData {
}
