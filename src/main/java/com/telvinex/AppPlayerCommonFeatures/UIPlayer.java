/*
 * Wraps one SDK player for the app's screens and drives it from the app behavior options.
 * createPlayer builds or reuses the player and stores it in eight interface fields. start() pushes
 * every option group into the player and then opens m_appPlayerURL, either directly or through the
 * ad flow manager; destroyPlayer releases the player. SDK callbacks arrive in m_listenerEvent,
 * which is handed to the Youbora adapter, and are sent on to the AppBehaviorManager, the
 * APPUIEventListener or the thumbnail objects. Because the open is asynchronous, playback starts
 * in the open-finished callback or in resume(), not in start(). Nearly every method reads
 * m_appBehavior and the default SharedPreferences, so setBehavior must run before createPlayer or
 * start.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.npaw.youbora.lib6.telvinex.TelvinexAdapter;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl.OPTION_ID;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppPlayerSpecialFeatures.CSpecialFeatures;
import com.telvinex.AppUI.AssetDialog;
import com.telvinex.AppUI.BasePlayer;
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
import com.telvinex.OSMPPlayer.VOCommonPlayerTimeListener;
import com.telvinex.OSMPPlayer.VOOSMPAudioDolbyFeatures;
import com.telvinex.OSMPPlayer.VOOSMPHTTPProxy;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOSynchronousType;
import com.telvinex.OSMPPlayerImpl.VOOSMPSphericalVideoViewImpl;
import com.telvinex.Thumbnail.AllThumbnailRequester;
import com.telvinex.Thumbnail.BatchRangedThumbnailRequester;
import com.telvinex.Thumbnail.EmbeddedThumbnailHandler;
import com.telvinex.Thumbnail.ExternalThumbnailHandler;
import com.telvinex.Thumbnail.ThumbnailDisplayController;
import com.telvinex.Thumbnail.ThumbnailHandler;
import com.telvinex.Thumbnail.ThumbnailRequester;

import java.util.Arrays;

//This class works as a bridge between view and our SDK player.
/**
 * The UIPlayer class provides all player capabilities.
 * Employ this class as a medium to contact with the TelviNex player.
 */
public class UIPlayer {

    /**
     * The APPUIEventListener interface contains the UI event callback function
     * of APP.
     * For forwarded events, the code this returns becomes the SDK callback's return value.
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

    private static final String TAG = "@@@UIPlayer";
    /**
     * Static, so every instance shares it, and each constructor call reassigns it to the default
     * preferences of the context it receives. Stored option values are read from it using the
     * option item's id as the key: subtitle URL, subtitle font and colour settings, NTS values,
     * thumbnail URI and open duration.
     */
    private static SharedPreferences m_spMain = null;
    /**
     * Youbora adapter bound to the current SDK player. createPlayer replaces it whenever the
     * player object changes, and the adapter is also what receives m_listenerEvent.
     */
    private TelvinexAdapter npawAdapter;

    //OSMP+ Player SDK interfaces, all the OSMP+ Player SDK feature functions work based on these interfaces.
    private VOCommonPlayerAnalytics m_osmpAnalytics = null;
    /**
     * This field and the other interface fields around it hold the same VOCommonPlayer object,
     * assigned together by setPlayerInterfaces. They are null before createPlayer succeeds and
     * again after destroyPlayer, which is what the wrapper methods' null checks test.
     */
    private VOCommonPlayerStatus m_osmpStatus = null;
	// The OSMP player object
	private VOCommonPlayerControl m_osmpControl = null;
	// A player configuration object
	private VOCommonPlayerConfiguration m_osmpConfiguration = null;
    private VOCommonPlayerRTSPConfiguration m_osmpRTSP = null;
    private VOCommonPlayerHTTPConfiguration m_osmpHTTP = null;
	// A player asset selection object
	private VOCommonPlayerAssetSelection m_osmpAsset = null;
    private VOCommonPlayerSubtitle m_osmpSubtitle = null;

    /**
     * Final, so it outlives player re-creation. createPlayer points it at the current SDK player,
     * and that includes null when creation failed.
     */
    private final APPCommonPlayerAssetHelper m_appAssetHelper = new APPCommonPlayerAssetHelper();
    /**
     * Built for each newly created SDK player in createPlayer and returned unchanged by
     * getSpecialPlayer.
     */
    private CSpecialFeatures m_cSpecialFeatures = null;
    /**
     * URL that start() opens, set through setPlayerURL. The listener reuses it when it restarts
     * playback after a playlist reset.
     */
    private String m_appPlayerURL = null;

    /**
     * The object every interface field aliases. Methods that check it treat null as no player:
     * they return VO_OSMP_ERR_IMPLEMENT, 0, -1, null or an empty string, depending on the method.
     */
    private VOCommonPlayer m_sdkPlayer = null;
    /**
     * Fetched from CommonFunc in createPlayer and detached in destroyPlayer. start() and stop()
     * use it only while the ad-flow option is also selected; see isAdFlowMgrReady.
     */
    private CAdFlowManager m_cAdFlowMgr = null;
	/**
	 * Source of every option read in this class. It is set only through setBehavior, which ignores
	 * null, so once set it cannot be cleared.
	 */
	private AppBehaviorManager m_appBehavior = null;
    private Context m_context = null;
    /**
     * Receives the SDK events this wrapper forwards; for most of them its return value becomes the
     * callback's return code. The same listener is passed to the earphone manager.
     */
    private APPUIEventListener m_UIListener = null;
    /**
     * When non-null, checkDRMSetting turns it into DRM verification info and sends it to the
     * player on every start().
     */
    private String m_verificationString = null;
    /**
     * Store video decoder type for open param.
     */
	private VOOSMPType.VO_OSMP_DECODER_TYPE m_videoDecoderType = null;
    /**
     * Store audio decoder type for open param.
     */
	private VOOSMPType.VO_OSMP_DECODER_TYPE m_audioDecoderType = null;
    /**
     * Set to false by the listener when the SDK reports an unsupported codec. The next
     * checkPlayerDecoderType then forces both decoders to software and sets it back to true, so
     * the fallback applies to one open only.
     */
    private boolean m_bIsHWCodecSupported = true;
    /**
     * Reused by createPlayerOpenParam for every open and every prepare. destroyPlayer nulls it, so
     * a new player gets a new object.
     */
    private VOOSMPOpenParam m_openParam = null;
    /**
     * Created lazily by updateVideo360Settings once spherical or cubemap video is on. It is
     * stopped by stop(), paused and resumed by suspend and resume, and nulled by destroyPlayer.
     */
    private VOOSMPSphericalVideoViewImpl m_sphericalView = null;
    /**
     * Last view passed to setPlayView. It is kept even when no player existed to receive it.
     */
    private View m_playView = null;
    /**
     * Single toast reused by showTextToast, so a new message replaces the text of the current
     * toast. stop() cancels it.
     */
    private Toast toast = null;
    /**
     * Built after a successful open by createThumbnailReq, together with m_thumbnailHandler and
     * m_thumbnailDisplayController; stop() clears all three.
     */
    private ThumbnailRequester m_thumbnailRequester = null;
    private ThumbnailDisplayController m_thumbnailDisplayController = null;
    /**
     * Set by updateVideo360Settings when spherical or cubemap video is enabled. Only stop() and
     * destroyPlayer() reset it.
     */
    private boolean m_bVREnabled = false;

    /**
     * SDK callback target for this wrapper. In this class it is passed on only in initNpawAdapter,
     * which hands it to the Youbora adapter.
     */
    private final VOCommonPlayerListener m_listenerEvent = new VOCommonPlayerListener() {
        // Synchronous events are not handled; the callback returns null for them.
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID syncEventId, int param1, int param2, Object data) {
            return null;
        }

