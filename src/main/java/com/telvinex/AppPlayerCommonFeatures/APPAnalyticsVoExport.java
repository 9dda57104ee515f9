/*
 * Accepts the analytics export calls without acting on them: setPlayer keeps no player, and the
 * event callback and destroy do nothing.
 */
package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * No-op analytics export listener.
 */
public class APPAnalyticsVoExport implements VOOSMPAnalyticsExportListener {

    private static final String TAG = "@@@APPAnalyticsVoExport";

    APPAnalyticsVoExport() {}

    public VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsExport(boolean bEnable)
    {
        // Reports success for both enabling and disabling, so callers carry on as if export had
        // been set.
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public void setPlayer(VOCommonPlayer player)
    {
    }


    /**
     * The callback function will receive the Analytics event.
     */
    @Override
    public void onVOAnalyticsEvent() {
    }

    /**
     * No use.
     */
    public void destroy()
    {
    }
}
