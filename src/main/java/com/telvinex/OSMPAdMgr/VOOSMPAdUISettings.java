/*
 * Holds the ad UI settings: the video view, the Android context and a VPAID UI configuration
 * string. Each setter stores its value without checking it and returns VO_OSMP_ERR_NONE, and each
 * getter returns whatever was last stored.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public class VOOSMPAdUISettings  {
    private View mView = null;
    private Context mContext = null;
    /**
     * Starts as an empty string rather than null, so a getter call before any setter returns "".
     */
    private String mVPAIDUIConfiguration = "";

    public VO_OSMP_RETURN_CODE setVideoView(View view) {
        mView = view;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public View getVideoView() {
        return mView;
    }

    public VO_OSMP_RETURN_CODE setContext(Context context) {
        mContext = context;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public Context getContext() {
        return this.mContext;
    }

    public VO_OSMP_RETURN_CODE setVPAIDUIConfiguration(String configuration) {
        mVPAIDUIConfiguration = configuration;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
    public String getVPAIDUIConfiguration() {
        return mVPAIDUIConfiguration;
    }

}
