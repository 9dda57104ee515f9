package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.Toast;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.npaw.youbora.lib6.telvinex.TelvinexAdapter;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppPlayerSpecialFeatures.CSpecialFeatures;
import com.telvinex.AppUI.FeatureManager;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAnalytics;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOCommonPlayerHTTPConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerRTSPConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerStatus;
import com.telvinex.OSMPPlayer.VOCommonPlayerSubtitle;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOOSMPSphericalVideoViewImpl;
import com.telvinex.Thumbnail.ThumbnailDisplayController;
import com.telvinex.Thumbnail.ThumbnailHandler;
import com.telvinex.Thumbnail.ThumbnailRequester;

//This class works as a bridge between view and our SDK player.
public class UIPlayer {

    /**
     * For forwarded events, the code this returns becomes the SDK callback's return value.
     */
    public interface APPUIEventListener {
        VOOSMPType.VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID eventId, int param1, int param2, Object obj);
    }

    private static final String TAG = "@@@UIPlayer";
    /**
     * This is static, so all UIPlayer instances share it.
     */
    private static SharedPreferences m_spMain = null;
    private TelvinexAdapter npawAdapter;

    //OSMP+ Player SDK interfaces, all the OSMP+ Player SDK feature functions work based on these interfaces.
    private VOCommonPlayerAnalytics m_osmpAnalytics = null;
    private VOCommonPlayerStatus m_osmpStatus = null;
    private VOCommonPlayerControl m_osmpControl = null;
    private VOCommonPlayerConfiguration m_osmpConfiguration = null;
    private VOCommonPlayerRTSPConfiguration m_osmpRTSP = null;
    private VOCommonPlayerHTTPConfiguration m_osmpHTTP = null;
    private VOCommonPlayerAssetSelection m_osmpAsset = null;
    private VOCommonPlayerSubtitle m_osmpSubtitle = null;

    private final APPCommonPlayerAssetHelper m_appAssetHelper = new APPCommonPlayerAssetHelper();
    private CSpecialFeatures m_cSpecialFeatures = null;
    private String m_appPlayerURL = null;

    private VOCommonPlayer m_sdkPlayer = null;
    private CAdFlowManager m_cAdFlowMgr = null;
    private AppBehaviorManager m_appBehavior = null;
    private Context m_context = null;
    private APPUIEventListener m_UIListener = null;
    private String m_verificationString = null;
    private VOOSMPType.VO_OSMP_DECODER_TYPE m_videoDecoderType = null;
    private VOOSMPType.VO_OSMP_DECODER_TYPE m_audioDecoderType = null;
    /**
     * This starts as true and is cleared by the first codec-not-supported event handled on a
     * hardware path.
     */
    private boolean m_bIsHWCodecSupported = true;
    private VOOSMPOpenParam m_openParam = null;
    private VOOSMPSphericalVideoViewImpl m_sphericalView = null;
    private View m_playView = null;
    private Toast toast = null;
    private ThumbnailRequester m_thumbnailRequester = null;
    private ThumbnailDisplayController m_thumbnailDisplayController = null;
    private boolean m_bVREnabled = false;

    private final VOCommonPlayerListener m_listenerEvent = new VOCommonPlayerListener() {
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID syncEventId, int param1, int param2, Object data) {
            // Sync events are not handled and return null rather than a return code.
            return null;
        }

        public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
            // ERR_NONE is returned unless a case that forwards to the UI listener replaces it with
            // the listener's return code.
            VOOSMPType.VO_OSMP_RETURN_CODE nRet = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            switch (nID) {
                default:
                    // Any event without its own case goes to the behavior manager with its
                    // original object.
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
                    break;
                case VO_OSMP_CB_THUMBNAILS_REQUEST_UPDATE:
                case VO_OSMP_CB_THUMBNAILS_REQUEST_URI_UPDATE:
                    // Thumbnail updates are dropped when no handler is set.
                    if (m_thumbnailHandler != null) {
                        m_thumbnailHandler.onUpdated(obj);
                    }
                    break;
                case VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH:
                    if (m_thumbnailHandler != null) {
                        // The request result comes from nParam2, while nParam1 is passed on to the
                        // handler.
                        final VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT result = VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.valueOf(nParam2);
                        if (result == VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.VO_OSMP_THUMBNAILS_REQUEST_FAILED) {
                            // A failed request is also reported to the behavior manager, with a
                            // null object, before the handler is told.
                            m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                        }
                        m_thumbnailHandler.onFinished(result, nParam1);
                    }
                    break;
                case VO_OSMP_CB_AUDIO_START_BUFFER:
                    voLog.d("@@@VOCommonPlayerListener", "UIPlayer onVOEvent: AUDIO_START_BUFFER, type: " + nParam1);
                    if (m_UIListener != null) {
                        // The UI event id is looked up by the SDK event's numeric value, so both
                        // enums must share the same values.
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_CB_VIDEO_START_BUFFER:
                    voLog.d("@@@VOCommonPlayerListener", "UIPlayer onVOEvent: VIDEO_START_BUFFER, type: " + nParam1);
                    // This starts the BUFFER_TIME measurement, which is closed at
                    // VIDEO_STOP_BUFFER.
                    TimeCal.printStartTime(TimeCal.API_TIME_TYPE.BUFFER_TIME);
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_CB_AUDIO_STOP_BUFFER:
                case VO_OSMP_CB_VIDEO_ASPECT_RATIO:
                case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
                case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION:
                case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT:
                case VO_OSMP_SRC_CB_PROGRAM_CHANGED:
                case VO_OSMP_SRC_CB_PROGRAM_RESET:
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.BUFFER_TIME);
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_CB_PLAY_COMPLETE:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.PLAY_COMPLETE);
                    // Check if we are in the preparation mode
                    if (m_prepareURLList != null && (m_prepareURLIndex - 1) < m_prepareURLList.length) {
                        // The current source is stopped and then closed before the next URL is
                        // opened on the same player.
                        m_sdkPlayer.stop();
                        m_sdkPlayer.close();
                        callPlayerOpen(m_prepareURLList[m_prepareURLIndex - 1], null);
                        // Returning here means the UI listener never receives PLAY_COMPLETE while
                        // a prepare list is active.
                        return nRet;
                    } else {
                        if (m_UIListener != null) {
                            nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                        }
                    }
                    break;
                case VO_OSMP_CB_CODEC_NOT_SUPPORT:
                    // This is true only when both the video and the audio decoder are set to
                    // software. One software decoder alone still takes the branch below.
                    Boolean useSW = m_videoDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW && m_audioDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
                    // If either decoder is hardware on API 14 or later, the event is reported here
                    // and the method returns, skipping the fallback ids below.
                    if (!useSW && android.os.Build.VERSION.SDK_INT >= 14) {
                        // The audio-software case reports on every callback and passes the event
                        // value as the object. The other case reports only while
                        // m_bIsHWCodecSupported is still true, so repeated callbacks are reported
                        // once.
                        if (m_audioDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW) {
                            m_bIsHWCodecSupported = false;
                            m_appBehavior.processEvent(-1979711486, nParam1, nParam2, nID.getValue());
                        } else if (m_bIsHWCodecSupported) {
                            m_bIsHWCodecSupported = false;
                            m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                        }
                        return nRet;
                    }

                    // Event id reported to the behavior manager depends on nParam1
                    int nID2v = -1979711486;
                    // A value of 1 in nParam1 selects the alternate id. Any other value keeps the
                    // first id.
                    if (nParam1 == 1) {
                        nID2v = -1979711487;
                    }

                    m_appBehavior.processEvent(nID2v, nParam1, nParam2, null);
                    break;
                case VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION:
                    // obj is cast to String as the error description.
                    showTextToast("CryptoException : errCode:" + nParam1 + ", errDescription:" + ((String) obj));
                    break;
                case VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION:
                    showTextToast("IllegalStateException : errCode:" + nParam1 + ", errDescription:" + ((String) obj));
                    break;
                case VO_OSMP_CB_AUDIO_RENDER_START:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_AUDIO_RENDER_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_CB_VIDEO_RENDER_START:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_VIDEO_RENDER_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_SRC_CB_OPEN_FINISHED:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_COMPLETE_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    // Thumbnails, the UI notification and the async start happen only when the
                    // open succeeded. A failed open still reaches the behavior manager above.
                    if (nParam1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                        if (m_UIListener != null) {
                            // The thumbnail requester is created only when a UI listener is set,
                            // and before the listener hears of the open.
                            createThumbnailReq();
                            nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                        }
                        voLog.d("@@@VOCommonPlayerListener", "state when received VO_OSMP_SRC_CB_OPEN_FINISHED: " + m_sdkPlayer.getPlayerState());

                        // The player state is checked again so that playback starts only if the
                        // player is still in OPENED when the callback runs.
                        if (m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED) {
                            // Check whether thumbnail display is available
                            if (isThumbnailAvailable()) {
                                m_thumbnailRequester.request();
                            }

                            // The RUN_TIME measurement brackets only the start call.
                            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
                            VOOSMPType.VO_OSMP_RETURN_CODE startRet = FeatureManager.getInstance(m_context).start(m_sdkPlayer);

                            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);
                            int rc = m_appBehavior.processReturnCode("Player async start", startRet.getValue());
                            // When the behavior manager returns 1, this returns ERR_NONE and drops
                            // any code the UI listener returned.
                            if(rc == 1) {
                                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                            }
                        }
                    }
                    break;
                case VO_OSMP_CB_PLAYSTATE_CHANGED:
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
                    break;
                case VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL:
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
                    break;
                case VO_OSMP_SRC_CB_PREFERRED_AUDIO_LANGUAGE:
                    voLog.d("@@@AppBehaviorManager", "[APP][EVENT]Received the preferred audio language, language is %s", obj);
                    break;
                case VO_OSMP_SRC_CB_PREFERRED_SUBTITLE_LANGUAGE:
                    voLog.d("@@@AppBehaviorManager", "[APP][EVENT]Received the preferred subtitle language, language is %s", obj);
                    break;
                case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_SEEK2LASTCHUNK:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TO_LATEST_TRUNK);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_SRC_CB_SEEK_COMPLETE:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_COMPLETE_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_SRC_CB_DRM_UNIQUE_IDENTIFIER_READY:
                    // The identifier is read from the player and passed on in place of obj.
                    String deviceID = m_sdkPlayer.getDRMUniqueIdentifier();
                    voLog.d("@@@AppBehaviorManager", "[APP][EVENT]ViewRight Web Client UniqueID is %s", deviceID);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, deviceID);
                    break;
                case VO_OSMP_SRC_CB_DRM_LAURL:
                    voLog.i("@@@VOCommonPlayerListener", "LAURL, VO_OSMP_SRC_CB_DRM_LAURL: " + obj);
                    // A null license URL is only logged. The DRM options are reconfigured only
                    // when a URL arrives.
                    if (obj != null) {
                        voLog.i("@@@VOCommonPlayerListener", "LAURL, DRM setupOptionsInternal ");
                        String internalLaUrl = (String) obj;
                        FeatureManager.getInstance(m_context).setupOptionsInternal(m_sdkPlayer, true, internalLaUrl);
                    }
                    break;
                case VO_OSMP_SRC_CB_DRM_FAIL:
                case VO_OSMP_SRC_CB_DRM_PROVISION_FINISH:
                case VO_OSMP_SRC_CB_DRM_WARNING:
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_SRC_CB_DRM_OPERATOR_DATA:
                    voLog.d("@@@VOCommonPlayerListener", "UIPlayer onVOEvent: Operator Data : " + (String) obj);
                    break;
                case VO_OSMP_CB_RECOVER_NORMALPLAYBACK:
                    if (m_UIListener != null) {
                        // This listener's return code is not passed back to the SDK.
                        m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_SRC_CB_SERVER_TIMEOFFSET:
                    // obj is unboxed as a Long, so this event must carry a Long.
                    voLog.i("@@@VOCommonPlayerListener", "VO_OSMP_SRC_CB_SERVER_TIMEOFFSET: " + ((Long) obj).longValue());
                    if (m_UIListener != null) {
                        m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_AD_CB_PLAYBACKINFO:
                case VO_OSMP_AD_CB_AD_START:
                case VO_OSMP_AD_CB_AD_END:
                case VO_OSMP_AD_CB_VIDEO_PROGRESS:
                case VO_OSMP_AD_CB_SKIPPABLE:
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
                    // A playlist reset restarts playback with stop then start and is not reported.
                    // Every other adaptive streaming error goes to the behavior manager.
                    if (nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC__ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_RESET.getValue()) {
                        stop();
                        start();
                    } else  {
                        m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
                    }
                    break;
            }
            return nRet;
        }
    };
    private final APPAnalyticsExport m_analyticsListener = new APPAnalyticsExport();
    private final APPAnalyticsVoExport m_analyticsVoListener = new APPAnalyticsVoExport();
    private final APPAudioRenderExportListener m_audioRenderExportListener = new APPAudioRenderExportListener();
    private APPEarphoneManager m_earphoneManager = null;
    private Options npawOptions;
    private Plugin npawPlugin;

    private ThumbnailHandler m_thumbnailHandler = null;

    /**
     * When this is non-null, completion opens entries from this list. The index is one past the
     * entry that will be opened.
     */
    private String[] m_prepareURLList = null;
    private int m_prepareURLIndex = 0;

}
