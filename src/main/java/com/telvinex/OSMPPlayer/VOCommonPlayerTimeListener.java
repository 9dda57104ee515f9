package com.telvinex.OSMPPlayer;

/**
 * Gives the player the local time, for apps whose clock differs from the system's.
 */
public interface VOCommonPlayerTimeListener {
    /** The current UTC time in milliseconds. */
    long currentLocalTimeMillis();
}
