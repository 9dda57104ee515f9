package com.telvinex.AppPlayerCommonFeatures;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.npaw.youbora.lib6.telvinex.TelvinexAdapter;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppPlayerSpecialFeatures.CSpecialFeatures;
import com.telvinex.AppUI.FeatureManager;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAnalytics;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOCommonPlayerHTTPConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerRTSPConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerStatus;
import com.telvinex.OSMPPlayer.VOCommonPlayerSubtitle;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOOSMPSphericalVideoViewImpl;
import com.telvinex.Thumbnail.ThumbnailDisplayController;
import com.telvinex.Thumbnail.ThumbnailRequester;

/**
 * The UIPlayer class provides all player capabilities.
 */

public class UIPlayer {
    /**
     * The field is static, so every instance shares it and each constructor overwrites it.
     */
    private static SharedPreferences m_spMain = null;
    private TelvinexAdapter npawAdapter;

    private VOCommonPlayer m_sdkPlayer = null;
    private VOOSMPOpenParam m_openParam = null;
    private boolean m_bVREnabled = false;
    private String[] m_prepareURLList = null;
    private int m_prepareURLIndex = 0;
    private Options npawOptions;
    private Plugin npawPlugin;

    private CAdFlowManager m_cAdFlowMgr = null;
    private AppBehaviorManager m_appBehavior = null;
    private VOCommonPlayerAnalytics m_osmpAnalytics = null;
    private VOCommonPlayerStatus m_osmpStatus = null;
    private VOCommonPlayerControl m_osmpControl = null;
    private VOCommonPlayerConfiguration m_osmpConfiguration = null;
    private APPUIEventListener m_UIListener = null;
    private APPEarphoneManager m_earphoneManager = null;