        // Dispatches each SDK event. Ids without their own case go to the behavior manager;
        // UI-relevant ids go to m_UIListener, and its answer is returned. Some ids drive player
        // actions: auto-start after an open, restart after a playlist reset, chaining of prepared
        // sources and the software-decoder fallback.
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
            // Default answer for events whose case sets no other code, including every event that
            // only reaches the behavior manager.
            VOOSMPType.VO_OSMP_RETURN_CODE nRet = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            switch (nID) {
                default:
                    // Events without a case of their own reach the behavior manager with the event
                    // object unchanged.
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
                    break;
                case VO_OSMP_CB_THUMBNAILS_REQUEST_UPDATE:
                case VO_OSMP_CB_THUMBNAILS_REQUEST_URI_UPDATE:
                    // The handler is null before the first successful open and after stop(), so
                    // thumbnail callbacks that arrive then are dropped.
                    if (m_thumbnailHandler != null) {
                        m_thumbnailHandler.onUpdated(obj);
                    }
                    break;
                case VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH:
                    if (m_thumbnailHandler != null) {
                        // nParam2 carries the request result, which is passed to the handler
                        // together with nParam1. Only a failed request is also reported to the
                        // behavior manager, without the event object.
                        final VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT result = VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.valueOf(nParam2);
                        if (result == VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.VO_OSMP_THUMBNAILS_REQUEST_FAILED) {
                            m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                        }
                        m_thumbnailHandler.onFinished(result, nParam1);
                    }
                    break;
                case VO_OSMP_CB_AUDIO_START_BUFFER:
                    // Audio buffering start is only logged and forwarded. The SDK id becomes an
                    // APP_UI_EVENT_ID by its numeric value, and an id with no matching constant
                    // becomes APP_UI_EVENT_ID_UNDEFINED.
                    voLog.d("@@@VOCommonPlayerListener", "UIPlayer onVOEvent: AUDIO_START_BUFFER, type: " + nParam1);
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_CB_VIDEO_START_BUFFER:
                    voLog.d("@@@VOCommonPlayerListener", "UIPlayer onVOEvent: VIDEO_START_BUFFER, type: " + nParam1);
                    // Starts the BUFFER_TIME measurement that the VIDEO_STOP_BUFFER case prints.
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
                    // These ids need nothing beyond forwarding. The UI listener's return value is
                    // returned to the SDK.
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                    // Prints the buffer time measured since VIDEO_START_BUFFER, then forwards the
                    // event.
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.BUFFER_TIME);
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_CB_PLAY_COMPLETE:
                    // Measures the time up to play completion before choosing between chaining a
                    // prepared source and telling the UI.
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.PLAY_COMPLETE);
                    // Check if we are in the preparation mode
                    if (m_prepareURLList != null && (m_prepareURLIndex - 1) < m_prepareURLList.length) {
                        // The finished source is stopped and closed before the prepared one is
                        // opened.
                        m_sdkPlayer.stop();
                        m_sdkPlayer.close();
                        callPlayerOpen(m_prepareURLList[m_prepareURLIndex - 1], null);
                        // Returns early so the UI listener never sees a completion that led to
                        // another source.
                        return nRet;
                    } else {
                        if (m_UIListener != null) {
                            nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                        }
                    }
                    break;
                case VO_OSMP_CB_CODEC_NOT_SUPPORT:
                    // True only when both decoders are already software, in which case no decoder
                    // is left to fall back to.
                    Boolean useSW = m_videoDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW && m_audioDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
                    // Hardware path on Ice Cream Sandwich or later. Clearing m_bIsHWCodecSupported
                    // makes the next open use software decoders. The audio-software branch reports
                    // every time. The other branch reports only while the flag is still true, so
                    // repeated callbacks before the next open produce one report.
                    if (!useSW && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (m_audioDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW) {
                            m_bIsHWCodecSupported = false;
                            // Reported under a fixed id, with the original event id passed as the
                            // event object.
                            m_appBehavior.processEvent(-1979711486, nParam1, nParam2, nID.getValue());
                        } else if (m_bIsHWCodecSupported) {
                            m_bIsHWCodecSupported = false;
                            m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                        }
                        // Returns without forwarding; the behavior manager decides what happens
                        // next.
                        return nRet;
                    }

                    // Event id reported to the behavior manager depends on nParam1
                    int nID2v = -1979711486;
                    if (nParam1 == 1) {
                        nID2v = -1979711487;
                    }

                    // No event object is passed here, unlike the audio-software branch above.
                    m_appBehavior.processEvent(nID2v, nParam1, nParam2, null);
                    break;
                case VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION:
                    // The event object is cast to String for the message. The toast replaces the
                    // text of any toast still showing.
                    showTextToast("CryptoException : errCode:" + nParam1 + ", errDescription:" + ((String) obj));
                    break;
                case VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION:
                    showTextToast("IllegalStateException : errCode:" + nParam1 + ", errDescription:" + ((String) obj));
                    break;
                case VO_OSMP_CB_AUDIO_RENDER_START:
                    // Render-start events close their open-to-render timers and then go to the
                    // behavior manager without the event object.
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_AUDIO_RENDER_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_CB_VIDEO_RENDER_START:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_VIDEO_RENDER_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                // The behavior manager hears about every open result, successful or failed, before
                // anything else happens.
                case VO_OSMP_SRC_CB_OPEN_FINISHED:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_COMPLETE_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    // Only a successful open, with nParam1 equal to VO_OSMP_ERR_NONE, builds
                    // thumbnails, notifies the UI and starts playback. A failed open is left to
                    // the behavior manager.
                    if (nParam1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                        if (m_UIListener != null) {
                            // Thumbnail objects are built before the UI is notified, so the UI can
                            // use them when it handles the event. They are built only while a UI
                            // listener is set.
                            createThumbnailReq();
                            nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                        }
                        voLog.d("@@@VOCommonPlayerListener", "state when received VO_OSMP_SRC_CB_OPEN_FINISHED: " + m_sdkPlayer.getPlayerState());

                        // The open is asynchronous (callPlayerOpen passes
                        // VO_OSMP_FLAG_SRC_OPEN_ASYNC), so playback is started here once the
                        // player reports the OPENED state.
                        if (m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED) {
                            // Check whether thumbnail display is available
                            if (isThumbnailAvailable() && m_thumbnailRequester != null) {
                                // Thumbnails are requested only when the option is on, the SDK
                                // reports them available and a requester was built.
                                m_thumbnailRequester.request();
                            }

                            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
                            // Playback starts through FeatureManager rather than directly on the
                            // player, timed as RUN_TIME.
                            VOOSMPType.VO_OSMP_RETURN_CODE startRet = FeatureManager.getInstance(m_context).start(m_sdkPlayer);

                            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);
                            // When processReturnCode gives 1, the callback returns
                            // VO_OSMP_ERR_NONE at once. Otherwise it returns the UI listener's
                            // answer.
                            int rc = m_appBehavior.processReturnCode("Player async start", startRet.getValue());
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
                    // Both seek callbacks print their timers and go to the behavior manager
                    // without the event object.
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TO_LATEST_TRUNK);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_SRC_CB_SEEK_COMPLETE:
                    TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_COMPLETE_TIME);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_SRC_CB_DRM_UNIQUE_IDENTIFIER_READY:
                    // The identifier is read from the player instead of the event object and
                    // passed on as the payload.
                    String deviceID = m_sdkPlayer.getDRMUniqueIdentifier();
                    voLog.d("@@@AppBehaviorManager", "[APP][EVENT]ViewRight Web Client UniqueID is %s", deviceID);
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, deviceID);
                    break;
                case VO_OSMP_SRC_CB_DRM_LAURL:
                    voLog.i("@@@VOCommonPlayerListener", "LAURL, VO_OSMP_SRC_CB_DRM_LAURL: " + obj);
                    // A non-null license URL delivered by the stream re-runs FeatureManager's DRM
                    // option setup with that URL.
                    if (obj != null) {
                        voLog.i("@@@VOCommonPlayerListener", "LAURL, DRM setupOptionsInternal ");
                        String internalLaUrl = (String) obj;
                        FeatureManager.getInstance(m_context).setupOptionsInternal(m_sdkPlayer, true, internalLaUrl);
                    }
                    break;
                case VO_OSMP_SRC_CB_DRM_FAIL:
                case VO_OSMP_SRC_CB_DRM_PROVISION_FINISH:
                case VO_OSMP_SRC_CB_DRM_WARNING:
                    // These DRM outcomes reach the behavior manager without their event object.
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
                    break;
                case VO_OSMP_SRC_CB_DRM_OPERATOR_DATA:
                    voLog.d("@@@VOCommonPlayerListener", "UIPlayer onVOEvent: Operator Data : " + (String) obj);
                    break;
                case VO_OSMP_CB_RECOVER_NORMALPLAYBACK:
                    if (m_UIListener != null) {
                        // The UI listener's answer is not kept for this event or the time-offset
                        // event, so both return VO_OSMP_ERR_NONE.
                        m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_SRC_CB_SERVER_TIMEOFFSET:
                    // The event object is cast to Long for the log, so the SDK must deliver a Long
                    // here.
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
                    // Ad events go to both the behavior manager and the UI; the UI's answer is
                    // returned.
                    m_appBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
                    if (m_UIListener != null) {
                        nRet = m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
                    }
                    break;
                case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
                    // A playlist reset restarts the whole open sequence. stop() closes the source
                    // and drops the thumbnail objects, and start() re-reads every option and opens
                    // m_appPlayerURL again. Other adaptive streaming errors go to the behavior
                    // manager.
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
    /**
     * The analytics helpers are final and outlive player re-creation. createPlayer and
     * updateAnalyticsSettings point them at the current player, and destroyPlayer points them at
     * null.
     */
    private final APPAnalyticsExport m_analyticsListener = new APPAnalyticsExport();
    private final APPAnalyticsVoExport m_analyticsVoListener = new APPAnalyticsVoExport();
    private final APPAudioRenderExportListener m_audioRenderExportListener = new APPAudioRenderExportListener();
    /**
     * Created once in createPlayer, kept through later createPlayer calls, and released only in
     * destroyPlayer.
     */
    private APPEarphoneManager m_earphoneManager = null;
    /**
     * The Youbora options and plugin are built once in the constructor. The plugin later receives
     * the adapter from initNpawAdapter and the activity from setPlayerActivity.
     */
    private Options npawOptions;
    private Plugin npawPlugin;

    /**
     * Receives thumbnail update and finish callbacks from the listener. createThumbnailReq builds
     * it as an external or an embedded handler, depending on the source.
     */
    private ThumbnailHandler m_thumbnailHandler = null;

	// URLs of the sources to prepare, and the position in that list
    private String[] m_prepareURLList = null;
	/**
	 * Index of the next entry to prepare. Every callPlayerOpen increments it, and it is reset to 0
	 * whenever updatePlaybackControlSettings re-reads the list.
	 */
	private int m_prepareURLIndex = 0;

    /**
     * The constructor of the UIPlayer class.
     *
     * @param context The context of the application.
     */
    public UIPlayer(Context context) {
        // Only context-level setup happens here; the SDK player is not created until createPlayer.
        voLog.d("@@@UIPlayer", "Create new instance of UIPlayer.");
        m_context = context;
        // Assigning the static field here means the most recently constructed instance decides
        // which preference store every instance reads.
        m_spMain = PreferenceManager.getDefaultSharedPreferences(context);

        //A download that was interrupted leaves its URL behind; tell the user and clear it.
        String dlmUrl = CommonFunc.getStringPreferenceValue("DOWNLOADING_URL");
        // A non-empty stored URL is taken as an interrupted download. The user gets a toast naming
        // it, and the value is cleared so the message appears once.
        if (!dlmUrl.isEmpty()) {
            String msg = "The previous download didn't stop normally, please re-download: " + dlmUrl;
            showTextToast(msg);
            CommonFunc.saveStringPreferenceValue("DOWNLOADING_URL", "");
        }

        // Youbora logging is set to its most verbose level on every construction.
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
        // Goes straight to the configuration interface, so the player must already exist from
        // createPlayer.
        return m_osmpConfiguration.setDRMFilePath(drmFilePath);
    }

    /**
     * Sets the UI listener.
     *
     * @param listener Object of the <code>APPUIEventListener</code> class.
     */
    public void setUIListener(APPUIEventListener listener) {
        // An existing earphone manager gets the listener too. A manager created later in
        // createPlayer takes whatever listener is stored at that time.
        m_UIListener = listener;
        if (m_earphoneManager != null)
            m_earphoneManager.setUIListener(listener);
    }

    /**
     * Sets the APP behavior manager.
     *
     * @param behavior Object of the <code>AppBehaviorManager</code> class.
     */
    public void setBehavior(AppBehaviorManager behavior) {
        // A null argument keeps the previous manager.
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
        // Needs both the thumbnail option selected (value 1) and the SDK reporting thumbnails for
        // the current source. Without a player the result is false.
        boolean bThumbnail = false;
        boolean bEnabled = false;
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
     * Creates player.
     *
     * @param activity The activity that hosts the player.
     */
    public void createPlayer(Activity activity) {
        voLog.d("@@@UIPlayer", "In UIPlayer " + this + " createPlayer");

        // The engine comes from the option's selected index. A missing option, or an index that
        // maps to VO_OSMP_PLAYER_ENGINE_MAX, keeps the default VOME2 engine.
        VOOSMPType.VO_OSMP_PLAYER_ENGINE vopt = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER; //default value
        OptionItem oi = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENGINETYPE_ID.getValue());
        if (null != oi && VOOSMPType.VO_OSMP_PLAYER_ENGINE.valueOf(oi.getSelect()) != VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_PLAYER_ENGINE_MAX)
            vopt = VOOSMPType.VO_OSMP_PLAYER_ENGINE.valueOf(oi.getSelect());

        voLog.d("@@@UIPlayer", "UIPlayer engine type:" + vopt);
        // INIT_TIME measures player creation or reuse; the measurement is printed only when a
        // player exists afterwards.
        TimeCal.printStartTime(TimeCal.API_TIME_TYPE.INIT_TIME);
        // An existing player goes to FeatureManager for destruction when the wanted engine differs
        // from its type or FeatureManager reports a different DRM.
        if (m_sdkPlayer != null && (m_sdkPlayer.getPlayerType() != vopt ||
                FeatureManager.getInstance(m_context).isDifferentDRM(m_sdkPlayer))) {
            FeatureManager.getInstance(m_context).destroyPlayer(this);
        }

        // A new player is built only if m_sdkPlayer is null at this point. Otherwise the existing
        // player is kept and only has its FeatureManager options set up again.
        if (null == m_sdkPlayer) {
            m_sdkPlayer = APPCommonPlayerControlHelper.createPlayer(m_context, vopt);

            if (null != m_sdkPlayer) {
                // A newly created player takes its player configuration from the analytics helper.
                m_sdkPlayer.setPlayerConfig(m_analyticsListener.getPlayerConfig(null, m_context));
            }

            // Each newly created player gets a fresh special-features object tied to this wrapper.
            m_cSpecialFeatures = new CSpecialFeatures(this);
            voLog.d("@@@UIPlayer", "UIPlayer " + this + " create sdk player " + m_sdkPlayer);
        } else {
            FeatureManager.getInstance(m_context).setupOptions(m_sdkPlayer, true);
        }
        // Runs even when creation failed, so every interface field becomes null and the wrapper
        // methods return their no-player results.
        setPlayerInterfaces(m_sdkPlayer);
        m_appAssetHelper.setPlayer(m_sdkPlayer);

        // Nothing after this point can run without a player; the failure is only logged.
        if (null == m_sdkPlayer) {
            voLog.e("@@@UIPlayer", "UIPlayer " + this + " create sdk player failed!");
            return;
        }

        TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.INIT_TIME);

        //Set file path such as device capability, license content to SDK.
        String userPath = CommonFunc.getUserPath(m_context);
        // Points the player at the device capability file under the user path, for example
        // '<userPath>/cap.xml'. The license content is read from the voVidDec.dat app asset.
        String cap = userPath + "/cap.xml";

        m_osmpConfiguration.setDeviceCapabilityByFile(cap);
        m_osmpConfiguration.setLicenseContent(CommonFunc.readAsset(m_context, "voVidDec.dat"));

        // The Youbora adapter wraps one player: a re-created player gets a new one, and with it the
        // event listener.
        if (npawAdapter == null || npawAdapter.getPlayer() != m_sdkPlayer) {
            // Runs on the first call and after every player change. A reused player keeps its
            // adapter and listener.
            initNpawAdapter();
        }

        // The analytics helpers follow the current player.
        m_analyticsListener.setPlayer(m_sdkPlayer);
        m_analyticsVoListener.setPlayer(m_sdkPlayer);

        // The earphone manager outlives re-creation and is only released in destroyPlayer. A
        // manager made here receives the current m_UIListener.
        if (null == m_earphoneManager) {
            m_earphoneManager = new APPEarphoneManager(m_context);
            m_earphoneManager.setUIListener(m_UIListener);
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
     * Stores the one player object under each SDK interface it implements. Passing null clears
     * every field at once, which the null checks throughout the wrapper rely on.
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
        // Releases in dependency order. The analytics helpers and the ad flow manager are detached
        // first, then the player is destroyed and every interface field is cleared. The earphone
        // manager, open param, spherical view and VR flag are dropped even when no player existed.
        voLog.d("@@@UIPlayer", "UIPlayer destroyPlayer().");

        // The block runs only while a player exists, so a second call leaves the player part
        // alone.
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

            // Destroy goes through the control interface, and the references are cleared right
            // after so no wrapper method reaches the destroyed player.
            m_osmpControl.destroy();
            m_sdkPlayer = null;
            setPlayerInterfaces(m_sdkPlayer);
        }

        if (null != m_earphoneManager) {
            // The earphone manager is released here and nowhere else, so the next createPlayer
            // builds a new one.
            m_earphoneManager.uninit();
            m_earphoneManager = null;
        }

        // The next createPlayerOpenParam therefore builds a new open param.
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
        // The view is remembered even without a player, but only passed to the SDK when the
        // control interface exists.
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
        // Only stored. start() reads it on the next call, and the listener reads it on a
        // playlist-reset restart.
        m_appPlayerURL = playerURL;
    }

    /**
     * @return Gets the URL of the current playback.
     */
    public String getPlayerURL() {
        return m_appPlayerURL;
    }

    /**
     * Runs right after every open, including opens of chained prepared sources. It returns at once
     * without a configuration interface or a behavior manager.
     */
    private void setupClientDVR() {
        if (null == m_osmpConfiguration || null == m_appBehavior)
            return;

        boolean value = false;
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_CLIENT_DVR_ID.getValue());
        if (null != item && item.getSelect() == 1)
            value = true;

        // With client DVR on, each limit comes from the first value-list entry of its option, and
        // 0 is passed for a missing option.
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

            // Client DVR is enabled only while a player exists.
            if (m_sdkPlayer != null) {
                voLog.i("@@@UIPlayer", "Enable client side DVR");
                m_sdkPlayer.enableClientSideDVR(timeLimit, storageLimit);
            }
        } else {
            // With the option off, client DVR is disabled explicitly on every open.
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
        // Without a behavior manager, ad flow counts as off.
        if (null == m_appBehavior) {
            voLog.w("@@@UIPlayer", "m_appBehavior is null");
            return false;
        }
        // Selection 1 means enabled; any other selection, or a missing option, means off.
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_AD_FLOW.getValue());
        return (null != item && item.getSelect() == 1);
    }

    /**
     * Ad flow is used only when the option is on and createPlayer found a manager, so both start()
     * and stop() depend on both conditions.
     */
    private boolean isAdFlowMgrReady() {
        return (isAdFlowEnabled() && null != m_cAdFlowMgr);
    }

    /**
     * Begins playback.
     *
     * @return The appropriate return value returned from the core SDK.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE start() {
        // Order matters. DRM verification is set first, then every option goes into the player,
        // and only if that succeeds is the URL opened. Playback itself begins later, in the
        // open-finished callback.
        voLog.d("@@@UIPlayer", "UIPlayer start().");
        VOOSMPType.VO_OSMP_RETURN_CODE nRC = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        // Without a player or a behavior manager, nothing is opened and VO_OSMP_ERR_IMPLEMENT is
        // returned.
        if (null == m_osmpConfiguration || null == m_appBehavior)
            return nRC;

        checkDRMSetting();

        nRC = updatePlayerOption();
        // Only the post-processing step can return an error here, and that error stops the open.
        if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != nRC) {
            return nRC;
        }

        if (isAdFlowMgrReady()) { // use CAdFlow
            voLog.i("@@@UIPlayer", "Before calling CAdFlowManager start, m_appPlayerURL: " + m_appPlayerURL);
            // The ad flow manager receives this wrapper along with the URL and may call
            // callPlayerOpen itself.
            nRC = m_cAdFlowMgr.start(this, m_appPlayerURL);
            voLog.i("@@@UIPlayer", "After calling CAdFlowManager start");
        } else { // SDK's open()
            // Direct open without a subtitle URL, so the path from updateSubtitleCommonItems stays
            // in place.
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
        // A null subtitle URL keeps the subtitle path already set by updateSubtitleCommonItems.
        if (subtitleUrl != null) {
            setSubtitleUrl(subtitleUrl);
        }

        TimeCal.printStartTime(TimeCal.API_TIME_TYPE.OPEN_TIME);
        // Always asynchronous; the open completes in the VO_OSMP_SRC_CB_OPEN_FINISHED callback.
        VOOSMPType.VO_OSMP_SRC_FLAG eSourceFlag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
        voLog.d("@@@UIPlayer", "UIPlayer open sync/async : " + eSourceFlag);
        // Push PD when its option is selected, auto-detect otherwise.
        VOOSMPType.VO_OSMP_SRC_FORMAT eSourceFmt = getPlayerSourceFormat();
        voLog.d("@@@UIPlayer", "UIPlayer open source format : " + eSourceFmt);
        // Built from the current options, including any software-decoder fallback triggered by an
        // earlier codec error.
        VOOSMPOpenParam openParam = createPlayerOpenParam();
        VOOSMPType.VO_OSMP_RETURN_CODE returnCode = m_sdkPlayer.open(sourceURL, eSourceFlag, eSourceFmt, openParam);
        TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.OPEN_TIME);
        voLog.i("@@@UIPlayer", "The open url is : " + sourceURL);
        // Client DVR is configured after each open, whatever its result.
        setupClientDVR();

        // Prepare the next source in the list, if any
        if (m_prepareURLList != null && m_prepareURLIndex < m_prepareURLList.length) {
            VOOSMPType.VO_OSMP_RETURN_CODE prepareCode = m_sdkPlayer.prepare(m_prepareURLList[m_prepareURLIndex], createPlayerOpenParam());
            voLog.i("@@@UIPlayer", "Prepare source: " + m_prepareURLList[m_prepareURLIndex] + ", return code is: " + prepareCode);
        }
        // Incremented even when nothing was prepared, so the play-complete check always sees
        // index-1 as the entry prepared last. Once the list runs out, the index keeps growing and
        // the check fails.
        m_prepareURLIndex++;

        return returnCode;
    }

    /**
     * @return Gets the player state.
     */
    public VOOSMPType.VO_OSMP_STATE getPlayerState() {
        // Null without a player.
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
        // Reads the status interface directly, so a player must exist. Only PLAYING counts; PAUSED
        // and OPENED return false.
        VOOSMPType.VO_OSMP_STATE state = m_osmpStatus.getPlayerState();
        return (state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
    }

        /**
         * Acts as a play/pause toggle: a paused player is started through FeatureManager, and a
         * playing one is paused. The state is read once, so at most one branch runs. Any other
         * state, or no player, returns VO_OSMP_ERR_IMPLEMENT.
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
     * Stops and then closes the source, so the next playback needs a fresh open through start().
     * Afterwards the ad flow manager, spherical view and thumbnail objects are reset, and the VR
     * flag is cleared for the next start to decide again.
     */
    public void stop() {
        voLog.d("@@@UIPlayer", "UIPlayer stop()");

        if (m_osmpControl != null) {

            // A toast still showing is cancelled along with the playback it belongs to.
            if(toast != null){
                toast.cancel();
            }
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.STOP_TIME);
            m_osmpControl.stop();
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.STOP_TIME);
            // Closing after stop releases the source; resume() cannot restart it, only a new open
            // can.
            m_osmpControl.close();
        }

        // The ad flow manager is told about the stop only when ad flow is active.
        if(isAdFlowMgrReady()) {
            m_cAdFlowMgr.onStop();
        }
        if(m_sphericalView != null)
        {
            m_sphericalView.stop();
        }
        // With the thumbnail objects gone, the listener ignores late thumbnail callbacks, and the
        // next successful open builds fresh ones.
        m_thumbnailRequester = null;
        m_thumbnailHandler = null;
        m_thumbnailDisplayController = null;

        m_bVREnabled = false;

    }

    /**
     * Pauses the spherical view first, then suspends the player with false as its flag. Without a
     * player the result is VO_OSMP_ERR_IMPLEMENT.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE suspend() {
        voLog.d("@@@UIPlayer", "UIPlayer suspend()");
        if(m_sphericalView != null){
            m_sphericalView.pause();
        }
        if(m_osmpControl != null){
            return m_osmpControl.suspend(false);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Resumes the spherical view, then the player with the given view.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE resume(Object view) {
        voLog.d("@@@UIPlayer", "UIPlayer resume, the view is "+view);
        if(m_sphericalView != null){
            m_sphericalView.resume();
        }
        if(m_osmpControl != null) {
            VOOSMPType.VO_OSMP_RETURN_CODE nRet = m_osmpControl.resume(view);

            // A player that comes back only OPENED is started here, as in the open-finished
            // callback, and that start's code replaces resume's.
            if (m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED) {
                voLog.d("@@@UIPlayer", "Call start() again due to VO_OSMP_STATE_OPENED state");
                if(isThumbnailAvailable() && m_thumbnailRequester != null){
                    m_thumbnailRequester.request();
                }
                return FeatureManager.getInstance(m_context).start(m_sdkPlayer);
            }

            return nRet;
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Only the ad flow manager receives configuration changes. Without active ad flow the result
     * is VO_OSMP_ERR_STATUS.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE notifyConfigurationChanged(Configuration newConfig) {
        voLog.i("@@@UIPlayer", "UIPlayer notifyConfigurationChanged");
        if(isAdFlowMgrReady()) {
            return m_cAdFlowMgr.notifyConfigurationChanged(newConfig);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
    }

    /**
     * The ad flow manager is told first, then the player, and the player's code is returned.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished()
    {
        voLog.d("@@@UIPlayer", "UIPlayer setSurfaceChangeFinished()");
        if(isAdFlowMgrReady()) {
            m_cAdFlowMgr.setSurfaceChangeFinished();
        }

        if(m_sdkPlayer != null && m_osmpControl != null)
        {
            return m_osmpControl.setSurfaceChangeFinished();
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Absolute seek, passed to the player unchanged and timed as SEEK_TIME.
     */
    public void seekTo(long lNewPosition) {
        if(m_osmpControl != null) {
            voLog.i("@@@UIPlayer", "UIPlayer seek to " + lNewPosition);

            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            m_osmpControl.setPosition(lNewPosition);
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
        }
    }

    /**
     * Converts a fraction of the seekable range into a position. Example: min 1000, max 61000 and
     * percent 0.5 give 60000 * 0.5 + 1000 = 31000.
     */
    public void seekTo(float percent)
    {
        voLog.d("@@@UIPlayer", "UIPlayer seekTo the  "+percent +" of video");
        if(m_sdkPlayer != null && m_osmpControl != null && m_osmpStatus != null) {
            long max = m_osmpStatus.getMaxPosition();
            long min = m_osmpStatus.getMinPosition();
            long duration = max - min;
            // An empty or reversed range falls back to the duration, with min still added. If the
            // duration is also 0 or less, no seek happens.
            if (duration <= 0) {
                duration = m_osmpStatus.getDuration();
            }
            if (duration <= 0) {
                return;
            }
            // The fractional result is truncated toward zero by the long cast.
            long lNewPosition = (long) (duration * percent + min);

            voLog.d("@@@UIPlayer", "UIPlayer seek to " + lNewPosition);
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            m_osmpControl.setPosition(lNewPosition);
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
        }
    }

    /**
     * 0 without a player.
     */
    public long getCurrentPosition() {
        long ret = 0;
        if(m_sdkPlayer != null && m_osmpStatus != null) {
            ret = m_osmpStatus.getPosition();
        }
        return ret;
    }

    /**
     * Left edge of the seek range: the player's minimum position, or 0 without a player.
     */
    public long getLeftPosition() {
        long ret = 0;
        if(m_sdkPlayer != null && m_osmpStatus != null) {
            ret = m_osmpStatus.getMinPosition();
        }
        return ret;
    }

    /**
     * Empty string without a player.
     */
    public String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module){
        String version = "";
        if(m_sdkPlayer != null && m_osmpStatus != null) {
            version = m_osmpStatus.getVersion(module);
        }
        return version;
    }

    /**
     * The UTC, PTS and PRFT positions are read straight from the player, so a player must exist.
     */
    public long getUTCPosition(){
        return m_sdkPlayer.getUTCPosition();
    }

    public long  getPTSPosition(){
        return m_sdkPlayer.getPTSPosition();
    }
    public long  getPRFTPosition(){
        return m_sdkPlayer.getPRFTPosition();
    }

    /**
     * Uses the status interface without a guard, so a player must exist.
     */
    public boolean isLiveStreaming()
    {
        return m_osmpStatus.isLiveStreaming();
    }

    /**
     * Right edge of the seek range: the maximum position for live streams, the duration otherwise,
     * and 0 without a player.
     */
    public long getRightPosition() {
        long ret = 0;
        if(m_sdkPlayer != null && m_osmpStatus != null) {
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
        // The string goes to the player unchanged. VO_OSMP_ERR_IMPLEMENT without a player.
        if(m_osmpConfiguration != null) {
            return m_osmpConfiguration.addConfiguration(configuration);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Direct switch of the audio effect. updatePostprocessingSettings sets it again from the
     * option on every start().
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE enableAudioEffect(boolean flag) {
        if(m_osmpConfiguration != null) {
            return m_osmpConfiguration.enableAudioEffect(flag);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitle(boolean flag) {
        // Subtitle calls need both the player and the subtitle interface and return
        // VO_OSMP_ERR_IMPLEMENT otherwise.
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
            // Previews the fixed text 'sample' in the given view.
            return m_osmpSubtitle.previewSubtitle("sample", view);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE commitSelection() {
        if (m_osmpAsset != null) {
            // The seek timer is reset before the selection is committed, and the commit itself is
            // timed separately.
            TimeCal.resetStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.COMMIT_SELECTION);
            VOOSMPType.VO_OSMP_RETURN_CODE ret = m_osmpAsset.commitSelection();
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.COMMIT_SELECTION);
            return ret;
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE clearSelection() {
        // Clears the pending asset selection; VO_OSMP_ERR_IMPLEMENT without a player.
        if (m_osmpAsset != null)
            return m_osmpAsset.clearSelection();

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setAudioSpeed(float speed)
    {
        // Passes the speed factor to the player unchanged; VO_OSMP_ERR_IMPLEMENT without a player.
        if(m_osmpConfiguration != null) {
             return m_osmpConfiguration.setAudioPlaybackSpeed(speed);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Null without a player.
     */
    public String getDRMUniqueIdentifier() {
        String str = null;
        if(m_osmpStatus != null)
        {
            str = m_osmpStatus.getDRMUniqueIdentifier();
        }
        return str;
    }
    /**
     * Passes the adapter object on, with isLibraryName forwarded as given.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setDRMAdapter(Object drmAdapter, boolean isLibraryName) {

        if(m_osmpConfiguration != null) {
            return m_osmpConfiguration.setDRMAdapter(drmAdapter, isLibraryName);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Only stored; checkDRMSetting applies it on the next start().
     */
    public void setVerificationString(String str)
    {
        m_verificationString = str;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsDisplayType(VOOSMPType.VO_OSMP_DISPLAY_TYPE eDisplayType)
    {
        // Needs both the player and the analytics interface.
        if(m_sdkPlayer != null && m_osmpAnalytics != null) {
            return m_osmpAnalytics.setAnalyticsDisplayType(eDisplayType);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Pushes every option group into the player in a fixed order. Only the post-processing group
     * returns a code, and anything other than VO_OSMP_ERR_NONE goes back to start(), which then
     * skips the open. Without a player it logs and returns VO_OSMP_ERR_NONE.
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

            // Common subtitle items run before the subtitle setting items, whose first step resets
            // every subtitle parameter.
            updateSubtitleCommonItems();

            updateSubtitleSettingItems();

            updateHTTPSettings();

            updateRTSPSettings();

            updateAnalyticsSettings();

            updateVideo360Settings();

            // Post-processing runs last, so its error cannot stop the groups before it from being
            // applied.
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
     * Builds the thumbnail pipeline for the just-opened source while the thumbnail option is on.
     * It consists of a requester, a handler that collects results, and a display controller that
     * shares the handler's thumbnail list.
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
                // Thumbnails are capped at a height of 480 for every source.
                m_sdkPlayer.setThumbnailMaxHeight(480);
            }

            item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_THUMBNAIL_URI_ID.getValue());
            if(item != null)
            {
                // Stored under the option id; '0' is the default when nothing was saved.
                String strOption = m_spMain.getString(String.valueOf(item.getId()), "0");
                // A stored URI counts only if it is not empty, '0' or 'Disabled'.
                boolean bExistThunbnail = !strOption.isEmpty() && !strOption.equals("0") && !strOption.equals("Disabled");

                // External thumbnails (URI set or DASH JPG) are fetched all at once; embedded ones in batches
                if(bExistThunbnail && VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE  == m_osmpAsset.setThumbnailURI(strOption) || m_sdkPlayer.getThumbnailType() == VOOSMPType.VO_OSMP_THUMBNAILS_TYPE.VO_OSMP_THUMBNAILS_DASH_JPG)
                {
                    m_thumbnailRequester = new AllThumbnailRequester(m_sdkPlayer);
                    m_thumbnailHandler = new ExternalThumbnailHandler(m_context);
                }else
                {
                    // Otherwise embedded thumbnails are requested in batches, with a request count
                    // of 10 and a count limit of 200.
                    int  thumbnailRequestCount = 10;
                    int  thumbnailCountLimit = 200;
                    m_thumbnailRequester = new BatchRangedThumbnailRequester(m_sdkPlayer, thumbnailRequestCount, thumbnailCountLimit);
                    m_thumbnailHandler = new EmbeddedThumbnailHandler(m_context);
                }

                // The controller reads the same collection the handler fills, so it sees new
                // thumbnails without copying.
                m_thumbnailDisplayController = new ThumbnailDisplayController(m_context, m_thumbnailHandler.getThumbnails(), m_thumbnailRequester);

                // When a request finishes, the handler notifies the requester first and then the
                // controller.
                m_thumbnailHandler.addRequestFinishListener(m_thumbnailRequester);
                m_thumbnailHandler.addRequestFinishListener(m_thumbnailDisplayController);


            }
        }
    }

    /**
     * Sends free-form configuration JSON, the persistent DRM license flag and an audio effect
     * configuration to the player, each only if its option exists.
     */
    private void updateMiscSettings()
    {
        OptionItem specialConfigItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SPECIAL_CONFIGURATION_ID.getValue());
        if(specialConfigItem != null)
        {
            // The JSON from the first value-list entry goes to the player unchanged; the result is
            // only logged.
            String json = specialConfigItem.getValueListItem(0).getText();
            voLog.i("@@@UIPlayer", "special configuration key-values:" + json);
            VOOSMPType.VO_OSMP_RETURN_CODE ret = m_osmpConfiguration.addConfiguration(json);
            voLog.i("@@@UIPlayer", "special configuration result: " + ret);
        }

        OptionItem persistentDrmLcsItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_PERSISTENT_DRMKEY.getValue());
        if(persistentDrmLcsItem != null)
        {
            boolean value = false;
            if(persistentDrmLcsItem.getSelect() == 1)
            {
                value = true;
            }
            // The persistent license flag is sent on every start while the option exists, as true
            // only for selection 1.
            m_osmpConfiguration.enablePersistentDrmLicense(value);
            voLog.d("@@@UIPlayer","UIPlayer enable persistentDrmLcs: " + value);
        }

        OptionItem cingoEffect = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_CINGO_EFFECT.getValue());
        if (cingoEffect != null)
        {
            // Read the Cingo Effect settings from "cingoeffect_config.json"; fall back to the default when it is missing or empty
            if (cingoEffect.getSelect() == 1) {
                String settingJsonStr;
                // Before Android 10 the file is read from the external storage root; from Android
                // 10 on, from the app's own external files directory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        settingJsonStr = CommonFunc.readFile(m_context,
                                Environment.getExternalStorageDirectory() +
                                      "/cingoeffect_config.json", false);
                } else {
                        settingJsonStr = CommonFunc.readFile(m_context,
                                        m_context.getExternalFilesDir(null) + "/cingoeffect_config.json",
                                        false);
                }
                if (settingJsonStr != null && !settingJsonStr.isEmpty())
                {
                     // The file content goes to the player unchanged, as configuration JSON.
                     m_osmpConfiguration.addConfiguration(settingJsonStr);
                     voLog.d("@@@UIPlayer", "UIPlayer CingoEffectSetting: turn on.");
                }
                else
                {
                    voLog.d("@@@UIPlayer", "UIPlayer CingoEffectSetting: turn on. Use defalut setting.");
                    String defaultSetting = "{" +
                                    "\"CingoEffect\":{" +
                                        "\"Enable\":\"turn_on\"" +
                                    "}}";
                     m_osmpConfiguration.addConfiguration(defaultSetting);
                }
            } else {
                // With the option off, the effect is switched off explicitly on every start.
                String defaultSetting = "{" +
                        "\"CingoEffect\":{" +
                        "\"Enable\":\"turn_off\"" +
                            "}}";
                m_osmpConfiguration.addConfiguration(defaultSetting);
                voLog.d("@@@UIPlayer", "UIPlayer CingoEffectSetting: turn off.");
            }
        }

    }

    /**
     * Framework options: render type by selected index, audio render export, a cap on hardware
     * decoder resolution, deblocking and DSP clock.
     */
    private void updateFrameworkSettings()
    {
        OptionItem videoRenderTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEORENDERTYPE_ID.getValue());
        if(videoRenderTypeItem != null)
        {
            // The selected index maps directly to a render type.
            VOOSMPType.VO_OSMP_RENDER_TYPE renderType = VOOSMPType.VO_OSMP_RENDER_TYPE.valueOf(videoRenderTypeItem.getSelect());
            m_osmpConfiguration.setRenderType(renderType);
            voLog.d("@@@UIPlayer","UIPlayer setRenderType:" + renderType);
        }

        OptionItem enableAudioRenderExportItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_AUDIO_RENDER_EXPORT.getValue());
        // Turning export on also registers the shared export listener; turning it off only
        // disables export.
        if(enableAudioRenderExportItem != null && m_sdkPlayer != null)
        {
            if(enableAudioRenderExportItem.getSelect() == 1) {
                m_sdkPlayer.enableAudioRenderExport(true);
                m_sdkPlayer.setAudioRenderExportListener(m_audioRenderExportListener);
                voLog.d("@@@UIPlayer","UIPlayer enableAudioRenderExport: YES");
            }
            else {
                m_sdkPlayer.enableAudioRenderExport(false);
                voLog.d("@@@UIPlayer","UIPlayer enableAudioRenderExport: NO");
            }
        }

        OptionItem enableHWDecoderMaxResolutionItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_HW_DECODER_MAX_RESOLUTION.getValue());
        if(enableHWDecoderMaxResolutionItem != null && enableHWDecoderMaxResolutionItem.getSelect() == 1)
        {
            OptionItem hwDecoderMaxWidthItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HW_DECODER_MAX_WIDTH.getValue());
            OptionItem hwDecoderMaxHeightItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HW_DECODER_MAX_HEIGHT.getValue());
            // The cap is set only when both width and height options exist. Each value comes from
            // its option's first value-list entry.
            if(hwDecoderMaxWidthItem != null && hwDecoderMaxHeightItem != null)
            {
                int maxWidth = hwDecoderMaxWidthItem.getValueListItem(0).getValue();
                int maxHeight = hwDecoderMaxHeightItem.getValueListItem(0).getValue();
                m_osmpConfiguration.setHWDecoderMaxResolution(maxWidth, maxHeight);
                voLog.d("@@@UIPlayer", "UIPlayer setHWDecoderMaxResolution: (maxWidth " + maxWidth + ") (maxHeight " + maxHeight + ")");

            }
        }
        OptionItem deblockItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DEBLOCK_ID.getValue());
        if(deblockItem != null)
        {
            boolean value = false;
            if(deblockItem.getSelect() == 1)
            {
                value = true;
            }
            // Deblocking and DSP clock are sent as true only for selection 1.
            m_osmpConfiguration.enableDeblock(value);
            voLog.d("@@@UIPlayer","UIPlayer enableDeblock:" + value);
        }
        OptionItem audioDSPClockItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DSPCLOCK_ID.getValue());
        if(audioDSPClockItem != null) {
            boolean value = false;
            if (audioDSPClockItem.getSelect() == 1) {
                value = true;
            }
            m_osmpConfiguration.enableDSPClock(value);
            voLog.d("@@@UIPlayer", "UIPlayer enableDSPClock: " + value);
        }
    }

    /**
     * Bitrate adaptation options. On/off items are sent on every start while their option exists.
     * The initial bitrate and the bitrate and resolution ranges send their off value only once
     * after being switched off.
     */
    private void updateBitrateAdaptionSettings()
    {
        OptionItem CPUAdaptionItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CPUADAPTION_ID.getValue());
        if(CPUAdaptionItem != null)
        {
            boolean value = false;
            if(CPUAdaptionItem.getSelect() == 1)
            {
                value = true;
            }
            // CPU adaptation, audio-only adaptation and audio group switching each follow
            // selection 1.
            m_osmpConfiguration.enableCPUAdaptation(value);
            voLog.d("@@@UIPlayer","UIPlayer enableCPUAdaptation:" + value);
        }

        OptionItem AudioOnlyAdaptionItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_AUDIOONLY_ADAPTION_ID.getValue());
        if(AudioOnlyAdaptionItem != null)
        {
            boolean value = false;
            if(AudioOnlyAdaptionItem.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enableAudioOnlyAdaptation(value);
            voLog.d("@@@UIPlayer","UIPlayer enableAudioOnlyAdaptation:" + value);
        }

        OptionItem BaReferenceAudio = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_BA_REFERENCE_AUDIO.getValue());
        if(BaReferenceAudio != null)
        {
            boolean value = false;
            if(BaReferenceAudio.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enableSwitchAudioGroup(value);
            voLog.d("@@@UIPlayer","UIPlayer enableSwitchAudioGroup:" + value);
        }

        OptionItem VideoCodecTypeAdaptationItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CODEC_TYPE_ADAPTATION_ID.getValue());
        if(VideoCodecTypeAdaptationItem != null && VideoCodecTypeAdaptationItem.getSelect() == 1)
        {
            OptionItem videoCodecTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SELECT_VIDEO_CODEC_TYPE_ID.getValue());
            if(videoCodecTypeItem != null)
            {
                String videoCodecType = videoCodecTypeItem.getValueListItem(0).getText();
                // An empty codec type string leaves codec-type adaptation unset.
                if (!videoCodecType.isEmpty()) {
                        voLog.d("@@@UIPlayer", "UIPlayer Video Codec Type: " + videoCodecType);
                        m_osmpConfiguration.setAdaptationByVideoCodecType(videoCodecType);
                }
            }
        }

        OptionItem adaptivePlaybackItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERENDEROPTIMIZATIONFORBA_ID.getValue());
        if(adaptivePlaybackItem != null)
        {
            boolean value = false;
            if(adaptivePlaybackItem.getSelect() == 1)
            {
                value = true;
            }
            // Adaptive playback follows selection 1, like the toggles above.
            m_osmpConfiguration.enableVOAdaptivePlayback(value);
            voLog.d("@@@UIPlayer","UIPlayer enableVOAdaptivePlayback:" + value);
        }

        // Each preference pair is exclusive: one of the two values is sent whenever the option
        // exists.
        OptionItem limitBAItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_LIMITBA_BY_VIEWSIZE_ID.getValue());
        if(limitBAItem != null)
        {
            if(limitBAItem.getSelect() == 1)
            {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_BA_LIMIT_BY_VIEW_SIZE);
                voLog.d("@@@UIPlayer","UIPlayer enable limit BA by view size");
            }
            else
            {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_BA_LIMIT_BY_VIEW_SIZE);
                voLog.d("@@@UIPlayer", "UIPlayer disable limit BA by view size");
            }
        }

        OptionItem baStartFastPreferenceItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCEBASTARTFASTID.getValue());
        if (baStartFastPreferenceItem != null) {
            if (baStartFastPreferenceItem.getSelect() == 1) {
                // Fast or default start of bitrate adaptation, chosen by selection 1.
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_BA_START_FAST);
                voLog.d("@@@UIPlayer", "UIPlayer setBAStart : fast");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_BA_START_DEFAULT);
                voLog.d("@@@UIPlayer", "UIPlayer setBAStart : default");
            }
        }

        OptionItem enableInitialBitrateItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_INITIALBITRATE_ID.getValue());
        if(enableInitialBitrateItem != null) {
            if (enableInitialBitrateItem.getSelect() == 1)
            {
                OptionItem initialBitrateItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETINITIALBITRATE_ID.getValue());
                if(initialBitrateItem != null) {

                    int initialBitrate = initialBitrateItem.getValueListItem(0).getValue();
                    // The stored value is scaled by 1000 before it is sent; for example, 800
                    // becomes 800000.
                    initialBitrate = initialBitrate*1000;
                    m_osmpConfiguration.setInitialBitrate(initialBitrate);
                    voLog.d("@@@UIPlayer", "UIPlayer setInitialBitrate:" + initialBitrate);
                }
            }
            else if (enableInitialBitrateItem.getStatusChanged())
            { //handle status change, set intial bitrate to -1 indicate enable AUTO initial
                // Sent once after the option is switched off, because the changed flag is cleared
                // right after. Later starts with the option off send nothing.
                m_osmpConfiguration.setInitialBitrate(-1);
                enableInitialBitrateItem.setStatusChanged(false);
                voLog.d("@@@UIPlayer", "UIPlayer setInitialBitrate:-1");
            }
        }

        OptionItem enableBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_BITRATERANGE_ID.getValue());
        if(enableBitrateThresholdItem != null) {
            if (enableBitrateThresholdItem.getSelect() == 1)
            {
                // A missing bound option leaves that bound at 0. Both bounds are scaled by 1000,
                // so 500 and 2000 become 500000 and 2000000.
                int lower = 0;
                int upper = 0;

                OptionItem lowerBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_LOWERBITRATERANGE_ID.getValue());
                if (lowerBitrateThresholdItem!= null) {
                    lower = lowerBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem upperBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_UPPERBITRATERANGE_ID.getValue());
                if (upperBitrateThresholdItem != null) {
                    upper = upperBitrateThresholdItem.getValueListItem(0).getValue();
                }

                lower = lower*1000;
                upper = upper*1000;
                // The upper bound comes first in setBitrateThreshold's argument list.
                m_osmpConfiguration.setBitrateThreshold(upper, lower);
                voLog.d("@@@UIPlayer", "UIPlayer setBitrateThreshold,upper bitrate: " + upper + ", lower: " + lower);

            }
            else if (enableBitrateThresholdItem.getStatusChanged())
            { //handle status change, set bitrate threshold to 0 indicate disable custom BpS threshold
                // Sent only once after switching off, for the same reason as the initial bitrate
                // reset.
                m_osmpConfiguration.setBitrateThreshold(0, 0);
                enableBitrateThresholdItem.setStatusChanged(false);
                voLog.d("@@@UIPlayer", "UIPlayer setBitrateThreshold,upper bitrate: 0, lower: 0");
            }
        }

        OptionItem enableResolutionThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_RANGE_ID.getValue());
        if(enableResolutionThresholdItem != null) {
            if (enableResolutionThresholdItem.getSelect() == 1)
            {
                // A missing bound option leaves that bound at 0.
                int widthLower = 0;
                int widthUpper = 0;
                int heightLower = 0;
                int heightUpper = 0;

                OptionItem widthLowerBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_WIDTH_RANGE_LOWER_ID.getValue());
                if (widthLowerBitrateThresholdItem != null) {
                    widthLower = widthLowerBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem widthUpperBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_WIDTH_RANGE_UPPER_ID.getValue());
                if (widthUpperBitrateThresholdItem != null) {
                    widthUpper = widthUpperBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem heightLowerBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_HEIGHT_RANGE_LOWER_ID.getValue());
                if (heightLowerBitrateThresholdItem != null) {
                    heightLower = heightLowerBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem heightUpperBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_HEIGHT_RANGE_UPPER_ID.getValue());
                if (heightUpperBitrateThresholdItem != null) {
                    heightUpper = heightUpperBitrateThresholdItem.getValueListItem(0).getValue();
                }

                // Argument order is width lower, width upper, height lower, height upper.
                m_osmpConfiguration.setBAResolutionThreshold(widthLower, widthUpper, heightLower, heightUpper);
                voLog.d("@@@UIPlayer", "UIPlayer setBAResolutionThreshold, widthLower: " + widthLower + ", widthUpper: " + widthUpper + ", heightLower: " + heightLower + ", heightUpper: " + heightUpper);
            }
            else if (enableResolutionThresholdItem.getStatusChanged())
            { //handle status change, set resolution threshold to 0 indicate disable custom resolution threshold
                // Sent only once after switching off, because the changed flag is cleared.
                m_osmpConfiguration.setBAResolutionThreshold(0, 0, 0, 0);
                enableResolutionThresholdItem.setStatusChanged(false);
                voLog.d("@@@UIPlayer", "UIPlayer disable setBAResolutionThreshold, set to 0");
            }
        }

        OptionItem maxBufferingItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_MAXBUFFERINGTIME_ID.getValue());
        if(maxBufferingItem != null) {
            int maxBufferingTime = maxBufferingItem.getValueListItem(0).getValue();
            // Maximum buffering time is sent only when positive. Initial and playback buffering
            // below also accept 0.
            if (maxBufferingTime > 0)
            {
                m_osmpConfiguration.setMaxBufferingTime(maxBufferingTime);
                voLog.d("@@@UIPlayer", "UIPlayer setMaxBufferingTime:" + maxBufferingTime);
            }
        }

        OptionItem initialBufferingItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_INITIALBUFFERINGTIME_ID.getValue());
        if(initialBufferingItem != null) {
            int initialBufferingTime = initialBufferingItem.getValueListItem(0).getValue();
            if (initialBufferingTime >= 0)
            {
                m_osmpConfiguration.setInitialBufferingTime(initialBufferingTime);
                voLog.d("@@@UIPlayer", "UIPlayer setInitialBufferingTime:" + initialBufferingTime);
            }
        }

        OptionItem playbackBufferingItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_PLAYBACKBUFFERINGTIME_ID.getValue());
        if(playbackBufferingItem != null) {
            int playbackBufferingTime = playbackBufferingItem.getValueListItem(0).getValue();
            if (playbackBufferingTime >= 0)
            {
                m_osmpConfiguration.setPlaybackBufferingTime(playbackBufferingTime);
                voLog.d("@@@UIPlayer", "UIPlayer setPlaybackBufferingTime:" + playbackBufferingTime);
            }
        }

        OptionItem backBufferItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_BACK_BUFFERTIME_ID.getValue());
        if(backBufferItem != null) {
            // Back buffer time is the option's selected index, not a value-list entry; any index
            // of 0 or more is sent.
            int backBufferTime = backBufferItem.getSelect();
            if (backBufferTime >= 0)
            {
                m_osmpConfiguration.setBackBufferTime(backBufferTime);
                voLog.d("@@@UIPlayer", "UIPlayer setBackBufferTime:" + backBufferTime);
            }
        }
    }

    /*
     * Applies the app behavior options to the OSMP player's control, configuration and asset-selection
     * objects, and holds the list of sources to prepare.
     */
	// Reads the app behavior options and applies them to the player's
	// control, configuration and asset objects.
	private void updatePlaybackControlSettings()
    {
        // Stop-keep-last-frame preference; one of the pair is sent whenever the option exists.
        OptionItem stopKeepLastFramePreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCESTOPKEEPLASTFRAME_ID.getValue());
        if (stopKeepLastFramePreferenceItem != null) {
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
            // With delay on, the delay and the latency window come from their first value-list
            // entries. A license failure for a non-negative delay goes to the base player's
            // return-code handling.
            if (enablePresentationDelayTimeItem.getSelect() == 1) {
                OptionItem presentationDelayTimeItem =
                        m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_PRESENTATIONDELAYTIME_ID.getValue());
                if (null != presentationDelayTimeItem) {
                    int delayTime = presentationDelayTimeItem.getValueListItem(0).getValue();
                    VOOSMPType.VO_OSMP_RETURN_CODE retCode = m_osmpConfiguration.setPresentationDelay(delayTime);
                    voLog.d("@@@UIPlayer", "UIPlayer setPresentationDelay: " + delayTime);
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
                // With delay off, -1 is sent for the delay once after the switch, while the
                // latency window is set to -1 on every start.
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
                // Precise seeking, chosen by selection 1.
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
            // The HDCP policy follows the selected index.
            VOOSMPType.VO_OSMP_HDCP_POLICY hdcpPolicyType = VOOSMPType.VO_OSMP_HDCP_POLICY.valueOf(hdcpPolicyTypeItem.getSelect());
            m_osmpConfiguration.setHDCPPolicy(hdcpPolicyType);
            voLog.d("@@@UIPlayer", "UIPlayer setHDCPPolicy:" + hdcpPolicyType);
        }

        OptionItem audioSwitchImmediatelyPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCEAUDIOSWITCHIMMEDIATELY_ID.getValue());
        if (null != audioSwitchImmediatelyPreferenceItem) {
            if (audioSwitchImmediatelyPreferenceItem.getSelect() == 1) {
                // The audio and subtitle switch-immediately preferences each send one of their
                // pair whenever the option exists.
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
        // UTC timing configuration JSON is sent only when the toggle is on and the config text is
        // non-empty.
        if ((enableUTCTimingElement != null) && (enableUTCTimingElement.getSelect() == 1)) {
            voLog.d("@@@UIPlayer", "UIPlayer Enable UTC Timing Element");
            OptionItem UTCTimingElementConfig =
                    m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_UTC_TIMING_ELEMENT_CONFIG.getValue());
            if (UTCTimingElementConfig != null) {
                String configJson = UTCTimingElementConfig.getValueListItem(0).getText();
                if (!configJson.isEmpty()) {
                    voLog.d("@@@UIPlayer", "UIPlayer UTC Timing Element Config: " + configJson);
                    m_osmpConfiguration.addConfiguration(configJson);
                }
            }
        }

        OptionItem liveLowLatencyPreferenceItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_LIVE_LOW_LATENCY.getValue());
        if (null != liveLowLatencyPreferenceItem) {
            VOOSMPType.VO_OSMP_RETURN_CODE code = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            // Only enabling reports a license failure to the base player. Any result other than
            // VO_OSMP_ERR_NONE is logged in either case.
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
            // For spatial audio, and for tunneling below, any code other than VO_OSMP_ERR_NONE
            // goes to the base player's return-code handling, whether enabling or disabling.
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
                // Languages are separated by semicolons; for example, 'eng;fra' becomes [eng,
                // fra].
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
                // Decoding the first frame as soon as possible, chosen by selection 1.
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
            // Anti-mirror, and recording below, are on for any non-zero selection, not only 1.
            m_osmpConfiguration.enableAntiMirror(enableAntiMirror.getSelect() != 0);
            voLog.d("@@@UIPlayer", "UIPlayer enableAntiMirror: " + (enableAntiMirror.getSelect() !=0));
        }

        // Recording
        OptionItem enableRecording =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_RECORDING_ID.getValue());
        if (null != enableRecording) {
            m_osmpConfiguration.enableRecording(enableRecording.getSelect() != 0);
            voLog.d("@@@UIPlayer", "UIPlayer enableRecording: " + (enableRecording.getSelect() !=0));
        }

        OptionItem iframeFPSItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_IFRAME_FPS_ID.getValue());
        if (null != iframeFPSItem) {
            // The selected index maps directly to a preference value.
            VOOSMPType.VO_OSMP_PREFERENCE iframeFPSType = VOOSMPType.VO_OSMP_PREFERENCE.valueOf(iframeFPSItem.getSelect());
            m_osmpControl.setPreference(iframeFPSType);
            voLog.d("@@@UIPlayer", "UIPlayer setIFrameFPS: " + iframeFPSType);
        }

        OptionItem iTimeZoneUTCTimeItem =
                m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_TIMEZONE_UTCTIME_ID.getValue());
        if (null != iTimeZoneUTCTimeItem) {
            if (iTimeZoneUTCTimeItem.getSelect() == 1) {
                // UTC time-zone and cardboard style preferences each send one of their pair by
                // selection 1.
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
        // A new time listener is installed on every start while the option is non-zero; otherwise
        // the listener is cleared.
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
        // Entries are separated by ';', so 'u1;u2' gives two sources to chain after the main one.
        // Re-reading resets the index to 0, so every start() chains from the first entry. Turning
        // the option off nulls the list and stops chaining.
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
        // Audio focus management follows selection 1. A missing option sends nothing.
        if (null != enableAudioFocusHandling) {
            voLog.i("@@@UIPlayer", "Enable Audio Focus Requesting: " + enableAudioFocusHandling.getSelect());
            m_osmpControl.enableAudioFocusManagement((enableAudioFocusHandling.getSelect() == 1));
        }
        // Configure synchronous playback {client,server} and remote playback server IP address.
        VOSynchronousType synType = VOSynchronousType.NOSYNC;
        String remoteServerIP = null;
        // The sync type and remote address come from app preferences. 'CLIENT' and 'SERVER' select
        // those roles; any other value leaves NOSYNC.
        String synchroType = CommonFunc.getStringPreferenceValue("SYNC_TYPE");
        remoteServerIP = CommonFunc.getStringPreferenceValue("SYNC_REMOTE_IP");
        voLog.i("@@@UIPlayer", "Configure Synchronous Playback: SYNC_TYPE : " + synchroType + "SYNC_REMOTE_IP" + remoteServerIP);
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

    /**
     * HTTP options in numbered groups: verification, retry, gzip, proxy, header, query string,
     * connection priority, failure payload, SSL and socket timeouts.
     */
    private void updateHTTPSettings() {
        //3.1 HTTP Verification info
        OptionItem HTTPVerificationInfoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPHTTPVERIFICATIONINFO_ID.getValue());
        if (HTTPVerificationInfoItem != null && HTTPVerificationInfoItem.getSelect() == 1) {
            VOOSMPVerificationInfo verif = new VOOSMPVerificationInfo();
            String userName = null;
            OptionItem HTTPVerificationInfoUserNameItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPHTTPVERIFICATIONUSERNAME_ID.getValue());
            if (HTTPVerificationInfoUserNameItem != null) {
                userName = HTTPVerificationInfoUserNameItem.getValueListItem(0).getText();
            }
            String password = null;
            OptionItem HTTPVerificationInfoPasswordItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPHTTPVERIFICATIONPASSWORD_ID.getValue());
            if (HTTPVerificationInfoPasswordItem != null) {
                password = HTTPVerificationInfoPasswordItem.getValueListItem(0).getText();
            }
            // The credentials go to the player as one 'user:password' string with data flag 1. A
            // missing option puts the text 'null' in its place.
            String HTTPVerificationInfo = userName + ":" + password;
            verif.setVerificationString(HTTPVerificationInfo);
            verif.setDataFlag(1);
            m_osmpHTTP.setHTTPVerificationInfo(verif);
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPVerificationInfo,userName: " + userName);
        }
        //3.2 HTTP Retry Timeout
        OptionItem enableHTTPRetryTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HTTPRETRYTIMEOUT_ID.getValue());
        if (enableHTTPRetryTimeoutItem != null && enableHTTPRetryTimeoutItem.getSelect() == 1) {
            OptionItem HTTPRetryTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPRETRYTIMEOUT_ID.getValue());
            if (HTTPRetryTimeoutItem != null) {
                // A retry timeout of -1 also sets the progressive-download connection retry count
                // to -1; any other value sets it to 2.
                int retryTime = HTTPRetryTimeoutItem.getValueListItem(0).getValue();
                //Set Connection retry times.
                if(retryTime==-1){
                    m_osmpConfiguration.setPDConnectionRetryCount(-1);
                }else{
                    m_osmpConfiguration.setPDConnectionRetryCount(2);
                }

                m_osmpHTTP.setHTTPRetryTimeout(retryTime);
                voLog.d("@@@UIPlayer", "UIPlayer setHTTPRetryTimeout:" + retryTime);
            }
        }
        //3.3 HTTP Gzip Request
        OptionItem HTTPGzipRequestItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEHTTPGZIPREQUEST_ID.getValue());
        if (HTTPGzipRequestItem != null) {
            // Gzip requests are on only for selection 1.
            boolean value = HTTPGzipRequestItem.getSelect() == 1 ? true : false;
            m_osmpHTTP.enableHTTPGzipRequest(HTTPGzipRequestItem.getSelect()==1);
            voLog.d("@@@UIPlayer", "UIPlayer enableHTTPGzipRequest:" + value);
        }

        // 3.4 HTTP Proxy Settings
        OptionItem HTTPProxyItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEHTTPPROXY_ID.getValue());
        if (HTTPProxyItem != null && HTTPProxyItem.getSelect() == 1) {
            OptionItem HTTPProxyHostItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPPROXYHOST_ID.getValue());
            String proxyHost = HTTPProxyHostItem.getValueListItem(0).getText();
            OptionItem HTTPProxyPortItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPPROXYPORT_ID.getValue());
            int proxyPort = HTTPProxyPortItem.getValueListItem(0).getValue();

            // Host text and port come from the first value-list entries of their options.
            VOOSMPHTTPProxy proxy = new VOOSMPHTTPProxy(proxyHost, proxyPort);

            m_osmpHTTP.setHTTPProxy(proxy);
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPProxy: host = " + proxyHost + ", port = " + proxyPort);
        }
        else
        {
            // Proxy disabled: clear it with an empty host
            VOOSMPHTTPProxy proxy;
            // With the proxy option off, an empty host with port 0 is sent on every start,
            // replacing any proxy set earlier.
            proxy = new VOOSMPHTTPProxy("", 0);
            m_osmpHTTP.setHTTPProxy(proxy);
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPProxy: host = " + proxy.getProxyHost() + ", port = " + proxy.getProxyPort());
        }

        //3.5 HTTP Headers
        OptionItem HTTPHeaderItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEHTTPHEADER_ID.getValue());
        if (HTTPHeaderItem != null && HTTPHeaderItem.getSelect() == 1) {
            OptionItem HTTPHeaderNameItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPHEADER_NAME_ID.getValue());
            String headerName = HTTPHeaderNameItem.getValueListItem(0).getText();
            OptionItem HTTPHeaderValueItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPHEADER_VALUE_ID.getValue());
            String headerValue = HTTPHeaderValueItem.getValueListItem(0).getText();

            // One header name and value pair per start, taken from the first value-list entries.
            m_osmpHTTP.setHTTPHeader(headerName, headerValue);
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPHeader: ItemName = " + headerName + ", value = " + headerValue);
        }

        //3.6 Query String Enable
        OptionItem enableURLQueryItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_URL_QUERY_STRING_ID.getValue());
        if (enableURLQueryItem != null && enableURLQueryItem.getSelect() == 1) {
            OptionItem queryStringItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_QUERY_STRING_ID.getValue());
            if (queryStringItem != null) {
                String str = queryStringItem.getValueListItem(0).getText();
                // The query string is sent exactly as stored.
                m_osmpConfiguration.setURLQueryString(str);
                voLog.d("@@@UIPlayer", "UIPlayer setURLQueryString: " + str);
            }
        }

        //3.7 For sdk preference
        OptionItem HTTPPriorItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_CONNECTION_IPV4_PRIOR_ID.getValue());
        if (HTTPPriorItem != null) {
            // A selected index that maps to VO_OSMP_PREF_MAX is logged as invalid, and IPv6
            // priority is sent instead.
            VOOSMPType.VO_OSMP_PREFERENCE prior = VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CONNECTION_IPV6_PRIOR;
            int select = HTTPPriorItem.getSelect();
            final VOOSMPType.VO_OSMP_PREFERENCE priorSelected = VOOSMPType.VO_OSMP_PREFERENCE.valueOf(select);

            if (priorSelected != VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_MAX)
                prior = priorSelected;
            else
                voLog.e("@@@UIPlayer", "No such preference for select : " + select);

            m_osmpControl.setPreference(prior);
            voLog.d("@@@UIPlayer", "UIPlayer setConnectionPrior : " + prior);
        }
        //3.8 For sdk enable http download with payload
        OptionItem HTTPPayloadItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_HTTP_DOWNLOAD_FAILURE_WITH_PAYLOAD.getValue());
        if (HTTPPayloadItem != null) {
            boolean value = HTTPPayloadItem.getSelect() == 1 ? true : false;
            // Decides whether HTTP download failure callbacks carry the payload.
            if(value){
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_HTTP_DOWNLOAD_FAILURE_CB_WITH_PAYLOAD);
            }else{
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_HTTP_DOWNLOAD_FAILURE_CB_WITHOUT_PAYLOAD);
            }

            voLog.d("@@@UIPlayer", "UIPlayer enableHTTPDownloadFailureWithPayload: " + value);
        }

        //3.9 SSL

        ///3.9.1 Set cert path
        OptionItem SSLConfigCertPathItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_CACERTPATH_ID.getValue());
        if (SSLConfigCertPathItem != null) {
            String str = SSLConfigCertPathItem.getValueListItem(0).getText();
            // An empty certificate path is not sent, and neither is an empty pinned key below.
            if(str != null && str.length() > 0)
            {
                m_osmpConfiguration.setSSLCaCertPath(str);
                voLog.d("@@@UIPlayer", "UIPlayer SSLConfig CertPath: " + str);
            }
        }

        ///3.9.2 Set pin key
        OptionItem SSLConfigPubKeyItem =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PUBLICKEY_ID.getValue());
        if (SSLConfigPubKeyItem != null) {
            String str = SSLConfigPubKeyItem.getValueListItem(0).getText();
            if(str!=null && str.length() > 0)
            {
                m_osmpConfiguration.setSSLPinnedPublicKey(str);
                voLog.d("@@@UIPlayer", "UIPlayer SSLConfig PubKey: " + str);
            }
        }

        ///3.9.3 Set PCKS12 certificate password and path
        OptionItem SSLConfigPKS12Item =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PKCS12INFO_ID.getValue());
        if (SSLConfigPKS12Item != null && SSLConfigPKS12Item.getSelect() == 1) {

            OptionItem SSLConfigPKS12Pwd = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PKCS12INFO_PASSWD_ID.getValue());
            String strPwd = SSLConfigPKS12Pwd.getValueListItem(0).getText();

            OptionItem SSLConfigPKS12Path = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PKCS12INFO_PATH_ID.getValue());
            String strPath = SSLConfigPKS12Path.getValueListItem(0).getText();

            // The PKCS12 passphrase and path are sent only when both are non-empty.
            if (strPwd != null && strPwd.length() > 0
                    && strPath != null && strPath.length() > 0)
            {
                m_osmpConfiguration.setCertPassphrase(strPwd, strPath);
                voLog.d("@@@UIPlayer", "UIPlayer SSLConfig PKS12Info path: " + strPath);
            }
        }

        //3.10 For sdk Setting SocketOptions
        OptionItem SocketOptionsItem =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETSOCKET_OPTIONS_ID.getValue());
        if (SocketOptionsItem != null && SocketOptionsItem.getSelect() == 1) {

            OptionItem SocketOptionsRecvTimeout = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETSOCKET_OPTIONS_RECVTIMEOUT_ID.getValue());
            int recv = SocketOptionsRecvTimeout.getValueListItem(0).getValue();

            OptionItem SocketOptionsSendTimeout = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETSOCKET_OPTIONS_SENDTIMEOUT_ID.getValue());
            int send = SocketOptionsSendTimeout.getValueListItem(0).getValue();

            // Receive and send timeouts come from the first value-list entries of their options.
            m_osmpConfiguration.setSocketOptions(recv,send);
            voLog.d("@@@UIPlayer", "UIPlayer SocketOptions: " + recv + ", "+ send);
        }
    }

    /**
     * RTSP options: connection type, low-latency video, RTSP over HTTP with its port, socket error
     * count and connection timeout, each applied only when its option exists.
     */
    private void updateRTSPSettings()
    {
        // 4.1 RTSP Connection Type
        OptionItem RTSPConnectionTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RTSP_ID.getValue());
        if (RTSPConnectionTypeItem != null) {
            // The selected index maps directly to a connection type.
            VOOSMPType.VO_OSMP_RTSP_CONNECTION_TYPE rstpConectionType = VOOSMPType.VO_OSMP_RTSP_CONNECTION_TYPE.valueOf(RTSPConnectionTypeItem.getSelect());
            m_osmpRTSP.setRTSPConnectionType(rstpConectionType);
            voLog.d("@@@UIPlayer", "UIPlayer setRTSPConnectionType:" + rstpConectionType);
        }

        //4.2 RTSP Low Latency Video Enable
        OptionItem lowLatencyVideoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLELOWLATENCYVIDEO_ID.getValue());
        if (lowLatencyVideoItem != null) {
            boolean value = lowLatencyVideoItem.getSelect() == 1 ? true : false;
            m_osmpConfiguration.enableLowLatencyVideo(value);
            voLog.d("@@@UIPlayer", "UIPlayer enableLowLatencyVideo:" + value);
        }

        //4.3 RTSP HTTP Tunneling
        OptionItem RTSPOverHTTPItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPHTTPPORT_ID.getValue());
        if (RTSPOverHTTPItem != null) {
            // The port is set only when tunneling is on and a port option exists.
            if (RTSPOverHTTPItem.getSelect() == 1) {
                m_osmpRTSP.enableRTSPOverHTTP(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableRTSPOverHTTP:" + true);

                OptionItem RTSPOverHTTPPortItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPHTTPPORT_ID.getValue());
                if (RTSPOverHTTPPortItem != null) {
                    int RTSPOverHTTPPort = RTSPOverHTTPPortItem.getValueListItem(0).getValue();
                    m_osmpRTSP.setRTSPOverHTTPConnectionPort(RTSPOverHTTPPort);
                    voLog.d("@@@UIPlayer", "UIPlayer setRTSPOverHTTPConnectionPort:" + RTSPOverHTTPPort);
                }
            } else {
                m_osmpRTSP.enableRTSPOverHTTP(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableRTSPOverHTTP:" + false);
            }
        }

        //4.4 RTSP Max Socket Error Count setting
        OptionItem enableRTSPMaxSocketErrorCountItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPSOCKETERROR_ID.getValue());
        // The error count and the connection timeout below are each sent only when their enable
        // option is selected.
        if (enableRTSPMaxSocketErrorCountItem != null && enableRTSPMaxSocketErrorCountItem.getSelect() == 1) {
            OptionItem RTSPMaxSocketErrorCountItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPSOCKETERROR_ID.getValue());
            if (RTSPMaxSocketErrorCountItem != null) {
                int RTSPMaxSocketErrorCount = RTSPMaxSocketErrorCountItem.getValueListItem(0).getValue();
                m_osmpRTSP.setRTSPMaxSocketErrorCount(RTSPMaxSocketErrorCount);
                voLog.d("@@@UIPlayer", "UIPlayer setRTSPMaxSocketErrorCount:" + RTSPMaxSocketErrorCount);
            }
        }

        //4.5 RTSP Connection Timeout setting
        OptionItem enableRTSPConnectionTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPCONNECTIONTIMEOUT_ID.getValue());
        if (enableRTSPConnectionTimeoutItem != null && enableRTSPConnectionTimeoutItem.getSelect() == 1) {
            OptionItem RTSPConnectionTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPCONNECTIONTIMEOUT_ID.getValue());
            if (RTSPConnectionTimeoutItem != null) {
                int RTSPConnectionTimeout = RTSPConnectionTimeoutItem.getValueListItem(0).getValue();
                m_osmpRTSP.setRTSPConnectionTimeout(RTSPConnectionTimeout);
                voLog.d("@@@UIPlayer", "UIPlayer setRTSPConnectionTimeout:" + RTSPConnectionTimeout);
            }
        }
    }

    /**
     * Points the export helpers at the current player, then applies display refresh, TOTP, export,
     * agent, extra info and foundation options.
     */
    private void updateAnalyticsSettings() {
        m_analyticsListener.setPlayer(m_sdkPlayer);
        m_analyticsVoListener.setPlayer(m_sdkPlayer);

        // Update OptionItem OPTION_ENABLEANALYTICSDISPLAYTIME_ID and OPTION_SETANALYTICSDISPLAYTIME_ID
        OptionItem enableAnalyticsDisplayItem = null;
        enableAnalyticsDisplayItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEANALYTICSDISPLAYTIME_ID.getValue());
        if (null != enableAnalyticsDisplayItem) {
            // Every path that leaves the display off sends 0 as the refresh time.
            if (enableAnalyticsDisplayItem.getSelect() == 1) {
                OptionItem analyticsDisplayItem = null;
                analyticsDisplayItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETANALYTICSDISPLAYTIME_ID.getValue());
                if(null != analyticsDisplayItem){
                    int analyticsRefreshTime = analyticsDisplayItem.getValueListItem(0).getValue();
                    m_osmpAnalytics.enableAnalyticsDisplay(analyticsRefreshTime);
                    voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsDisplay:" + analyticsRefreshTime);

                }else{
                    m_osmpAnalytics.enableAnalyticsDisplay(0);
                }
            } else {
                m_osmpAnalytics.enableAnalyticsDisplay(0);
            }
        }
        // Update analytics TOTP
        OptionItem analyticsTOTPItem = null;
        analyticsTOTPItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICS_TOTP_ID.getValue());
        if (null != analyticsTOTPItem) {
            // A non-empty TOTP string is sent under the 'AS::TOTP' key.
            if (!analyticsTOTPItem.getValueListItem(0).getText().isEmpty()) {
                m_osmpAnalytics.addAnalyticsInfo("AS::TOTP", analyticsTOTPItem.getValueListItem(0).getText());
                voLog.d("@@@UIPlayer", "UIPlayer analyticsTOTP set");
            }
        }

        // Update OptionItem OPTION_ANALYTICS_EXPORT_ID
        OptionItem enableAnalyticsExportItem = null;
        enableAnalyticsExportItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICS_EXPORT_ID.getValue());
        if (null != enableAnalyticsExportItem) {
            if (enableAnalyticsExportItem.getSelect() == 1) {
                m_analyticsListener.enableAnalyticsExport(true);
                m_analyticsVoListener.enableAnalyticsExport(true);
                String CCL_PATH;
                // The local data file is ccl.conf, in the external storage root before Android 10
                // and in the app's external files directory from Android 10 on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    CCL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ccl.conf";
                } else {
                    CCL_PATH = m_context.getExternalFilesDir(null) + "/ccl.conf";
                }
                m_osmpAnalytics.addAnalyticsInfo("Conviva::localDataPath", CCL_PATH);
                // The same export helper is both the object configured and the listener it is
                // given.
                m_analyticsListener.setAnalyticsExportListener(m_analyticsListener);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticExport, ccl path : " + CCL_PATH);
            } else {
                m_analyticsListener.enableAnalyticsExport(false);
                m_analyticsVoListener.enableAnalyticsExport(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticExport: NO");
            }
        }

        // Set analytics agent
        OptionItem enableAnalyticsAgentItem = null;
        enableAnalyticsAgentItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSAGENT_ID.getValue());
        if (null != enableAnalyticsAgentItem) {
            if (enableAnalyticsAgentItem.getSelect() != 0) {
                m_osmpAnalytics.enableAnalyticsAgent(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsAgent: true");
                // The agent app id is the package name, and a null CUID is sent as an empty
                // string.
                m_osmpAnalytics.setAnalyticsAgentAppID(m_context.getPackageName());
                OptionItem analyticsAgentCUIDItem = null;
                analyticsAgentCUIDItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETANALYTICSAGENTCUID_ID.getValue());
                if (null != analyticsAgentCUIDItem) {
                    String CUID = analyticsAgentCUIDItem.getValueListItem(0).getText();
                    m_osmpAnalytics.setAnalyticsAgentCUID(CUID != null ? CUID : "");
                    voLog.d("@@@UIPlayer", "UIPlayer setAnalyticsAgentCUID: " +  CUID);
                }
            } else {
                m_osmpAnalytics.enableAnalyticsAgent(false);
            }
        }
        // add analytics info
        OptionItem analyticsAddInfoItem = null;
        analyticsAddInfoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSADDINFO_ID.getValue());
        if (null != analyticsAddInfoItem) {
            String itemString = analyticsAddInfoItem.getValueListItem(0).getText();
            voLog.i("@@@UIPlayer", "Analytics info : " + itemString);
            // The regex matches a literal backslash followed by n, so entries are split on those
            // two typed characters rather than on line breaks. Each entry must split on ';' into
            // exactly two parts; for example, 'k1;v1\nk2;v2' gives pairs (k1,v1) and (k2,v2).
            // Other entries are skipped.
            String[] keyValues = itemString.split("\\\\n");
            for (String s : keyValues) {
                String[] keyValueItem = s.split(";");
                if (keyValueItem.length == 2) {
                    String key = keyValueItem[0].trim();
                    String value = keyValueItem[1].trim();
                    VOOSMPType.VO_OSMP_RETURN_CODE returnCode = m_osmpAnalytics.addAnalyticsInfo(key, value);
                    voLog.d("@@@UIPlayer", "Add analytics info key(" + key + ") value(" + value + ") return code(" + returnCode + ")");
                    // Each rejected pair shows its own long toast with the return code.
                    if (returnCode != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                        String msg = "Add analytics info return error  key(" + key + ") value(" + value + ")\nreturn code(" + returnCode + ")";
                        Toast.makeText(m_context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // enable analytics Foundation
        OptionItem enableAnalyticsFoundationItem = null;
        enableAnalyticsFoundationItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSFOUNDATION_ID.getValue());
        if (null != enableAnalyticsFoundationItem) {
            if (enableAnalyticsFoundationItem.getSelect() == 1) {
                m_osmpAnalytics.enableAnalyticsFoundation(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsFoundation: true");
                OptionItem analyticsFoundationCUIDItem = null;
                analyticsFoundationCUIDItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETANALYTICSFOUNDATIONCUID_ID.getValue());
                if (null != analyticsFoundationCUIDItem) {
                    String CUID = analyticsFoundationCUIDItem.getValueListItem(0).getText();
                    m_osmpAnalytics.setAnalyticsFoundationCUID(CUID);
                    voLog.d("@@@UIPlayer", "UIPlayer setAnalyticsFoundationCUID: " +  CUID);
                }
                OptionItem analyticsFoundationLocationItem = null;
                analyticsFoundationLocationItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEANALYTICSFOUNDATIONLOCATION_ID.getValue());
                if (null != analyticsFoundationLocationItem) {
                    boolean value = (analyticsFoundationLocationItem.getSelect() == 1) ? true : false;
                    // Foundation location is sent as true only for selection 1, and only while
                    // foundation analytics is on.
                    m_osmpAnalytics.enableAnalyticsFoundationLocation(value);
                    voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsFoundationLocation: " +  value);
                }
            } else {
                m_osmpAnalytics.enableAnalyticsFoundation(false);
            }
        }
    }

    /**
     * Spherical display mode, spherical and cubemap video, cardboard mode and the spherical view.
     * Enabling spherical or cubemap sets m_bVREnabled. Disabling them does not clear it; only
     * stop() and destroyPlayer() do.
     */
    private void updateVideo360Settings() {
        OptionItem iCardboardDisplayModeItem = null;
        iCardboardDisplayModeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_SPHERICAL_DISPLAY_MODE.getValue());
        if (null != iCardboardDisplayModeItem) {
            // Selection 0 means full sphere; any other value means hemisphere.
            if (iCardboardDisplayModeItem.getSelect() == 0) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_SPHERE);
                voLog.d("@@@UIPlayer", "UIPlayer Spherical display mode: VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_SPHERE");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_HEMISPHERE);
                voLog.d("@@@UIPlayer", "UIPlayer Spherical display mode: VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_HEMISPHERE");
            }
        }


        OptionItem enableSphericalVideo = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SPHERICAL_VIDEO_ID.getValue());
        if (null != enableSphericalVideo) {
            if (enableSphericalVideo.getSelect() != 0) {
                m_osmpConfiguration.enableSphericalVideo(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableSphericalVideo: TRUE");
                m_bVREnabled = true;
            } else {
                m_osmpConfiguration.enableSphericalVideo(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableSphericalVideo: FALSE");
            }
        }

        OptionItem enableCubemapVideo  = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CUBE_VIDEO_ID.getValue());
        if (null != enableCubemapVideo){
            if(enableCubemapVideo.getSelect() !=0) {
                m_osmpConfiguration.enableCubemapVideo(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableCubemapVideo: TRUE");
                m_bVREnabled = true;
            } else {
                m_osmpConfiguration.enableCubemapVideo(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableCubemapVideo: FALSE");
            }
        }

        OptionItem iCardboardModeItem = null;
        iCardboardModeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_CARDBOARD_MODE.getValue());
        OptionItem enableCardboardVideo = null;
        enableCardboardVideo = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CARDBOARD_VIDEO_ID.getValue());
        if (null != enableCardboardVideo) {
            m_osmpConfiguration.enableCardBoardVideo(enableCardboardVideo.getSelect() != 0);
            voLog.d("@@@UIPlayer", "UIPlayer enableCardBoardVideo: " + (enableCardboardVideo.getSelect() != 0));
            // Cardboard mode: 1 is side-by-side stereo, 2 is top-and-bottom stereo, anything else
            // is mono. Mono is also sent when cardboard is off or no mode option exists.
            if (enableCardboardVideo.getSelect() != 0 && null!= iCardboardModeItem) {
                if (iCardboardModeItem.getSelect() == 1) {
                    m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_SBS);
                    voLog.d("@@@UIPlayer", "UIPlayer Cardboard Mode: VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_SBS");
                } else if (iCardboardModeItem.getSelect() == 2) {
                    m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_TAB);
                    voLog.d("@@@UIPlayer", "UIPlayer Cardboard Mode: VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_TAB");
                } else {
                    m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_MONO);
                    voLog.d("@@@UIPlayer", "UIPlayer Cardboard Mode: VO_OSMP_PREF_CARD_BOARD_MODE_MONO");
                }
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_MONO);
            }
        }

        // The spherical view is created once and reused. It is started and attached to the player
        // on every start while VR is on.
        if (m_bVREnabled){
            if (null == m_sphericalView) {
                m_sphericalView = new VOOSMPSphericalVideoViewImpl(m_context);
            }
            OptionItem ViewAngleRestriction = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_VIEW_ANGLE_RESTRICTION.getValue());
            if (null!= ViewAngleRestriction) {
                voLog.d("@@@UIPlayer", "UIPlayer enableViewAngleRestriction: " + (ViewAngleRestriction.getSelect() != 0));
                m_sphericalView.enableViewAngleRestriction(ViewAngleRestriction.getSelect() !=0? true:false);
            }
            m_sphericalView.start();
            m_osmpConfiguration.setSphericalVideoView(m_sphericalView);
        }
    }

	/**
	 * Audio effect, SEI post-processing, low-resolution enhancement, night vision and the
	 * multi-channel audio feature set. Its return code decides whether start() opens. An SEI
	 * post-processing error returns at once and skips the rest; with the feature set enabled, the
	 * code of the feature-set call is returned.
	 */
	private VOOSMPType.VO_OSMP_RETURN_CODE updatePostprocessingSettings() {
		VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		OptionItem audioEffectItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_ID.getValue());
		if(null != audioEffectItem) {
			boolean value  = (1 == audioEffectItem.getSelect()) ? true: false;
			m_osmpConfiguration.enableAudioEffect(value);
			// The headphone endpoint is set whenever the effect is on.
			if (value) {
				m_osmpConfiguration.setAudioEffectEndpointType(VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE.VO_OSMP_AUDIO_EFFECT_ENDPOINT_HEADPHONE);
			}
			voLog.d("@@@UIPlayer", "UIPlayer enableAudioEffect:" + value);
		}

		OptionItem SEIPostProcessVideoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLESEIPOSIPROCESSVIDEO_ID.getValue());
		if(null != SEIPostProcessVideoItem) {
			boolean value  = (1 == SEIPostProcessVideoItem.getSelect()) ? true: false;
			voLog.d("@@@UIPlayer", "UIPlayer enableSEIPostProcessVideo:" + value);
			ret = m_osmpConfiguration.enableSEIPostProcessVideo(value);
			// The video codec display in the asset dialog is turned off while SEI post-processing
			// is on.
			AssetDialog.setVideoCodecDisplay (!value);
			if (ret != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
				return ret;
			}
		}

		OptionItem postProcess = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_POST_PROCESS_LOW_RES_ID.getValue());
		if(null != postProcess) {
			if (postProcess.getSelect() == 1){
				// Low-resolution enhancement, chosen by selection 1.
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SEI_POST_PROCESS_LOW_RES_ENHANCEMENT_ON);
				voLog.d("@@@UIPlayer", "UIPlayer enableLowResolution: ON");
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SEI_POST_PROCESS_LOW_RES_ENHANCEMENT_OFF);
				voLog.d("@@@UIPlayer", "UIPlayer enableLowResolution: OFF");
			}
		}

		OptionItem enableAdaptiveNightVision = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_ADAPTIVE_NIGHT_VISION.getValue());
		if(null != enableAdaptiveNightVision) {
			if (enableAdaptiveNightVision.getSelect() == 1){
				VOOSMPType.VO_OSMP_RETURN_CODE retCode = m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_ADAPTIVE_NIGHT_VISION_ON);
				voLog.d	("@@@UIPlayer", "UIPlayer enableAdaptiveNightVision: ON");
				// Only enabling checks for a license failure, which goes to the base player.
				if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL == retCode) {
					voLog.w("@@@UIPlayer", "enableAdaptiveNightVision: ON license check fail, retCode:" + retCode);
					BasePlayer.getBasePlayerInstance().onProcessReturnCode("enableAdaptiveNightVision", retCode);
				}
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_ADAPTIVE_NIGHT_VISION_OFF);
				voLog.d("@@@UIPlayer", "UIPlayer enableAdaptiveNightVision: OFF");
			}
		}

		OptionItem nightVisionDemoMode = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_NIGHT_VISION_DEMO_MODE.getValue());
		if(null != nightVisionDemoMode) {
			if (nightVisionDemoMode.getSelect() == 1){
				// Demo mode, chosen by selection 1.
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NIGHT_VISION_DEMO_MODE_ON);
				voLog.d("@@@UIPlayer", "UIPlayer enableNightVisionDemoMode: ON");
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NIGHT_VISION_DEMO_MODE_OFF);
				voLog.d("@@@UIPlayer", "UIPlayer enableNightVisionDemoMode: OFF");
			}
		}

		OptionItem dolbyFeatures = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_DOLBY_FEATURES.getValue());
		if (null != dolbyFeatures)
		{
			if (dolbyFeatures.getSelect() == 1)
			{
				voLog.d("@@@UIPlayer", "UIPlayer dolbyFeatures: Enable");
				VOOSMPAudioDolbyFeatures dFeatures = new VOOSMPAudioDolbyFeatures();

				OptionItem dolbyFeaturesEndPoint =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_ENDPOINT.getValue());
				if (null != dolbyFeaturesEndPoint)
				{
					// Endpoint 1 is stereo speaker and 2 is stereo headphone. Other selections
					// leave the features object's own default.
					int val  = dolbyFeaturesEndPoint.getSelect();
					if (val == 1){
						dFeatures.setEndPoint(VOOSMPAudioDolbyFeatures.VOOSMPDolbyEndPoint.STEREO_SPEAKER);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesEndPoint: speaker");
					}
					else if (val == 2) {
						dFeatures.setEndPoint(VOOSMPAudioDolbyFeatures.VOOSMPDolbyEndPoint.STEREO_HEADPHONE);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesEndPoint: headphone");
					}
				}

				OptionItem dolbyFeaturesPostprocessing =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_POSTPROCESSING.getValue());
				if (null != dolbyFeaturesPostprocessing)
				{
					if (dolbyFeaturesPostprocessing.getSelect() == 1) {
						dFeatures.setPostprocessing(true);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesPostprocessing: ON");

						// get dialogue enhancement value
						OptionItem dialogueEnhancement = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_DIALOGUE_ENHANCEMENT.getValue());
						if (null != dialogueEnhancement) {
							int lev = dialogueEnhancement.getValueListItem(0).getValue();
							// Dialogue enhancement levels 0 to 12 are accepted; other values are
							// logged and not set.
							if (lev >=0 && lev <= 12) {
								dFeatures.setDialogueEnhancementLevel(lev);
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDialogueEnhancement level: " + lev);
							}
							else {
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDialogueEnhancement level(invalid): " + lev);
							}
						}
					}
					else {
						dFeatures.setPostprocessing(false);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesPostprocessing: OFF");
					}
				}

				OptionItem dolbyFeaturesDualDecode =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_DUAL_DECODING_MIXING.getValue());
				if (null != dolbyFeaturesDualDecode)
				{
					if (dolbyFeaturesDualDecode.getSelect() == 1) {
						dFeatures.setDualDecodingAndMixing(true);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDualDecode: Dual Decoding and Mixing");

						// get mixing balance
						OptionItem dolbyFeaturesMixingBalance = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_MIXING_BALANCE.getValue());
						if (null != dolbyFeaturesMixingBalance) {
							int balance = dolbyFeaturesMixingBalance.getValueListItem(0).getValue();
							// Mixing balance must lie between -32 and 32 inclusive; values outside
							// are only logged.
							if (balance >= -32 && balance <= 32) {
								dFeatures.setMixingBalance(balance);
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesMixingBalance: " + balance);
							}
							else {
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesMixingBalance (invalid): " + balance);
							}
						}
					}
					else{
						dFeatures.setDualDecodingAndMixing(false);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDualDecode: Decode main only");
					}
				}

				OptionItem dolbyFeaturesInputmode =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_INPUTMODE.getValue());
				if (null != dolbyFeaturesInputmode)
				{
					if (dolbyFeaturesInputmode.getSelect() == 1) {
						// Selection 1 means dual input; anything else means single input.
						dFeatures.setInputMode(VOOSMPAudioDolbyFeatures.VOOSMPDolbyInputMode.DUAL);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesInputmode: DualInput");
					}
					else {
						dFeatures.setInputMode(VOOSMPAudioDolbyFeatures.VOOSMPDolbyInputMode.SINGLE);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesInputmode: SingleInput");
					}
				}

				OptionItem dolbyFeaturesProgram =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_AUDIO_PROGRAM.getValue());
				if (null != dolbyFeaturesProgram)
				{
					int program = dolbyFeaturesProgram.getSelect();
					// Program 0 is logged as disabled, 1 to 3 map to program values, and other
					// values are ignored.
					if (program == 0) {
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesAudioProgram 0 (disable)");
					}
					else if (program >= 1 && program <= 3) {
						dFeatures.setProgram(VOOSMPAudioDolbyFeatures.VOOSMPDolbyProgram.valueOf(program));
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesAudioProgram: " + program);
					}
				}

				OptionItem dolbyFeaturesJOC =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_ENABLE_JOC.getValue());
				if (null != dolbyFeaturesJOC)
				{
					if (dolbyFeaturesJOC.getSelect() == 1){
						// Joint object coding, chosen by selection 1.
						dFeatures.setEnableJOC(true);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesJoc: enable");
					}
					else{
						dFeatures.setEnableJOC(false);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesJoc: disable");
					}
				}

				// This code becomes the method's result, and so decides whether start() opens.
				ret = m_osmpConfiguration.setAudioDolbyFeatures(dFeatures);

			}
			else
			{
				voLog.d("@@@UIPlayer", "UIPlayer dolbyFeatures: Disable");
			}

		}

		return ret;
	}

	/**
	 * True only when the night vision option exists and is selected.
	 */
	public boolean isAdaptiveNightVisionOn(){
		OptionItem optionItemEnableAdaptiveNightVision = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_ADAPTIVE_NIGHT_VISION.getValue());
		return (null != optionItemEnableAdaptiveNightVision) && (1 == optionItemEnableAdaptiveNightVision.getSelect());
	}

	/**
	 * Sets the path only if a '.' appears after the first character. For example, 'subs.vtt' is
	 * set, while '0' (the preference default) and '.vtt' are not.
	 */
	private void setSubtitleUrl(String url) {
		if (url.indexOf(".") > 0){
			m_osmpSubtitle.setSubtitlePath(url);
			voLog.d("@@@UIPlayer", "UIPlayer setSubtitlePath: " + url);
		}
	}

	/**
	 * Subtitle enable, the subtitle-as-event preference, the stored subtitle URL, preferred
	 * subtitle languages and the closed-caption type.
	 */
	private void updateSubtitleCommonItems() {
		voLog.d("@@@UIPlayer", "UIPlayer updateSubtitleCommonItems().");
		OptionItem subtitleItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SUBTITLE_ID.getValue());
		if(null != subtitleItem) {
			boolean value  = (1 == subtitleItem.getSelect()) ? true: false;
			// Subtitles are enabled only for selection 1.
			m_osmpSubtitle.enableSubtitle(value);
			voLog.d("@@@UIPlayer", "UIPlayer enableSubtitle: " + value);
		}

		OptionItem subtitleDsiplayItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_SUBTITLE_TO_EVENT_ID.getValue());
		if(null != subtitleDsiplayItem) {
			if (subtitleDsiplayItem.getSelect() == 1){
				// With selection 1, subtitles are sent as events and not rendered; otherwise they
				// are displayed.
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SUBTITLE_TO_EVENT);
				voLog.i("@@@UIPlayer", "UIPlayer enable subtitle to be sent by event but not rendered");
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SUBTITLE_TO_DISPLAY);
				voLog.i("@@@UIPlayer", "UIPlayer enable subtitle to be rendered normally");
			}
		}

		String subtitleUrl;
		OptionItem subtitleUrlItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SUBTITLEURL_ID.getValue());
		if(null != subtitleUrlItem) {
			// The URL is read from preferences by option id with default '0', which setSubtitleUrl
			// ignores.
			subtitleUrl = m_spMain.getString(String.valueOf(subtitleUrlItem.getId()), "0");
			setSubtitleUrl(subtitleUrl);
		}

		//subtitle
		OptionItem enablePreferredSubtitleLanguageItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEDEFAULTSUBTITLELANGUAGE_ID.getValue());
		if (null != enablePreferredSubtitleLanguageItem && (1 == enablePreferredSubtitleLanguageItem.getSelect())) {
			OptionItem preferredSubtitleLanguageItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETDEFAULTSUBTITLELANGUAGE_ID.getValue());
			if (null != preferredSubtitleLanguageItem) {
				String[] subtitleList=(preferredSubtitleLanguageItem.getValueListItem(0).getText()).split("\\;");
				// The language list goes to the asset helper of the UIPlayer returned by
				// CommonFunc.getUIPlayer().
				CommonFunc.getUIPlayer().getAssetHelper().setPreferredSubtitleLanguage(subtitleList);
				voLog.d("@@@UIPlayer", "UIPlayer setPreferredSubtitleLanguage:" + Arrays.toString(subtitleList));
			}
		}


		OptionItem ceaTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ST_CCMPEG2_CEATYPE_ID.getValue());
		if (null != ceaTypeItem && (1 == ceaTypeItem.getSelect())) {
			// The closed-caption type is the value-list entry at the selected index of the second
			// option.
			ceaTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ST_SETCCMPEG2_CEATYPE.getValue());
			int selIndex = ceaTypeItem.getSelect();
			int ceaType = ceaTypeItem.getValueListItem(selIndex).getValue();
			m_osmpSubtitle.setCCMpeg2CEAType(ceaType);
			voLog.d("@@@UIPlayer", "UIPlayer setCCMpeg2CEAType: " + ceaType);
		}


	}

    /**
     * Resets every subtitle parameter first, so an item switched off falls back to defaults. Each
     * enabled item is then applied, but only if the master subtitle settings option is selected.
     * Numeric values come from preferences keyed by option id, defaulting to the first value-list
     * entry.
     */
    public void updateSubtitleSettingItems() {
        voLog.d("@@@UIPlayer", "UIPlayer updateSubtitleSettingItems().");
        m_osmpSubtitle.resetSubtitleParameter();
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_SUBTITLESETTINGS_ID.getValue());
        if (item == null || item.getSelect() != 1) {
            voLog.d("@@@UIPlayer", "UIPlayer resetSubtitleParameter.");
            return;
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTPOSITION_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            int topPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTTOPPOSITION_ID);
            int leftPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTLEFTPOSITION_ID);
            int bottomPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTBOTTOMPOSITION_ID);
            int rightPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTRIGHTPOSITION_ID);
            // getOptionItemIntValue returns -1 for an unparsable value, so the box is set only
            // when all four percentages parse.
            if (topPercent != -1 && leftPercent != -1 && bottomPercent != -1 && rightPercent != -1) {
                m_osmpSubtitle.setSubtitleBoundingBox(topPercent, leftPercent, bottomPercent, rightPercent);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontPosition," +
                        "topPercent: " + topPercent + " ,leftPercent: " + leftPercent +
                        " ,bottomPercent: " + bottomPercent +
                        " ,rightPercent: " + rightPercent);
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_ENABLEFONTTRIM_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTTRIM_ID.getValue());
            String sTrim = item.getValueListItem(item.getSelect()).getText();
            // An empty trim text is replaced by a single space before it is sent.
            if (sTrim.isEmpty()) {
                sTrim = " ";
            }
            m_osmpSubtitle.setSubtitleTrim(sTrim);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleTrim: " + sTrim);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_ENABLEAUTOADJUSTMENT.getValue());
        if (item != null) {
            // Auto adjustment is sent whenever its option exists, as true only for selection 1.
            m_osmpSubtitle.enableSubtitleAutoAdjustment(item.getSelect() == 1);
            voLog.d("@@@UIPlayer", "UIPlayer enableSubtitleAutoAdjustment: " + (item.getSelect() == 1));
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTGRAVITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            // Horizontal and vertical gravity follow the selected indexes of their options.
            VOOSMPType.VO_OSMP_HORIZONTAL horizontal = VOOSMPType.VO_OSMP_HORIZONTAL
                    .valueOf(m_appBehavior.getOptionItemByID
                            (OPTION_ID.OPTION_ST_SETFONTHORIZONTALPOSITION_ID.getValue())
                            .getSelect());
            VOOSMPType.VO_OSMP_VERTICAL vertical = VOOSMPType.VO_OSMP_VERTICAL
                    .valueOf(m_appBehavior.getOptionItemByID
                            (OPTION_ID.OPTION_ST_SETFONTVERTICALPOSITION_ID.getValue())
                            .getSelect());
            m_osmpSubtitle.setSubtitleGravity(horizontal, vertical);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleGravity, horizontal position is :" + horizontal +
                    " ,vertical position is : " + vertical);

        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTSIZE_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTSIZE_ID.getValue());
            String sFontSize = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            // A non-numeric stored size is logged and skipped; the other numeric settings below
            // are handled the same way.
            try {
                int fontSize = Integer.parseInt(sFontSize);
                m_osmpSubtitle.setSubtitleFontSizeScale(fontSize);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontSizeScale: " + fontSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_IMAGESIZE_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETIMAGESIZE_ID.getValue());
            String sImageSize = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int imageSize = Integer.parseInt(sImageSize);
                m_osmpSubtitle.setSubtitleImageSizeScale(imageSize);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleImageSizeScale: " + imageSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTCOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTCOLOROPACITY_ID.
                    getValue());
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleFontOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_COLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETCOLORLIST_ID.getValue());
            // The colour preference defaults to the option's selected index as a string.
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleFontColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_BGCOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETBGCOLOROPACITY_ID.getValue());
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleFontBackgroundOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontBackgroundOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_BGCOLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETBGCOLORLIST_ID.getValue());
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleFontBackgroundColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontBackgroundColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_EDGECOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETEDGECOLOROPACITY_ID.getValue());
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleFontEdgeOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontEdgeOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_EDGECOLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETEDGECOLORLIST_ID.getValue());
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));

            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleFontEdgeColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontEdgeColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_EDGETYPELIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETEDGETYPELIST_ID.getValue());
            String sType = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int type = Integer.parseInt(sType);
            m_osmpSubtitle.setSubtitleFontEdgeType(type);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontEdgeType: " + sType);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTLIST_ID.getValue());
            // The font name is the title of the value-list entry at the selected index.
            String sFontName = item.getValueListItem(item.getSelect()).getTitle();
            m_osmpSubtitle.setSubtitleFontName(sFontName);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontName: " + sFontName);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_WINBGCOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETWINBGCOLOROPACITY_ID.
                    getValue());
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleWindowBackgroundOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleWindowBackgroundOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_WINBGCOLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETWINBGCOLORLIST_ID.getValue());
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleWindowBackgroundColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleWindowBackgroundColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_UNDERLINEFONT_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETUNDERLINEFONT_ID.getValue());
            // Underline, bold and italic come from boolean preferences, defaulting to whether the
            // selection is 1.
            boolean bUnderline = m_spMain.getBoolean(String.valueOf(item.getId()), item.getSelect() == 1);
            m_osmpSubtitle.setSubtitleFontUnderline(bUnderline);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontUnderline: " + bUnderline);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_BOLDFONT_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETBOLDFONT_ID.getValue());
            boolean bBold = m_spMain.getBoolean(String.valueOf(item.getId()), item.getSelect() == 1);
            m_osmpSubtitle.setSubtitleFontBold(bBold);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontBold: " + bBold);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_ITALICFONT_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETITALICFONT_ID.getValue());
            boolean bItalic = m_spMain.getBoolean(String.valueOf(item.getId()), item.getSelect() == 1);
            m_osmpSubtitle.setSubtitleFontItalic(bItalic);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontItalic: " + bItalic);
        }
    }

    /**
     * True only when the NTS option exists and is selected.
     */
    public  boolean isEnterNTSEnabled() {
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_ENABLED_ID.getValue());
        if ((item != null) && (item.getSelect() == 1)) {
            return true;
        }
        return false;
    }

    /**
     * Null unless the NTS option is selected and a stored URL is found.
     */
    public String getNTSUrl() {
        String url = null;
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_ENABLED_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 1) {
                voLog.d("@@@UIPlayer", "NTS URL is enabled");
            } else {
                voLog.d("@@@UIPlayer", "UIPlayer NTS URL is disabled");
                return url;
            }
        } else {
            return url;
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_URL_ID.getValue());
        if (item != null) {
            String value = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));

            // A stored value counts only when it is longer than 5 characters.
            if (value != null && value.length() > 5) {
                url = value;
            }
        }
        return url;
    }

    /**
     * Null when the option is off or missing, or when the stored value is empty.
     */
    public String getNTSMinPos() {
        String value = null;
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_ENABLED_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 1) {
                voLog.d("@@@UIPlayer", "NTS URL is enabled");
            } else {
                voLog.d("@@@UIPlayer", "UIPlayer NTS URL is disabled");
                return value;
            }
        } else {
            return value;
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_MIN_POSITION_ID.getValue());
        if (item != null) {
            value = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf((item.getValueListItem(0).getValue())));

            if (value.isEmpty()) {
                value = null;
            }
        }
        return value;
    }
    /**
     * A missing option counts as enabled; only an explicit selection of 0 disables.
     */
    public boolean isEnabledDVRPositionSetting() {
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ENABLE_DVR_POSITION_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 0) {
                voLog.d("@@@UIPlayer", "EnableDVRPosition is disable");
                return false;
            } else {
                voLog.d("@@@UIPlayer", "EnableDVRPosition is enabled");
                return true;
            }
        } else {
            voLog.d("@@@UIPlayer", "EnableDVRPosition is enabled");
            return true;
        }
    }

    /**
     * Same gating as getNTSMinPos, but with the previous-seek options; empty stored values become
     * null.
     */
    public String getPreviousSeekValue() {
        String value = null;
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_PREVIOUS_SEEK_ENABLED_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 1) {
                voLog.d("@@@UIPlayer", "Seek to position for Preview is enabled");
            } else {
                voLog.d("@@@UIPlayer", "UIPlayer NTS URL is disabled");
                return value;
            }
        } else {
            return value;
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_PREVIOUS_VALUE_TO_SEEK_ID.getValue());
        if (item != null) {
            value = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf((item.getValueListItem(0).getValue())));
            if (value.isEmpty()) {
                value = null;
            }
        }
        return value;
    }

    /**
     * Reads the second-player URL only while its option is selected.
     */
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
                    url = m_spMain.getString(String.valueOf(urlOf2ndPlayer.getId()),
                            String.valueOf(urlOf2ndPlayer.getValueListItem(0).getValue()));
                }
                // A URL counts only when it is longer than 5 characters.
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
     * UI event ids whose numeric values line up with SDK callback ids, because the listener
     * converts with valueOf(nID.getValue()).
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

        /**
         * Fallback for ids without a constant.
         */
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
         * Linear search over all constants. An unknown value is logged in hex and mapped to
         * APP_UI_EVENT_ID_UNDEFINED instead of null.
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

    /**
     * Gives the activity to the Youbora plugin. The plugin is created in the constructor, so this
     * works before createPlayer.
     */
    public void setPlayerActivity(Activity activity){
        npawPlugin.setActivity(activity);
    }

    /**
     * Init Nice People at Work YouBora Video Analytics adapter
     */
    private void initNpawAdapter() {
        // Wraps the current player in a new adapter and hands it m_listenerEvent. This is the only
        // place in this class where that listener is passed on.
        npawAdapter = new TelvinexAdapter(m_sdkPlayer);
        npawAdapter.setVoCommonPlayerListener(m_listenerEvent);
        npawPlugin.setAdapter(npawAdapter);
    }

    /**
     * Runs on every start() and does nothing until a verification string is set. The DRM file path
     * is set to the app's native library path before the verification info built from the string.
     */
    private void checkDRMSetting() {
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
        // Push PD when its option is selected, auto-detect otherwise. The result also decides
        // whether getPlayerOpenDuration reads a duration.
        OptionItem item = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEPUSHPD_ID
                .getValue());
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
        // The object is reused, but the DRM license manager, decoder type and duration are
        // refreshed on every call.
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
        // The video and audio decoder values are combined with a bitwise OR into one decoder-type
        // word.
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
        // Both decoder options are read without a null check, so both must exist.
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
        // Only push PD opens carry a duration. The stored string is parsed as a long, and an empty
        // or unparsable value gives -1.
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

    /**
     * Reads an option's stored string, defaulting to its first value-list entry, and parses it. -1
     * means the value did not parse.
     */
    private int getOptionItemIntValue(AppBehaviorManagerImpl.OPTION_ID optionID) {
        OptionItem item = m_appBehavior.getOptionItemByID(optionID.getValue());
        String str = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item
                .getValueListItem(0).getValue()));
        int nVal = -1;
        try {
        	nVal = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}        
        
        return nVal;
    }

    /**
     * The one toast is created on first use; later calls replace its text and show it again.
     */
    private void showTextToast(String text) {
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
        // Forwarded without a null check, so a player must exist.
        return m_sdkPlayer.enableLiveStreamingDVRPosition(bEnable);
    }

    public APPCommonPlayerAssetHelper getAssetHelper() {
        return m_appAssetHelper;
    }

    /**
     * -1 without a player.
     */
    public int getLicenseLeftDays() {
        if (m_sdkPlayer != null) {
            return m_sdkPlayer.getLicenseLeftDays();
        }
        return -1;
    }

    /**
     * Pass the view to the player's limitBAbyViewSize().
     * @param view the view to use; ignored if there is no player
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE limitBAbyViewSize(View view) {
        // Without a player this reports VO_OSMP_ERR_NONE, not an error code.
        if (null != m_sdkPlayer) {
            return m_sdkPlayer.limitBAbyViewSize(view);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
