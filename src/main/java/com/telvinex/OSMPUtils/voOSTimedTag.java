package com.telvinex.OSMPUtils;

/**
 * A timed metadata tag (ID3, DASH custom data or emsg box) and the time it belongs to.
 */
public interface voOSTimedTag {

    long TimeStamp();

    byte[] Data();
}
