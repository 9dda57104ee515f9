package com.telvinex.OSMPUtils;

/**
 * Takes the engine's timed tags, keeps the thumbnails their ID3 data links to, and passes every
 * tag on to its listener.
 */
public interface voID3Container {

    void setID3Listener(voCustomerTagWrap.onID3Listener listener);

    void onRequest(int id, int param1, int param2, Object obj);

    /**
     * The URI of the thumbnail that applies at the given time, or null.
     */
    String getThumbnailByTime(int time);

    /**
     * Forgets every thumbnail.
     */
    void reset();
}
