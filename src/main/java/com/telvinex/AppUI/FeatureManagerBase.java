/*
 * Default feature manager that holds the shared instance and its context, and starts, stops and
 * destroys players directly. It answers every DRM and extra-setting call with a neutral result:
 * null, true, false, no-error or nothing done. Only subclasses can construct it, so sInstance is
 * filled by a subclass such as FeatureManager, and both static getInstance methods return whatever
 * is stored there, possibly null.
 */
package com.telvinex.AppUI;

import android.content.Context;

import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

public class FeatureManagerBase {
    /**
     * Assigned by FeatureManager.getInstance; stays null until that runs.
     */
    protected static FeatureManagerBase sInstance = null;
    protected Context mContext = null;
    protected String m_sConfigJSON = null;

    private static final String TAG = "FeatureMgrBase";

    protected FeatureManagerBase() {};

    protected FeatureManagerBase(Context ctx) {
        mContext = ctx;
        // withExtraInfo runs from this constructor, so a subclass override runs before the
        // subclass's own constructor body.
        withExtraInfo();
    }

    protected void withExtraInfo() {

    }

    public void setContext(Context ctx) {
        mContext = ctx;
    }

    public static FeatureManagerBase getInstance() {
        return sInstance;
    }

    /**
     * Updates the context only when an instance already exists; otherwise returns null and has no
     * effect.
     */
    public static FeatureManagerBase getInstance(Context ctx) {
        if (sInstance != null)
            sInstance.setContext(ctx);
        return sInstance;
    }

    // Start player
    public VOOSMPType.VO_OSMP_RETURN_CODE start(VOCommonPlayer sdkPlayer) {
        return sdkPlayer.start();
    }

    // Common player
    public boolean isCommonPlayer() {
        return true;
    }

    // End of common player

    public VOCommonPlayer createDRMPlayer() {
        // Base version builds a plain player with no DRM setup.
        return new VOCommonPlayerImpl();
    }

    public void destroyPlayer(UIPlayer player) {
        player.destroyPlayer();
    }

    public void stopPlayer(UIPlayer player) {
        player.stop();
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setPlayerExtraURL(String url) {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setCustomData(String strCustomData) {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setWebInitiator(String initiatorInfo) {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    // DRM Section
    public VOOSMPDrmLicenseManager getLicenseManager() {
        return null;
    }

    public void setupDRM(InputBaseFragment contextEnv) {
        // Passes the fragment's downloader only when downloads are enabled, otherwise null, which
        // the DRM options shown skip.
        setupDRM(contextEnv.m_UIPlayer.getCommplayer(), contextEnv.isDownloadEnable()?contextEnv.m_cDownloader:null);
    }

    public void setDrmType(int drmType) {
    }

    public boolean isCommonDRM() {
        return true;
    }

    public void setupDRM(VOCommonPlayer sdkPlayer, CDownloaderBase cDownloader) {
    }

    public String initDRM() {
        return null;
    }

    public Object setupOptions(final Object targetObj, boolean bPlayer) {
        return null;
    }

    public Object setupOptionsInternal(final Object targetObj, boolean bPlayer, String laUrl) {
        return null;
    }

    public String getDRMType() {
        return null;
    }

    public boolean isDifferentDRM(Object player) {
        return false;
    }
}
