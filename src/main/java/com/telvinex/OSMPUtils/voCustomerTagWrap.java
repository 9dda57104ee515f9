package com.telvinex.OSMPUtils;

/**
 * Customer tags (timed metadata) on their way from the engine to the player.
 */
public class voCustomerTagWrap {

    /**
     * Receives the tags and events that the ID3 container passes on.
     */
    public interface onID3Listener {
        int onSendID3Event(int msgId, int param1, int param2, Object obj);
    }
}
