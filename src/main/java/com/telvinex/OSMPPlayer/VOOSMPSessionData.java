package com.telvinex.OSMPPlayer;

import java.util.List;
import java.util.Map;

/**
 * The session data of a playlist, as the session-data event carries it.
 */
public interface VOOSMPSessionData {
    /** One map of attributes per session data entry. */
    List<Map<String, String>> getItems();
}
