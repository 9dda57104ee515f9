/*
 * Gives the player's time listener the device wall clock, System.currentTimeMillis, which counts
 * milliseconds since the Unix epoch in UTC, and logs each value it returns at debug level.
 */
package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.OSMPPlayer.VOCommonPlayerTimeListener;

public class VOCommonPlayerTimeListenerImpl implements VOCommonPlayerTimeListener
{
    private static final String TAG = "@@@VOCommonPlayerTimeListenerImpl";

    /**
     * UTC time in milliseconds should be returned
     *
     * @return long - milliseconds
     */
    @Override
    public long currentLocalTimeMillis()
    {
        long current = System.currentTimeMillis();
        voLog.d(TAG, "currentUTCTimeMillis: " + current);
        return current;
    }
}
