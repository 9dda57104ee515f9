package com.telvinex.AppPlayerCommonFeatures;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.npaw.youbora.lib6.telvinex.TelvinexAdapter;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppUI.FeatureManager;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Employ this class as a medium to contact with the TelviNex player.
 */
public class UIPlayer {
    
	/**
	 * This is static and therefore shared by every UIPlayer instance.
	 */
	private static SharedPreferences m_spMain = null;
    private VOCommonPlayerConfiguration m_osmpConfiguration = null;
    private final APPCommonPlayerAssetHelper m_appAssetHelper = new APPCommonPlayerAssetHelper();

    private VOCommonPlayer m_sdkPlayer = null;
    private AppBehaviorManager m_appBehavior = null;
    private Context m_context = null;
    private String m_verificationString = null;
    
    private TelvinexAdapter npawAdapter;
    private Plugin npawPlugin;
    
    /**
     * Store video decoder type for open param.
     */
	private VOOSMPType.VO_OSMP_DECODER_TYPE m_videoDecoderType = null;

    /**
     * Store audio decoder type for open param.
     */
	private VOOSMPType.VO_OSMP_DECODER_TYPE m_audioDecoderType = null;
	private boolean m_bIsHWCodecSupported = true;

    private VOOSMPOpenParam m_openParam = null;

    private Toast toast = null;

