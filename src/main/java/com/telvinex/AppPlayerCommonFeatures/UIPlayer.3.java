package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppUI.FeatureManager;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAnalytics;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOCommonPlayerStatus;
import com.telvinex.OSMPPlayer.VOCommonPlayerSubtitle;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOOSMPSphericalVideoViewImpl;
import com.telvinex.Thumbnail.AllThumbnailRequester;
import com.telvinex.Thumbnail.BatchRangedThumbnailRequester;
import com.telvinex.Thumbnail.EmbeddedThumbnailHandler;
import com.telvinex.Thumbnail.ExternalThumbnailHandler;
import com.telvinex.Thumbnail.ThumbnailDisplayController;
import com.telvinex.Thumbnail.ThumbnailHandler;
import com.telvinex.Thumbnail.ThumbnailRequester;

/**
 * Wraps one SDK player and its control, status, configuration, asset, subtitle and analytics
 * interfaces. Most calls return VO_OSMP_ERR_IMPLEMENT, 0, "" or null when the interface they need
 * is null, rather than throwing.
 */
public class UIPlayer {
    private static SharedPreferences m_spMain = null;
    private VOCommonPlayerAnalytics m_osmpAnalytics = null;
    private VOCommonPlayerStatus m_osmpStatus = null;
    private VOCommonPlayerControl m_osmpControl = null;
    private VOCommonPlayerConfiguration m_osmpConfiguration = null;
    private VOCommonPlayerAssetSelection m_osmpAsset = null;
    private VOCommonPlayerSubtitle m_osmpSubtitle = null;
    private VOCommonPlayer m_sdkPlayer = null;
    private CAdFlowManager m_cAdFlowMgr = null;
    private AppBehaviorManager m_appBehavior = null;
    private Context m_context = null;
    private String m_verificationString = null;
    private VOOSMPSphericalVideoViewImpl m_sphericalView = null;
    private Toast toast = null;

    private ThumbnailRequester m_thumbnailRequester = null;
    private ThumbnailHandler m_thumbnailHandler = null;
    private ThumbnailDisplayController m_thumbnailDisplayController = null;

    private boolean m_bVREnabled = false;

