package com.telvinex.AppPlayerCommonFeatures;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOCommonPlayerTimeListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOSynchronousType;

import java.util.Arrays;

/**
 * Applies the app behavior options to the OSMP player's control, configuration and asset-selection
 * objects, and holds the list of sources to prepare.
 */
public class UIPlayer {

	// The OSMP player object
	private VOCommonPlayerControl m_osmpControl = null;
	// A player configuration object
	private VOCommonPlayerConfiguration m_osmpConfiguration = null;
	// A player asset selection object
	private VOCommonPlayerAssetSelection m_osmpAsset = null;
	/**
	 * Source of every option read in updatePlaybackControlSettings. It must be set before that
	 * method runs.
	 */
	private AppBehaviorManager m_appBehavior = null;
	// URLs of the sources to prepare, and the position in that list
	private String[] m_prepareURLList = null;
	/**
	 * Index into m_prepareURLList. It is reset to 0 whenever the list is rebuilt, and has no
	 * meaning while the list is null.
	 */
	private int m_prepareURLIndex = 0;

	// Reads the app behavior options and applies them to the player's
	// control, configuration and asset objects.
	private void updatePlaybackControlSettings()
    {
        // Options missing from the behavior manager are skipped and leave that player setting
        // unchanged. The exceptions are the time listener, the prepare list and synchronous
        // playback, which are set on every call. All four player and manager fields must be
        // non-null before this runs.
        OptionItem stopKeepLastFramePreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCESTOPKEEPLASTFRAME_ID.getValue());
        if (stopKeepLastFramePreferenceItem != null) {
            // Only a select of exactly 1 enables keeping the last frame. Every other value sends
            // the opposite preference rather than leaving it unset.
            if (stopKeepLastFramePreferenceItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_STOP_KEEP_LAST_FRAME);
                voLog.d("@@@UIPlayer", "UIPlayer setStopKeepLastFrame: YES");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_STOP_KEEP_LAST_FRAME);
                voLog.d("@@@UIPlayer", "UIPlayer setStopKeepLastFrame: NO");
            }
        }

        // Presentation Delay Time
        OptionItem enablePresentationDelayTimeItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEPRESENTATIONDELAYTIME_ID.getValue());
        if (null != enablePresentationDelayTimeItem) {
            if (enablePresentationDelayTimeItem.getSelect() == 1) {
                OptionItem presentationDelayTimeItem =
                        m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_PRESENTATIONDELAYTIME_ID.getValue());
                if (null != presentationDelayTimeItem) {
                    // The value comes from the first value-list entry, so this option needs at
                    // least one entry.
                    int delayTime = presentationDelayTimeItem.getValueListItem(0).getValue();
                    VOOSMPType.VO_OSMP_RETURN_CODE retCode = m_osmpConfiguration.setPresentationDelay(delayTime);
                    voLog.d("@@@UIPlayer", "UIPlayer setPresentationDelay: " + delayTime);
                    // A license failure is passed to BasePlayer only when a non-negative delay was
                    // requested. Other return codes are only logged.
                    if (delayTime >= 0 && VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL == retCode) {
                        voLog.w("@@@UIPlayer", "setPresentationDelay license check fail, retCode:" + retCode);
                        BasePlayer.getBasePlayerInstance().onProcessReturnCode("setPresentationDelay", retCode);
                    }
                }

                OptionItem latencyWindowLengthItem =
                        m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_LATENCY_WINDOW_LENGTH.getValue());
                if (null != latencyWindowLengthItem) {
                    int latencyWindowLength = latencyWindowLengthItem.getValueListItem(0).getValue();
                    m_osmpConfiguration.setLatencyWindowLength(latencyWindowLength);
                    voLog.d("@@@UIPlayer", "UIPlayer setLatencyWindowLength: " + latencyWindowLength);
                }
            } else {
                // The delay is reset to -1 only once per change of the enable option, because the
                // changed flag is cleared right after. The latency window below, in contrast, is
                // set to -1 on every call while the option is off.
                if (enablePresentationDelayTimeItem.getStatusChanged()) {
                    m_osmpConfiguration.setPresentationDelay(-1);
                    enablePresentationDelayTimeItem.setStatusChanged(false);
                    voLog.d("@@@UIPlayer", "UIPlayer setPresentationDelay: -1");
                }

                m_osmpConfiguration.setLatencyWindowLength(-1);
            }
        }

        OptionItem seekPrecisePreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCESEEKPRECISE_ID.getValue());
        if (null != seekPrecisePreferenceItem) {
            if (seekPrecisePreferenceItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SEEK_PRECISE);
                voLog.d("@@@UIPlayer", "UIPlayer setSeekPrecise: YES");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_SEEK_PRECISE);
                voLog.d("@@@UIPlayer", "UIPlayer setSeekPrecise: NO");
            }
        }

        // Hdcp Policy Type
        OptionItem hdcpPolicyTypeItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HDCPPOLICY_ID.getValue());
        if (null != hdcpPolicyTypeItem) {
            // The select index is used directly as an HDCP policy value, so the option's choices
            // must line up with that enum's values.
            VOOSMPType.VO_OSMP_HDCP_POLICY hdcpPolicyType = VOOSMPType.VO_OSMP_HDCP_POLICY.valueOf(hdcpPolicyTypeItem.getSelect());
            m_osmpConfiguration.setHDCPPolicy(hdcpPolicyType);
            voLog.d("@@@UIPlayer", "UIPlayer setHDCPPolicy:" + hdcpPolicyType);
        }

        OptionItem audioSwitchImmediatelyPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCEAUDIOSWITCHIMMEDIATELY_ID.getValue());
        if (null != audioSwitchImmediatelyPreferenceItem) {
            if (audioSwitchImmediatelyPreferenceItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SELECT_AUDIO_SWITCH_IMMEDIATELY);
                voLog.d("@@@UIPlayer", "UIPlayer setAudioSwitchImmediately: YES");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_SELECT_AUDIO_SWITCH_IMMEDIATELY);
                voLog.d("@@@UIPlayer", "UIPlayer setAudioSwitchImmediately: NO");
            }
        }

        OptionItem subtitleSwitchImmediatelyPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCESUBTITLESWITCHIMMEDIATELY_ID.getValue());
        if (null != subtitleSwitchImmediatelyPreferenceItem) {
            if (subtitleSwitchImmediatelyPreferenceItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SELECT_SUBTITLE_SWITCH_IMMEDIATELY);
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_SELECT_SUBTITLE_SWITCH_IMMEDIATELY);
            }
        }

        OptionItem enableUTCTimingElement =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_UTC_TIMING_ELEMENT.getValue());
        // The UTC timing configuration is added only while the option is on. When it is off, no
        // configuration call is made here.
        if ((enableUTCTimingElement != null) && (enableUTCTimingElement.getSelect() == 1)) {
            voLog.d("@@@UIPlayer", "UIPlayer Enable UTC Timing Element");
            OptionItem UTCTimingElementConfig =
                    m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_UTC_TIMING_ELEMENT_CONFIG.getValue());
            if (UTCTimingElementConfig != null) {
                String configJson = UTCTimingElementConfig.getValueListItem(0).getText();
                // An empty JSON string is never passed to addConfiguration.
                if (!configJson.isEmpty()) {
                    voLog.d("@@@UIPlayer", "UIPlayer UTC Timing Element Config: " + configJson);
                    m_osmpConfiguration.addConfiguration(configJson);
                }
            }
        }

        OptionItem liveLowLatencyPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_LIVE_LOW_LATENCY.getValue());
        if (null != liveLowLatencyPreferenceItem) {
            // The code starts as ERR_NONE so the warning below fires only when the player really
            // returns an error. A license failure is escalated to BasePlayer only on enable; a
            // failed disable is just logged.
            VOOSMPType.VO_OSMP_RETURN_CODE code = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            if (liveLowLatencyPreferenceItem.getSelect() == 1) {
                voLog.i("@@@UIPlayer", "enableLowLatencyMode: enable.");
                code = m_osmpConfiguration.enableLowLatencyMode(true);
                if(VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL == code){
                    voLog.w("@@@UIPlayer","enableLowLatencyMode license check fail, retCode:"+code);
                    BasePlayer.getBasePlayerInstance().onProcessReturnCode("enableLowLatencyMode", code);
                }
            } else {
                voLog.i("@@@UIPlayer", "enableLowLatencyMode: disable.");
                code = m_osmpConfiguration.enableLowLatencyMode(false);
            }
            if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != code) {
                voLog.w("@@@UIPlayer", "enableLowLatencyMode fail, retCode:" + code);
            }
        }

        OptionItem idrKeyFramesPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_IDR_KEYFRAMES.getValue());
        if (null != idrKeyFramesPreferenceItem) {
            // A select of 1 allows non-IDR keyframes. Any other value sets the NO_ALLOW preference
            // explicitly.
            if (idrKeyFramesPreferenceItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_ALLOW_NON_IDR_KEYFRAMES);
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_ALLOW_NON_IDR_KEYFRAMES);
            }
        }

        OptionItem enableSpatialAudioPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLESPATIALAUDIO_ID.getValue());
        if (null != enableSpatialAudioPreferenceItem) {
            VOOSMPType.VO_OSMP_RETURN_CODE code = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            if (enableSpatialAudioPreferenceItem.getSelect() == 1) {
                code = m_osmpConfiguration.enableSpatialAudio(true);
            } else {
                code = m_osmpConfiguration.enableSpatialAudio(false);
            }
            // Any code other than ERR_NONE is passed to BasePlayer, not only license failures,
            // even though the log text names the license check.
            if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != code) {
                voLog.w("@@@UIPlayer", "enableSpatialAudio license check fail, retCode:" + code);
                BasePlayer.getBasePlayerInstance().onProcessReturnCode("enableSpatialAudio", code);
            }
        }

        OptionItem enableTunnelingPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLETUNNELING_ID.getValue());
        if (null != enableTunnelingPreferenceItem) {
            VOOSMPType.VO_OSMP_RETURN_CODE code = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            if (enableTunnelingPreferenceItem.getSelect() == 1) {
                code = m_osmpConfiguration.enableTunneling(true);
            } else {
                code = m_osmpConfiguration.enableTunneling(false);
            }

            // As with spatial audio, every non-ERR_NONE code is escalated, whether tunneling was
            // being turned on or off.
            if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != code) {
                voLog.w("@@@UIPlayer", "enableTunneling license check fail, retCode:" + code);
                BasePlayer.getBasePlayerInstance().onProcessReturnCode("enableTunneling", code);
            }
        }

        OptionItem enablePreferredAudioLanguageItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEDEFAULTAUDIOLANGUAGE_ID.getValue());
        if (null != enablePreferredAudioLanguageItem &&
                enablePreferredAudioLanguageItem.getSelect() == 1) {
            OptionItem preferredAudioLanguageItem =
                    m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETDEFAULTAUDIOLANGUAGE_ID.getValue());
            if (null != preferredAudioLanguageItem) {
                String[] audioList =
                        preferredAudioLanguageItem.getValueListItem(0).getText().split("\\;");
                m_osmpAsset.setPreferredAudioLanguage(audioList);
                voLog.d("@@@UIPlayer", "UIPlayer setPreferredAudioLanguage:" + Arrays.toString(audioList));
            }
        }

        OptionItem decode1stFrameASAP =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCEDECODE1STFRAMEASAP_ID.getValue());
        if (null != decode1stFrameASAP) {
            if (decode1stFrameASAP.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_DECODE_1ST_FRAME_ASAP);
                voLog.d("@@@UIPlayer", "UIPlayer setDecodeFirstFrameASAP: TRUE");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_DECODE_1ST_FRAME_NORMAL);
                voLog.d("@@@UIPlayer", "UIPlayer setDecodeFirstFrameASAP: FALSE");
            }
        }

        // Anti Mirror
        OptionItem enableAntiMirror =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANTI_MIRROR_ID.getValue());
        if (null != enableAntiMirror) {
            // Any non-zero select turns this on, unlike most options here, which test for exactly
            // 1.
            m_osmpConfiguration.enableAntiMirror(enableAntiMirror.getSelect() != 0);
            voLog.d("@@@UIPlayer", "UIPlayer enableAntiMirror: " + (enableAntiMirror.getSelect() !=0));
        }

        // Recording
        OptionItem enableRecording =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_RECORDING_ID.getValue());
        if (null != enableRecording) {
            // Same non-zero test as anti mirror.
            m_osmpConfiguration.enableRecording(enableRecording.getSelect() != 0);
            voLog.d("@@@UIPlayer", "UIPlayer enableRecording: " + (enableRecording.getSelect() !=0));
        }

        OptionItem iframeFPSItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_IFRAME_FPS_ID.getValue());
        if (null != iframeFPSItem) {
            // The select index is used directly as a player preference value, so the option's
            // choices must map to valid preference entries.
            VOOSMPType.VO_OSMP_PREFERENCE iframeFPSType = VOOSMPType.VO_OSMP_PREFERENCE.valueOf(iframeFPSItem.getSelect());
            m_osmpControl.setPreference(iframeFPSType);
            voLog.d("@@@UIPlayer", "UIPlayer setIFrameFPS: " + iframeFPSType);
        }

        OptionItem iTimeZoneUTCTimeItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_TIMEZONE_UTCTIME_ID.getValue());
        if (null != iTimeZoneUTCTimeItem) {
            if (iTimeZoneUTCTimeItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_TIMEZONE_UTCTIME);
                voLog.d("@@@UIPlayer", "UIPlayer setTimeZoneUTCTime: TRUE");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_TIMEZONE_UTCTIME);
                voLog.d("@@@UIPlayer", "UIPlayer setTimeZoneUTCTime: FALSE");
            }
        }

        OptionItem iCardboardStyleItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_CARDBOARD_STYLE_ID.getValue());
        if (null != iCardboardStyleItem) {
            if (iCardboardStyleItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_VR_STYLE);
                voLog.d("@@@UIPlayer", "UIPlayer setCardboardVR: TRUE");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_NORMAL_STYLE);
                voLog.d("@@@UIPlayer", "UIPlayer setCardboardVR: FALSE");
            }
        }
        OptionItem enablePlayerTimeListener =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_PLAYER_TIME_LISTENER_ID.getValue());
        // A new listener instance is installed on every call. The listener is cleared when the
        // option is missing or set to 0.
        if (null != enablePlayerTimeListener && enablePlayerTimeListener.getSelect() != 0) {
            VOCommonPlayerTimeListener listener = new VOCommonPlayerTimeListenerImpl();
            m_osmpControl.setTimeListener(listener);
            voLog.d("@@@UIPlayer", "UIPlayer setTimeListener");
        } else {
            m_osmpControl.setTimeListener(null);
            voLog.d("@@@UIPlayer", "UIPlayer setTimeListener(null)");
        }
        //handle the source prepared feature
        OptionItem enablePrepareSource =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_PREPARE_CONTENT.getValue());
        OptionItem prepareURLListItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_PREPARE_CONTENT_LIST.getValue());
        // The list is rebuilt and the index rewound on every call while enabled, for example
        // "a;b;c" gives three entries at index 0. It is set to null when the feature is off or the
        // list option is missing.
        if(null != enablePrepareSource && enablePrepareSource.getSelect() != 0
                && null != prepareURLListItem) {
            String itemString = prepareURLListItem.getValueListItem(0).getText();
            voLog.i("@@@UIPlayer", "Prepared url list: " + itemString);
            m_prepareURLList = itemString.split(";");
            m_prepareURLIndex = 0;
        } else {
            m_prepareURLList = null;
        }

        OptionItem enableAudioFocusHandling =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_REQUEST_AUDIOFOCUS.getValue());
        if (null != enableAudioFocusHandling) {
            voLog.i("@@@UIPlayer", "Enable Audio Focus Requesting: " + enableAudioFocusHandling.getSelect());
            // Only a select of exactly 1 enables audio focus management; any other value disables
            // it.
            m_osmpControl.enableAudioFocusManagement((enableAudioFocusHandling.getSelect() == 1));
        }
        // Configure synchronous playback {client,server} and remote playback server IP address.
        VOSynchronousType synType = VOSynchronousType.NOSYNC;
        String remoteServerIP = null;
        String synchroType = CommonFunc.getStringPreferenceValue("SYNC_TYPE");
        remoteServerIP = CommonFunc.getStringPreferenceValue("SYNC_REMOTE_IP");
        voLog.i("@@@UIPlayer", "Configure Synchronous Playback: SYNC_TYPE : " + synchroType + "SYNC_REMOTE_IP" + remoteServerIP);
        // A switch on a null String throws NullPointerException, so SYNC_TYPE must return a
        // non-null value. Any unrecognised value keeps the NOSYNC default. The NOSYNC case falls
        // through to default, which gives the same result.
        switch (synchroType) {
            case "CLIENT":
                synType = VOSynchronousType.CLIENT;
                break;
            case "SERVER":
                synType = VOSynchronousType.SERVER;
                break;
            case "NOSYNC":
                synType = VOSynchronousType.NOSYNC;
            default:
                break;
        }
        // Perform configuration of synchronous playback types
        m_osmpControl.configureSynchronousPlayback(synType, remoteServerIP);
    }
}