    public String get2ndPlayerUrl() {
        String url = null;
        OptionItem item2ndPlayerEnabled = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_2ND_PLAYER_URL_ENADLED_ID
                .getValue());
        if (item2ndPlayerEnabled != null) {
            if (item2ndPlayerEnabled.getSelect() == 1) { // The checkbox is checked.
                voLog.d("@@@UIPlayer", "UIPlayer 2ndPlayer URL is enabled");
                OptionItem urlOf2ndPlayer = m_appBehavior
                        .getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_2ND_PLAYER_URL_INPUT_ID.getValue());
                if (urlOf2ndPlayer != null) {
                    // Preferences are keyed by the option id as a string. The first value-list
                    // item is the default when nothing has been stored yet.
                    url = m_spMain.getString(String.valueOf(urlOf2ndPlayer.getId()),
                            String.valueOf(urlOf2ndPlayer.getValueListItem(0).getValue()));
                }
                // A URL of five characters or fewer counts as no URL, so a short or empty stored
                // value disables the second player even when the checkbox is checked.
                if (url != null && url.length() > 5) {
                    return url; // return url of 2nd player
                }
            } else {
                voLog.d("@@@UIPlayer", "UIPlayer 2ndPlayer URL is disabled");
            }
        }
        return null; // return null URL means don't use 2nd player.
    }

    /**
     * The numbers are not in declaration order. Only valueOf(int) and getValue() tie a constant to
     * its number, so reordering the constants is harmless but changing a number is not.
     */
    public enum APP_UI_EVENT_ID {
        APP_UI_EVENT_PLAY_COMPLETE(1),
        APP_UI_EVENT_VIDEO_ASPECT_RATIO(14),
        APP_UI_EVENT_VIDEO_SIZE_CHANGED(15),
        APP_UI_EVENT_VIDEO_STOP_BUFFER(4),
        APP_UI_EVENT_AUDIO_STOP_BUFFER(6),
        APP_UI_EVENT_VIDEO_START_BUFFER(3),
        APP_UI_EVENT_AUDIO_START_BUFFER(5),
        APP_UI_EVENT_RECOVER_NORMALPLAYBACK(71),

        APP_UI_EVENT_PD_DOWNLOAD_POSITION(33554549),
        APP_UI_EVENT_PD_BUFFERING_PERCENT(33554550),
        APP_UI_EVENT_OPEN_FINISHED(33554448),

        APP_UI_EVENT_PROGRAM_CHANGED(33554545),
        APP_UI_EVENT_PROGRAM_RESET(33554546),

        APP_UI_EVENT_EARPHONE_UNPLUGGED(33554547),
        APP_UI_EVENT_SERVER_UTC_TIMEOFFSET(33554564),

        // Streaming downloader events
        APP_UI_EVENT_STREAMING_DOWNLOADER_OPEN_COMPLETE(268435457),
        APP_UI_EVENT_STREAMING_DOWNLOADER_MANIFEST_OK(268435458),

        // Ad flow events
        APP_UI_EVENT_ADFLOW_BREAK_START(50331904),
        APP_UI_EVENT_ADFLOW_POD_START(50331905),
        APP_UI_EVENT_ADFLOW_AD_START(50331906),
        APP_UI_EVENT_ADFLOW_BREAK_END(50331907),
        APP_UI_EVENT_ADFLOW_POD_END(50331908),
        APP_UI_EVENT_ADFLOW_START(50331909),
        APP_UI_EVENT_ADFLOW_START_SKIPPABLE(50331910),
        APP_UI_EVENT_ADFLOW_END(50331911),

        APP_UI_EVENT_ID_UNDEFINED(-1),
        ;

        private final int value;

        APP_UI_EVENT_ID(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * This is a linear search by number, not by ordinal. If two constants share a number, the
         * first declared one wins. Unknown IDs are logged in hex and mapped to
         * APP_UI_EVENT_ID_UNDEFINED rather than throwing.
         */
        public static APP_UI_EVENT_ID valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            voLog.e("@@@APPUIListener", "@@@APP_UI_EVENT_ID isn't match. id = " + Integer.toHexString(value));
            return APP_UI_EVENT_ID_UNDEFINED;
        }
    }

    public interface APPUIEventListener {
        public VOOSMPType.VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID nID, int nParam1, int nParam2, Object obj);
    }

    public void setPlayerActivity(Activity activity){
        // npawPlugin must already exist; no null check is made here.
        npawPlugin.setActivity(activity);
    }
    
    /**
     * Init Nice People at Work YouBora Video Analytics adapter
     */
    private void initNpawAdapter() {
        // m_sdkPlayer and npawPlugin must already be set, because the adapter wraps the player and
        // is handed straight to the plugin.
        npawAdapter = new TelvinexAdapter(m_sdkPlayer);
        npawAdapter.setVoCommonPlayerListener(m_listenerEvent);
        npawPlugin.setAdapter(npawAdapter);
    }
    
    private void checkDRMSetting() {
        // DRM is configured only when both the verification string and the configuration exist.
        // Otherwise the call does nothing.
        if (m_verificationString == null || m_osmpConfiguration == null) {
            return;
        }

        String sNativeLibPath = CommonFunc.getUserNativeLibPath(m_context);
        m_osmpConfiguration.setDRMFilePath(sNativeLibPath);

        m_osmpConfiguration.setDRMVerificationInfo(CommonFunc.creatVerificationInfo(m_verificationString));

        voLog.i("@@@UIPlayer", "App set DRM verificationString");
    }

    /**
     * Obtain player source format.
     * 
     * @return push PD format if push PD is enabled, otherwise auto detect
     */
    public VOOSMPType.VO_OSMP_SRC_FORMAT getPlayerSourceFormat() {
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEPUSHPD_ID
                .getValue());
        // A select value of 1 means the push PD checkbox is checked. Any other value, or a missing
        // item, falls back to auto detect.
        if (item != null && item.getSelect() == 1) {
            voLog.d("@@@UIPlayer", "UIPlayer enable pushPD:true");
            return VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_FFSTREAMING_PUSHPD;
        } else {
            return VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
        }
    }

    /**
     * Get the currently set player-open parameters.
     * 
     * @return if the parameters have not been set, this may return <code>null</code>
     */
    public VOOSMPOpenParam getPlayerOpenParam() {
        return m_openParam;
    }

    /**
     * Create a VOOSMPOpenParam holding the initialization values the player 
     * needs during the open stream phase.
     * <p>The created param can be obtained by method <code>getPlayerOpenParam()</code> 
     * after this method is called.</p>
     * <p>This method calls private methods setupOpenParam(), checkPlayerDecoderType(), 
     * and getPlayerOpenDuration().</p>
     * 
     * @return the created open param
     */
    public VOOSMPOpenParam createPlayerOpenParam() {
        // The same VOOSMPOpenParam object is reused and refilled on every call, so any reference
        // obtained earlier sees the new values.
        if (m_openParam == null) {
            m_openParam = new VOOSMPOpenParam();
        }
        m_openParam.setDrmLicenseManager(FeatureManager.getInstance(m_context).getLicenseManager());
        setupOpenParam(m_openParam);
        return m_openParam;
    }

    /**
     * Set up the decoder type and open duration of the open param from
     * AppBehaviorManager.
     * @param openParam
     * the open param to set up
     */
    private void setupOpenParam(VOOSMPOpenParam openParam) {
        // Check audio and video decoder type before set them to open param
        checkPlayerDecoderType();
        // Both decoder types are non-null here only because checkPlayerDecoderType() ran just
        // above. The audio and video values are combined with a bitwise OR into one decoder-type
        // field, so each must occupy its own bits.
        openParam.setDecoderType(m_videoDecoderType.getValue() | m_audioDecoderType.getValue());
        voLog.d("@@@UIPlayer", "UIPlayer set videoDecoderType: " + m_videoDecoderType + ", set audioDecoderType: "
                + m_audioDecoderType);

        long openDuration = getPlayerOpenDuration();
        openParam.setDuration(openDuration);
        voLog.d("@@@UIPlayer", "UIPlayer setOpenDuration:" + openDuration);
    }

    /**
     * Check the player decoder type from the app behavior options.
     */
    private void checkPlayerDecoderType() {
        // Both option items must exist, since getSelect() is called on them directly. The selected
        // index is passed to VO_OSMP_DECODER_TYPE.valueOf() as-is.
        m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.valueOf(
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_AUDIODECODERTYPE_ID.getValue()).getSelect());
        m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.valueOf(
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEODECODERTYPE_ID.getValue()).getSelect());

        // Fall back to software decoders when HW codec is not supported, then reset the flag.
        if (m_bIsHWCodecSupported == false) {
            m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
            m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW;
            m_bIsHWCodecSupported = true;
        }

    }

    /**
     * Get open duration value from SharedPreferences, or -1 if not available.
     */
    private long getPlayerOpenDuration() {
        // Only push PD uses a configured open duration. Every other format, an empty string or an
        // unparsable number gives -1.
        if (getPlayerSourceFormat() == VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_FFSTREAMING_PUSHPD) {
            OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETPUSHPDOPENDURATION_ID.getValue());
            String strOpenDuration = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item
                    .getValueListItem(0).getValue()));
            if (strOpenDuration != null && !strOpenDuration.isEmpty()) {
                try {
                    return Long.parseLong(strOpenDuration);
                } catch (NumberFormatException e) {
                    voLog.d("@@@UIPlayer", "Input invalid value.");
                    e.printStackTrace();
                }
            }
        }
        return -1L;
    }

    private int getOptionItemIntValue(AppBehaviorManagerImpl.OPTION_ID optionID) {
        OptionItem item = m_appBehavior.getOptionItemByID(optionID.getValue());
        String str = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item
                .getValueListItem(0).getValue()));
        // -1 is returned when parsing fails, so a stored "-1" cannot be told apart from invalid
        // input.
        int nVal = -1;
        try {
        	nVal = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}        
        
        return nVal;
    }

    private void showTextToast(String text) {
        // A single Toast is kept and its text replaced, so a new message updates the one already
        // shown instead of queueing another.
        if (toast == null) {
            toast = Toast.makeText(m_context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Enable or disable live streaming DVR position in the player.
     * 
     * @param bEnable
     * Set to true to enable or false to disable
     * @return the return code of the player
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean bEnable) {
        return m_sdkPlayer.enableLiveStreamingDVRPosition(bEnable);
    }

    public APPCommonPlayerAssetHelper getAssetHelper() {
        return m_appAssetHelper;
    }

    public int getLicenseLeftDays() {
        if (m_sdkPlayer != null) {
            return m_sdkPlayer.getLicenseLeftDays();
        }
        // -1 means there is no player to ask.
        return -1;
    }
    
    /**
     * Pass the view to the player's limitBAbyViewSize().
     * @param view the view to use; ignored if there is no player
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE limitBAbyViewSize(View view) {
        if (null != m_sdkPlayer) {
            return m_sdkPlayer.limitBAbyViewSize(view);
        }
        // With no player, this still reports VO_OSMP_ERR_NONE, so callers cannot tell the call was
        // skipped.
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

}