        /**
         * Acts as a play/pause toggle. From PAUSED it restarts through FeatureManager, and from
         * PLAYING it pauses. Any other state, or a missing control or status, returns
         * VO_OSMP_ERR_IMPLEMENT.
         */
        public VOOSMPType.VO_OSMP_RETURN_CODE pause() {
        voLog.d("@@@UIPlayer", "UIPlayer pause().");

        VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        if(m_osmpControl != null && m_osmpStatus != null)
        {
            VOOSMPType.VO_OSMP_STATE state = m_osmpStatus.getPlayerState();
            voLog.d("@@@UIPlayer", "The player playing state is " + state);
            if (state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
                TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
                ret = FeatureManager.getInstance(m_context).start(m_sdkPlayer);
                TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);
            }
            if(state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING){
                TimeCal.printStartTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
                ret = m_osmpControl.pause();
                TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
            }
        }
        return ret;
    }

    /**
     * Stops before closing the player, then stops the ad flow and spherical view. Thumbnail
     * objects and the VR flag are dropped, so a later open has to build them again.
     */
    public void stop() {
        voLog.d("@@@UIPlayer", "UIPlayer stop()");

        if (m_osmpControl != null) {

            // Clears any toast still on screen so it does not outlive playback.
            if(toast != null){
                toast.cancel();
            }
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.STOP_TIME);
            m_osmpControl.stop();
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.STOP_TIME);
            m_osmpControl.close();
        }

        if(isAdFlowMgrReady()) {
            m_cAdFlowMgr.onStop();
        }
        if(m_sphericalView != null)
        {
            m_sphericalView.stop();
        }
        m_thumbnailRequester = null;
        m_thumbnailHandler = null;
        m_thumbnailDisplayController = null;

        m_bVREnabled = false;

    }

    public VOOSMPType.VO_OSMP_RETURN_CODE suspend() {
        voLog.d("@@@UIPlayer", "UIPlayer suspend()");
        if(m_osmpControl != null){
            return m_osmpControl.suspend(false);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE resume(Object view) {
        voLog.d("@@@UIPlayer", "UIPlayer resume, the view is "+view);
        if(m_osmpControl != null) {
            VOOSMPType.VO_OSMP_RETURN_CODE nRet = m_osmpControl.resume(view);

            // If the player is still only OPENED after resume, resume alone did not restart
            // playback. Thumbnails are requested again before start() is called.
            if (m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED) {
                voLog.d("@@@UIPlayer", "Call start() again due to VO_OSMP_STATE_OPENED state");
                if(isThumbnailAvailable()){
                    m_thumbnailRequester.request();
                }
                return FeatureManager.getInstance(m_context).start(m_sdkPlayer);
            }

            return nRet;
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE notifyConfigurationChanged(Configuration newConfig) {
        voLog.i("@@@UIPlayer", "UIPlayer notifyConfigurationChanged");
        // Without a ready ad flow manager this reports VO_OSMP_ERR_STATUS, not
        // VO_OSMP_ERR_IMPLEMENT.
        if(isAdFlowMgrReady()) {
            return m_cAdFlowMgr.notifyConfigurationChanged(newConfig);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished()
    {
        voLog.d("@@@UIPlayer", "UIPlayer setSurfaceChangeFinished()");
        // The ad flow manager is told first. The player call still runs even when no ad flow
        // manager is ready.
        if(isAdFlowMgrReady()) {
            m_cAdFlowMgr.setSurfaceChangeFinished();
        }

        if(m_sdkPlayer != null && m_osmpControl != null)
        {
            return m_osmpControl.setSurfaceChangeFinished();
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public void seekTo(long lNewPosition) {
        if(m_osmpControl != null) {
            voLog.i("@@@UIPlayer", "UIPlayer seek to " + lNewPosition);

            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            m_osmpControl.setPosition(lNewPosition);
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
        }
    }

    public void seekTo(float percent)
    {
        voLog.d("@@@UIPlayer", "UIPlayer seekTo the  "+percent +" of video");
        if(m_sdkPlayer != null && m_osmpControl != null && m_osmpStatus != null) {
            long max = m_osmpStatus.getMaxPosition();
            long min = m_osmpStatus.getMinPosition();
            long duration = max - min;
            // A window of zero or less falls back to the total duration. If that is also zero or
            // less, the seek is skipped.
            if (duration <= 0) {
                duration = m_osmpStatus.getDuration();
            }
            if (duration <= 0) {
                return;
            }
            // percent is a fraction of the seekable range, not 0..100. For example, min 1000, max
            // 61000 and percent 0.5 give 60000 * 0.5 + 1000 = 31000.
            long lNewPosition = (long) (duration * percent + min);

            voLog.d("@@@UIPlayer", "UIPlayer seek to " + lNewPosition);
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            m_osmpControl.setPosition(lNewPosition);
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
        }
    }

    /**
     * Returns 0 until both the player and status interface exist.
     */
    public long getCurrentPosition() {
        long ret = 0;
        if(m_sdkPlayer != null && m_osmpStatus != null) {
            ret = m_osmpStatus.getPosition();
        }
        return ret;
    }

    public long getLeftPosition() {
        long ret = 0;
        if(m_sdkPlayer != null && m_osmpStatus != null) {
            ret = m_osmpStatus.getMinPosition();
        }
        return ret;
    }

    /**
     * Returns an empty string when the player or status interface is missing.
     */
    public String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module){
        String version = "";
        if(m_sdkPlayer != null && m_osmpStatus != null) {
            version = m_osmpStatus.getVersion(module);
        }
        return version;
    }

    public long getUTCPosition(){
        return m_sdkPlayer.getUTCPosition();
    }

    public long  getPTSPosition(){
        return m_sdkPlayer.getPTSPosition();
    }
    public long  getPRFTPosition(){
        return m_sdkPlayer.getPRFTPosition();
    }

    public boolean isLiveStreaming()
    {
        return m_osmpStatus.isLiveStreaming();
    }

    public long getRightPosition() {
        long ret = 0;
        if(m_sdkPlayer != null && m_osmpStatus != null) {
            // Live streams end at the current maximum position, while on-demand content ends at
            // its duration.
            if(m_osmpStatus.isLiveStreaming()){
                ret = m_osmpStatus.getMaxPosition();
            }else {
                ret = m_osmpStatus.getDuration();
            }
        }
        return ret;
    }

    /**
     * Passes a configuration string to the player.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE addConfiguration(String configuration) {
        if(m_osmpConfiguration != null) {
            return m_osmpConfiguration.addConfiguration(configuration);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableAudioEffect(boolean flag) {
        if(m_osmpConfiguration != null) {
            return m_osmpConfiguration.enableAudioEffect(flag);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitle(boolean flag) {
        if(m_sdkPlayer != null && m_osmpSubtitle != null) {
            return m_osmpSubtitle.enableSubtitle(flag);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE resetSubtitleParameter() {
        if(m_sdkPlayer != null && m_osmpSubtitle != null) {
            return m_osmpSubtitle.resetSubtitleParameter();
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE previewSubtitle(View view) {
        if(m_sdkPlayer != null && m_osmpSubtitle != null) {
            // Renders the fixed text "sample" into the given view.
            return m_osmpSubtitle.previewSubtitle("sample", view);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }


    public VOOSMPType.VO_OSMP_RETURN_CODE commitSelection() {
        if (m_osmpAsset != null) {
            // Clears the pending seek timing first so the selection commit is timed on its own.
            TimeCal.resetStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.COMMIT_SELECTION);
            VOOSMPType.VO_OSMP_RETURN_CODE ret = m_osmpAsset.commitSelection();
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.COMMIT_SELECTION);
            return ret;
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE clearSelection() {
        if (m_osmpAsset != null)
            return m_osmpAsset.clearSelection();

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setAudioSpeed(float speed)
    {
        if(m_osmpConfiguration != null) {
             return m_osmpConfiguration.setAudioPlaybackSpeed(speed);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Returns null when the status interface is missing.
     */
    public String getDRMUniqueIdentifier() {
        String str = null;
        if(m_osmpStatus != null)
        {
            str = m_osmpStatus.getDRMUniqueIdentifier();
        }
        return str;
    }
    public VOOSMPType.VO_OSMP_RETURN_CODE setDRMAdapter(Object drmAdapter, boolean isLibraryName) {

        if(m_osmpConfiguration != null) {
            return m_osmpConfiguration.setDRMAdapter(drmAdapter, isLibraryName);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public void setVerificationString(String str)
    {
        m_verificationString = str;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsDisplayType(VOOSMPType.VO_OSMP_DISPLAY_TYPE eDisplayType)
    {
        if(m_sdkPlayer != null && m_osmpAnalytics != null) {
            return m_osmpAnalytics.setAnalyticsDisplayType(eDisplayType);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Pushes every settings group to the player in a fixed order, and only the post-processing
     * result is returned. With no SDK player it just logs, and the return value stays
     * VO_OSMP_ERR_NONE.
     */
    private  VOOSMPType.VO_OSMP_RETURN_CODE updatePlayerOption()
    {
        VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        voLog.i("@@@UIPlayer", "UIPlayer updatePlayerOption()");

        if (m_sdkPlayer != null) {

            updateMiscSettings();

            updateFrameworkSettings();

            updateBitrateAdaptionSettings();

            updatePlaybackControlSettings();

            updateSubtitleCommonItems();

            updateSubtitleSettingItems();

            updateHTTPSettings();

            updateRTSPSettings();

            updateAnalyticsSettings();

            updateVideo360Settings();

            ret = updatePostprocessingSettings();
            if(VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != ret)
            {
                return ret;
            }
        } else {
            voLog.e("@@@UIPlayer", "SDK player is null");
        }
        return ret;
    }

    /**
     * Builds the thumbnail requester, handler and display controller only when the thumbnail
     * option is selected (value 1) and a thumbnail URI option exists.
     */
    private void createThumbnailReq() {

        boolean isThumbnailOpen = false;
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_THUMBNAIL_ID.getValue());
        if(item != null && item.getSelect() == 1)
        {
            isThumbnailOpen = true;
        }

        if (isThumbnailOpen)
        {
            if (m_sdkPlayer != null) {
                // Caps decoded thumbnail height at 480 pixels.
                m_sdkPlayer.setThumbnailMaxHeight(480);
            }

            item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_THUMBNAIL_URI_ID.getValue());
            if(item != null)
            {
                // Defaults to "0" when nothing is stored. Empty, "0" and "Disabled" all mean no
                // external thumbnail URI.
                String strOption = m_spMain.getString(String.valueOf(item.getId()), "0");
                boolean bExistThunbnail = !strOption.isEmpty() && !strOption.equals("0") && !strOption.equals("Disabled");

                // External thumbnails (URI set or DASH JPG) are fetched all at once; embedded ones in batches
                if(bExistThunbnail && VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE  == m_osmpAsset.setThumbnailURI(strOption) || m_sdkPlayer.getThumbnailType() == VOOSMPType.VO_OSMP_THUMBNAILS_TYPE.VO_OSMP_THUMBNAILS_DASH_JPG)
                {
                    m_thumbnailRequester = new AllThumbnailRequester(m_sdkPlayer);
                    m_thumbnailHandler = new ExternalThumbnailHandler(m_context);
                }else
                {
                    // Embedded thumbnails are requested 10 at a time, up to 200 in total.
                    int  thumbnailRequestCount = 10;
                    int  thumbnailCountLimit = 200;
                    m_thumbnailRequester = new BatchRangedThumbnailRequester(m_sdkPlayer, thumbnailRequestCount, thumbnailCountLimit);
                    m_thumbnailHandler = new EmbeddedThumbnailHandler(m_context);
                }

                // The controller reads the same thumbnail collection the handler fills, so both
                // must come from this one handler.
                m_thumbnailDisplayController = new ThumbnailDisplayController(m_context, m_thumbnailHandler.getThumbnails(), m_thumbnailRequester);

                // The requester is registered before the display controller, so it hears of each
                // finished request first.
                m_thumbnailHandler.addRequestFinishListener(m_thumbnailRequester);
                m_thumbnailHandler.addRequestFinishListener(m_thumbnailDisplayController);


            }
        }
    }

}