    /**
     * The APPUIEventListener interface contains the UI event callback function
     * of APP.
     */
    public interface APPUIEventListener {
        /**
         * The callback function of the UI event.
         *
         * @param id          Event ID, refer to the APP_UI_EVENT_ID property.
         * @param param1      The first parameter that needs to be sent.
         * @param param2      The second parameter that needs to be sent.
         * @param updatedData Object of the <code>updatedData</code> class.
         *
         * @return The return value that the player needs to know.
         */
        VOOSMPType.VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID id, int param1, int param2, Object updatedData);
    }

    /**
     * The constructor of the UIPlayer class.
     *
     * @param context The context of the application.
     */
    public UIPlayer(Context context) {
        voLog.d("@@@UIPlayer", "Create new instance of UIPlayer.");
        m_context = context;
        m_spMain = PreferenceManager.getDefaultSharedPreferences(context);

        //A download that was interrupted leaves its URL behind; tell the user and clear it.
        String dlmUrl = CommonFunc.getStringPreferenceValue("DOWNLOADING_URL");
        if (!dlmUrl.isEmpty()) {
            String msg = "The previous download didn't stop normally, please re-download: " + dlmUrl;
            showTextToast(msg);
            CommonFunc.saveStringPreferenceValue("DOWNLOADING_URL", "");
        }

        // This log level applies to the whole Youbora library, not just this instance.
        YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);

        //Set the npaw options
        npawOptions = new Options();
        npawOptions.setAccountCode("YOUR_ACCOUNT_CODE");

        //Create the plugin instance
        npawPlugin = new Plugin(npawOptions, context);
    }

    /**
     * Sets the file path of the licence.
     *
     * @param drmFilePath The full file path of the licence file.
     *
     * @return          The appropriate return value returned from the core SDK.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setDRMFilePath(String drmFilePath) {
        voLog.d("@@@UIPlayer", "setDRMFilePath: " + drmFilePath);
        // This requires createPlayer to have succeeded, because m_osmpConfiguration is null
        // without a player.
        return m_osmpConfiguration.setDRMFilePath(drmFilePath);
    }

    /**
     * Sets the UI listener.
     *
     * @param listener Object of the <code>APPUIEventListener</code> class.
     */
    public void setUIListener(APPUIEventListener listener) {
        m_UIListener = listener;
        // A listener is forwarded only to an existing earphone manager.
        if (m_earphoneManager != null)
            m_earphoneManager.setUIListener(listener);
    }

    /**
     * Sets the APP behavior manager.
     *
     * @param behavior Object of the <code>AppBehaviorManager</code> class.
     */
    public void setBehavior(AppBehaviorManager behavior) {
        // A null behavior is ignored and the previous manager stays in place.
        if (null != behavior)
            m_appBehavior = behavior;
    }

    /**
     * Gets the APP behavior manager.
     *
     * @return Object of the <code>AppBehaviorManager</code> class.
     */
    public AppBehaviorManager getBehavior() {
        return m_appBehavior;
    }

    private View m_playView = null;
    private ThumbnailRequester m_thumbnailRequester = null;
    private ThumbnailDisplayController m_thumbnailDisplayController = null;
    private CSpecialFeatures m_cSpecialFeatures = null;
    private VOOSMPSphericalVideoViewImpl m_sphericalView = null;
    private VOCommonPlayerRTSPConfiguration m_osmpRTSP = null;
    private VOCommonPlayerHTTPConfiguration m_osmpHTTP = null;
    private VOCommonPlayerAssetSelection m_osmpAsset = null;
    private VOCommonPlayerSubtitle m_osmpSubtitle = null;
    private String m_appPlayerURL = null;
    private Context m_context = null;


    /**
     * The asset helper is final and is pointed at the current player on each createPlayer.
     */
    private final APPCommonPlayerAssetHelper m_appAssetHelper = new APPCommonPlayerAssetHelper();

    /**
     * @return Gets the spherical view.
     */
    public VOOSMPSphericalVideoViewImpl getSphericalVideoView() {
        return m_sphericalView;
    }

    /**
     * @return Gets the player for special features.
     */
    public CSpecialFeatures getSpecialPlayer() {
        return m_cSpecialFeatures;
    }

    /**
     * @return Gets the Controller of the thumbnail image on the seek bar.
     */
    public ThumbnailDisplayController getThumbnailDisplayController() {
        return m_thumbnailDisplayController;
    }

    /**
     * @return Gets the thumbnail requester of the current asset.
     */
    public ThumbnailRequester getThumbnailRequester() {
        return m_thumbnailRequester;
    }

    /**
     * Check whether the thumbnail is available.
     *
     * @return <code>true</code> if the thumbnail is enabled and available.
     * <p>
     * <code>false</code> otherwise.
     */
    public boolean isThumbnailAvailable() {
        boolean bThumbnail = false;
        boolean bEnabled = false;
        // m_appBehavior must be set. Thumbnails count as available only when the option is
        // selected as 1 and a player exists that reports them.
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_THUMBNAIL_ID.getValue());
        if (null != item && item.getSelect() == 1)
            bEnabled = true;
        if (null != m_sdkPlayer)
            bThumbnail = m_sdkPlayer.isThumbnailAvailable() && bEnabled;

        return bThumbnail;
    }

    /**
     * @return Gets the player instance.
     */
    public VOCommonPlayer getCommplayer() {
        return m_sdkPlayer;
    }

    /**
     * The analytics listeners are final and survive player re-creation. They are re-pointed in
     * createPlayer and detached in destroyPlayer.
     */
    private final APPAnalyticsExport m_analyticsListener = new APPAnalyticsExport();
    private final APPAnalyticsVoExport m_analyticsVoListener = new APPAnalyticsVoExport();

    /**
     * Creates player.
     *
     * @param activity The activity that hosts the player.
     */
    public void createPlayer(Activity activity) {
        voLog.d("@@@UIPlayer", "In UIPlayer " + this + " createPlayer");

        VOOSMPType.VO_OSMP_PLAYER_ENGINE vopt = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER; //default value
        // m_appBehavior is dereferenced without a check, so setBehavior must be called before
        // createPlayer.
        OptionItem oi = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENGINETYPE_ID.getValue());
        // A selection that maps to VO_OSMP_PLAYER_ENGINE_MAX is not a usable engine, so the VOME2
        // default is kept.
        if (null != oi && VOOSMPType.VO_OSMP_PLAYER_ENGINE.valueOf(oi.getSelect()) != VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_PLAYER_ENGINE_MAX)
            vopt = VOOSMPType.VO_OSMP_PLAYER_ENGINE.valueOf(oi.getSelect());

        voLog.d("@@@UIPlayer", "UIPlayer engine type:" + vopt);
        TimeCal.printStartTime(TimeCal.API_TIME_TYPE.INIT_TIME);
        // An existing player is not reused if its engine type differs from the selected one or
        // FeatureManager reports a different DRM. It goes to FeatureManager to destroy before the
        // null check below decides whether to create one.
        if (m_sdkPlayer != null && (m_sdkPlayer.getPlayerType() != vopt ||
                FeatureManager.getInstance(m_context).isDifferentDRM(m_sdkPlayer))) {
            FeatureManager.getInstance(m_context).destroyPlayer(this);
        }

        if (null == m_sdkPlayer) {
            m_sdkPlayer = APPCommonPlayerControlHelper.createPlayer(m_context, vopt);

            // Only a newly created player gets the analytics player config. A reused player is
            // reconfigured through setupOptions instead.
            if (null != m_sdkPlayer) {
                m_sdkPlayer.setPlayerConfig(m_analyticsListener.getPlayerConfig(null, m_context));
            }

            m_cSpecialFeatures = new CSpecialFeatures(this);
            voLog.d("@@@UIPlayer", "UIPlayer " + this + " create sdk player " + m_sdkPlayer);
        } else {
            FeatureManager.getInstance(m_context).setupOptions(m_sdkPlayer, true);
        }
        // This runs even when creation failed. The interface fields then all become null, and
        // methods that check them return errors instead of reaching an old player.
        setPlayerInterfaces(m_sdkPlayer);
        m_appAssetHelper.setPlayer(m_sdkPlayer);

        if (null == m_sdkPlayer) {
            voLog.e("@@@UIPlayer", "UIPlayer " + this + " create sdk player failed!");
            return;
        }

        TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.INIT_TIME);

        //Set file path such as device capability, license content to SDK.
        String userPath = CommonFunc.getUserPath(m_context);
        // For a user path "/sdcard/app" this gives "/sdcard/app/cap.xml".
        String cap = userPath + "/cap.xml";

        m_osmpConfiguration.setDeviceCapabilityByFile(cap);
        m_osmpConfiguration.setLicenseContent(CommonFunc.readAsset(m_context, "voVidDec.dat"));

        // The Youbora adapter is created once per UIPlayer and kept across player re-creation.
        if (npawAdapter == null) {
            initNpawAdapter();
        }

        m_analyticsListener.setPlayer(m_sdkPlayer);
        m_analyticsVoListener.setPlayer(m_sdkPlayer);

        // The earphone manager outlives re-creation and is only released in destroyPlayer. A
        // manager made here does not receive m_UIListener from this method.
        if (null == m_earphoneManager) {
            m_earphoneManager = new APPEarphoneManager(m_context);
        }

        // Attach the ad flow manager to the player
        m_cAdFlowMgr = CommonFunc.getCAdFlowManager();
        if (null != m_cAdFlowMgr) {
            m_cAdFlowMgr.setSDKPlayer(m_sdkPlayer);
            voLog.d("@@@UIPlayer", "[CAdFlow] UIPlayer attached m_cAdFlowMgr " + m_cAdFlowMgr + " to sdk player " + m_sdkPlayer);
        } else {
            voLog.d("@@@UIPlayer", "[CAdFlow] m_cAdFlowMgr is null");
        }
    }

    /**
     * The SDK player implements every interface, so all fields alias one object. Passing null
     * clears them together.
     */
    private void setPlayerInterfaces(VOCommonPlayer sdkPlayer) {
        m_osmpAnalytics = sdkPlayer;
        m_osmpStatus = sdkPlayer;
        m_osmpControl = sdkPlayer;
        m_osmpConfiguration = sdkPlayer;
        m_osmpRTSP = sdkPlayer;
        m_osmpHTTP = sdkPlayer;
        m_osmpAsset = sdkPlayer;
        m_osmpSubtitle = sdkPlayer;
    }

    /**
     * Destroys player.
     */
    public void destroyPlayer() {
        voLog.d("@@@UIPlayer", "UIPlayer destroyPlayer().");

        // Teardown depends on m_osmpControl, which is null exactly when no player exists.
        // Analytics and ad flow are detached before the player is destroyed, so they stop using it
        // first.
        if (null != m_osmpControl) {
            if (m_analyticsListener != null) {
                m_analyticsListener.destroy();
                m_analyticsListener.setPlayer(null);
            }

            if (m_analyticsVoListener != null) {
                m_analyticsVoListener.destroy();
                m_analyticsVoListener.setPlayer(null);
            }

            if (null != m_cAdFlowMgr) {
                m_cAdFlowMgr.setSDKPlayer(null);
                m_cAdFlowMgr = null;
                voLog.d("@@@UIPlayer", "[CAdFlow] UIPlayer detach m_cAdFlowMgr, m_cAdFlowMgr detach player");
            }

            voLog.d("@@@UIPlayer", "UIPlayer " + this + " uninit sdk player " + m_sdkPlayer);

            m_osmpControl.destroy();
            // The reference is cleared and the interface fields reset, so no field keeps the
            // destroyed player.
            m_sdkPlayer = null;
            setPlayerInterfaces(m_sdkPlayer);
        }

        if (null != m_earphoneManager) {
            m_earphoneManager.uninit();
            m_earphoneManager = null;
        }

        // Open parameters and VR state are reset even when no player existed.
        m_openParam = null;
        m_sphericalView = null;
        m_bVREnabled = false;
    }

    /**
     * Sets an area for video playback.
     *
     * @param view Object of the <code>View</code> class.
     *
     * @return The appropriate return value returned from the core SDK.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setPlayView(View view) {
        m_playView = view;
        voLog.d("@@@UIPlayer", "UIPlayer setPlayView " + view);

        if (null != m_osmpControl)
            return m_osmpControl.setView(view);
        else
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * @return Gets the current playing area.
     */
    public View getPlayView() {
        return m_playView;
    }

    /**
     * Sets the URL of the current playback.
     *
     * @param playerURL The URL of the video source.
     */
    public void setPlayerURL(String playerURL) {
        m_appPlayerURL = playerURL;
    }

    /**
     * @return Gets the URL of the current playback.
     */
    public String getPlayerURL() {
        return m_appPlayerURL;
    }

    /**
     * Client DVR follows the enable option on each open. A limit whose option item is absent is
     * passed as 0. The limits come from the first entry of each option's value list.
     */
    private void setupClientDVR() {
        if (null == m_osmpConfiguration || null == m_appBehavior)
            return;

        boolean value = false;
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_CLIENT_DVR_ID.getValue());
        if (null != item && item.getSelect() == 1)
            value = true;

        if (value) {
            item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SET_CLIENT_DVR_TIME_LIMIT_ID.getValue());
            long timeLimit = 0;
            if (null != item) {
                timeLimit = item.getValueListItem(0).getValue();
                voLog.i("@@@UIPlayer", "time limit: " + timeLimit);
            }

            item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SET_CLIENT_DVR_STORAGE_LIMIT_ID.getValue());
            long storageLimit = 0;
            if (null != item) {
                storageLimit = item.getValueListItem(0).getValue();
                voLog.i("@@@UIPlayer", "storage limit: " + storageLimit);
            }

            if (m_sdkPlayer != null) {
                voLog.i("@@@UIPlayer", "Enable client side DVR");
                m_sdkPlayer.enableClientSideDVR(timeLimit, storageLimit);
            }
        } else {
            if (m_sdkPlayer != null) {
                voLog.i("@@@UIPlayer", "Disable client side DVR");
                m_sdkPlayer.disableClientSideDVR();
            }
        }
    }

    /**
     * Gets the status of adFlow option.
     *
     * @return <code>true</code> if the adFlow is enabled.
     * <p>
     * <code>false</code> if the adFlow is not enabled.
     */
    public boolean isAdFlowEnabled() {
        if (null == m_appBehavior) {
            voLog.w("@@@UIPlayer", "m_appBehavior is null");
            return false;
        }
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_AD_FLOW.getValue());
        return (null != item && item.getSelect() == 1);
    }

    private boolean isAdFlowMgrReady() {
        return (isAdFlowEnabled() && null != m_cAdFlowMgr);
    }

    /**
     * Begins playback.
     *
     * @return The appropriate return value returned from the core SDK.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE start() {
        voLog.d("@@@UIPlayer", "UIPlayer start().");
        VOOSMPType.VO_OSMP_RETURN_CODE nRC = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        // ERR_IMPLEMENT is returned when no player has been created or no behavior manager is set.
        if (null == m_osmpConfiguration || null == m_appBehavior)
            return nRC;

        // DRM settings are checked before player options are applied. Any option failure aborts
        // start without opening.
        checkDRMSetting();

        nRC = updatePlayerOption();
        if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != nRC) {
            return nRC;
        }

        // With ad flow enabled and a manager attached, CAdFlowManager drives playback and calls
        // back into callPlayerOpen. Otherwise the source is opened directly with no subtitle.
        if (isAdFlowMgrReady()) { // use CAdFlow
            voLog.i("@@@UIPlayer", "Before calling CAdFlowManager start, m_appPlayerURL: " + m_appPlayerURL);
            nRC = m_cAdFlowMgr.start(this, m_appPlayerURL);
            voLog.i("@@@UIPlayer", "After calling CAdFlowManager start");
        } else { // SDK's open()
            nRC = callPlayerOpen(m_appPlayerURL, null);
            voLog.d("@@@UIPlayer", "UIPlayer start(), url: " + m_appPlayerURL);
        }

        return nRC;
    }

    /**
     * Calls the open method, which is for calling directly or as a callback from CAdFlowManager.
     *
     * @param sourceURL  The URL of the video source.
     * @param subtitleUrl The URL of the subtitle..
     *
     * @return The appropriate return value returned from the core SDK.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE callPlayerOpen(String sourceURL, String subtitleUrl) {
        // A null subtitle URL leaves any subtitle already set unchanged.
        if (subtitleUrl != null) {
            setSubtitleUrl(subtitleUrl);
        }

        TimeCal.printStartTime(TimeCal.API_TIME_TYPE.OPEN_TIME);
        // Open is always requested asynchronously.
        VOOSMPType.VO_OSMP_SRC_FLAG eSourceFlag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
        voLog.d("@@@UIPlayer", "UIPlayer open sync/async : " + eSourceFlag);
        VOOSMPType.VO_OSMP_SRC_FORMAT eSourceFmt = getPlayerSourceFormat();
        voLog.d("@@@UIPlayer", "UIPlayer open source format : " + eSourceFmt);
        VOOSMPOpenParam openParam = createPlayerOpenParam();
        // m_sdkPlayer is not checked here, so createPlayer must have succeeded before this is
        // called.
        VOOSMPType.VO_OSMP_RETURN_CODE returnCode = m_sdkPlayer.open(sourceURL, eSourceFlag, eSourceFmt, openParam);
        TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_TIME);
        voLog.i("@@@UIPlayer", "The open url is : " + sourceURL);
        // DVR is configured after open() on every call, including each source opened via ad flow.
        setupClientDVR();

        // Prepare the next source in the list, if any
        if (m_prepareURLList != null && m_prepareURLIndex < m_prepareURLList.length) {
            // The prepared source gets its own open parameter object, not the one passed to
            // open().
            VOOSMPType.VO_OSMP_RETURN_CODE prepareCode = m_sdkPlayer.prepare(m_prepareURLList[m_prepareURLIndex], createPlayerOpenParam());
            voLog.i("@@@UIPlayer", "Prepare source: " + m_prepareURLList[m_prepareURLIndex] + ", return code is: " + prepareCode);
        }
        // The index advances on every open, even with no list set. The first open prepares entry
        // 0, the next open entry 1, and so on. Once the index reaches the list length, nothing
        // more is prepared.
        m_prepareURLIndex++;

        return returnCode;
    }

    /**
     * @return Gets the player state.
     */
    public VOOSMPType.VO_OSMP_STATE getPlayerState() {
        if (null != m_osmpStatus)
            return m_osmpStatus.getPlayerState();
        else
            return null;
    }

    /**
     * Check whether the state is currently playing or not.
     *
     * @return <code>true</code> if it is now playing.
     * <p>
     * <code>false</code> otherwise.
     */
    public boolean isNowPlaying() {
        // This requires a created player. Unlike getPlayerState, it does not check m_osmpStatus
        // for null.
        VOOSMPType.VO_OSMP_STATE state = m_osmpStatus.getPlayerState();
        return (state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
    }
}
