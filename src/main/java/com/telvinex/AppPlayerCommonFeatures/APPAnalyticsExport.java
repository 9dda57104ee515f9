package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOPlayerConfig;

/**
 * Logs the analytics export packets of the player.
 */
public class APPAnalyticsExport implements VOOSMPAnalyticsExportListener {

    /**
     * Static, so one context is shared by every instance: getPlayerConfig on any instance replaces
     * it and destroy on any instance clears it.
     */
    private static final String TAG = "@@@APPAnalyticsExport";
    private VOCommonPlayer commonPlayer = null;
    private static Context m_context = null;

    APPAnalyticsExport()
    {
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsExport(boolean bEnable)
    {
        // setPlayer must have been called first; this delegates to the player with no null check.
        return commonPlayer.enableAnalyticsExport(bEnable);
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsExportListener(VOOSMPAnalyticsExportListener listener)
    {
        return commonPlayer.setAnalyticsExportListener(listener);
    }

    public void setPlayer(VOCommonPlayer player)
    {
        commonPlayer = player;
    }

    /**
     * Keeps the context and returns the given config unchanged.
     * @param param VOPlayerConfig instance
     * @param ctx play ctx
     * @return the given VOPlayerConfig.
     */
    public VOPlayerConfig getPlayerConfig(VOPlayerConfig param, Context ctx)
    {
        m_context = ctx;
        return param;
    }

    /**
     * The callback function will receive the Analytics event.
     */
    @Override
    public void onVOAnalyticsEvent() {
        // Events that arrive before setPlayer or after destroy are ignored.
        if (commonPlayer != null) {

            String packet = commonPlayer.getAnalyticsExportPacket();
            if (packet != null && packet.length() > 0)
                voLog.i(TAG, "[APP]Analytics Export Packet: " + packet);
            else
                voLog.i(TAG, "[APP]Analytics Export Packet is empty");
        }
    }

    /**
     * Logs the last packet and releases the player and context.
     */
    public void destroy()
    {
        // A second destroy returns here, so destroy can be called more than once.
        if (commonPlayer == null) {
            return;
        }

        // The last packet is logged before the player is released. Unlike the callback, an empty
        // or null packet logs nothing.
        String packet = commonPlayer.getAnalyticsExportPacket();
        if (packet != null && packet.length() > 0)
            voLog.i(TAG, "[APP]Analytics Export Packet: " + packet);

        commonPlayer = null;
        m_context = null;
    }
}
