package com.telvinex.OSMPPlayerImpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvinex.OSMPOutputControl.voOSAudioOutputControllerBase;
import com.telvinex.OSMPOutputControl.voOSDisplayManager;
import com.telvinex.OSMPOutputControl.voOSOutputControlServer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPAudioFormat;
import com.telvinex.OSMPPlayer.VOOSMPAudioRenderListener;
import com.telvinex.OSMPPlayer.VOOSMPChunkInfo;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPPlaylistData;
import com.telvinex.OSMPPlayer.VOOSMPSessionData;
import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPPlayer.VOOSMPThumbnailURI;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RENDER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;
import com.telvinex.OSMPPlayerImpl.OSMPSync.ClientUDPHandler;
import com.telvinex.OSMPPlayerImpl.OSMPSync.ServerUDPHandler;
import com.telvinex.OSMPPlayerImpl.OSMPSync.UDPHandler;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOSynchronousType;
import com.telvinex.OSMPRender.voAudioRender;
import com.telvinex.OSMPRender.voVSyncHelper;
import com.telvinex.OSMPSubTitle.VOSubtitleRender;
import com.telvinex.OSMPUtils.VOHdmiCapableChangeListener;
import com.telvinex.OSMPUtils.VOSupportEncoding;
import com.telvinex.OSMPUtils.voBluetoothManager;
import com.telvinex.OSMPUtils.voCheckMediaCodecInfo;
import com.telvinex.OSMPUtils.voCustomerTagWrap;
import com.telvinex.OSMPUtils.voDRMHelper;
import com.telvinex.OSMPUtils.voGLSurfaceView;
import com.telvinex.OSMPUtils.voID3Container;
import com.telvinex.OSMPUtils.voID3ContainerImpl;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSAudioFormat;
import com.telvinex.OSMPUtils.voOSAudioFormatImpl;
import com.telvinex.OSMPUtils.voOSAudioRenderFormat;
import com.telvinex.OSMPUtils.voOSChunkInfo;
import com.telvinex.OSMPUtils.voOSChunkInfoImpl;
import com.telvinex.OSMPUtils.voOSChunkSampleImpl;
import com.telvinex.OSMPUtils.voOSConnectPortInfoImpl;
import com.telvinex.OSMPUtils.voOSDRMInit;
import com.telvinex.OSMPUtils.voOSHTTPHeader;
import com.telvinex.OSMPUtils.voOSIOFailedDesc;
import com.telvinex.OSMPUtils.voOSIOFailedDescImpl;
import com.telvinex.OSMPUtils.voOSLoadAudioCodec;
import com.telvinex.OSMPUtils.voOSMPDRM;
import com.telvinex.OSMPUtils.voOSPCMBufferImpl;
import com.telvinex.OSMPUtils.voOSPerformanceData;
import com.telvinex.OSMPUtils.voOSPlaylistDataImpl;
import com.telvinex.OSMPUtils.voOSRect;
import com.telvinex.OSMPUtils.voOSRectImpl;
import com.telvinex.OSMPUtils.voOSSEIPicTiming;
import com.telvinex.OSMPUtils.voOSSEIPicTimingImpl;
import com.telvinex.OSMPUtils.voOSSEIUserDataImpl;
import com.telvinex.OSMPUtils.voOSSessionDataImpl;
import com.telvinex.OSMPUtils.voOSSrcBAThreshold;
import com.telvinex.OSMPUtils.voOSTimedTag;
import com.telvinex.OSMPUtils.voOSTimedTagImpl;
import com.telvinex.OSMPUtils.voOSType;
import com.telvinex.OSMPUtils.voOSVideoPerformance;
import com.telvinex.OSMPUtils.voUnifyDecoderManager;
import com.telvinex.OSMPUtils.voVideoViewController;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class VOCommonPlayerJavaImpl implements voCustomerTagWrap.onID3Listener,
        voAudioRender.onAudioRenderListener, voVideoViewController.onViewChangeListener, voOSOutputControlServer.onOutputControlListener,
            voBluetoothManager.onStatusChangeListener, VOHdmiCapableChangeListener.Listener, voUnifyDecoderManager.onUnifyDecoderListener,
            voOSAudioOutputControllerBase.audioOutputControllerListener {

    private final static String TAG = "@@@VOCommonPlayerJavaImpl";

    /**
     * Handler-only message code for the delayed audio route status update that SetParam posts;
     * handleMessage matches it before the generic forwarding to the listener, so it never reaches
     * the app as an event.
     */
    private static final int messageBluetooth = 0xF0F0000F;

    /**
     * These constants are enum ordinals, so they follow the declaration order of the coding type
     * enum; OR-ed with 0x200000 they form the render-format parameter IDs that
     * onHdmiConnectChanged writes, and reordering that enum would change those IDs.
     */
    private static final int RENDER_FORMAT_PCM = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingPCM.ordinal();
    private static final int RENDER_FORMAT_AC3 = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingAC3.ordinal();
    private static final int RENDER_FORMAT_EAC3 = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingEAC3.ordinal();

    /**
     * Posted by setView when it is called off the main thread, so that setViewInMainThread runs on
     * the handler's Looper with the view as msg.obj.
     */
    private static final int messageSetView = 0xF0F00009;

    /**
     * Surface handed to native as the video output. It is set by setViewInSubThread, setSurface
     * and the SurfaceView case of setParameter, and rebuilt in open for a TextureView; Surfaces
     * this class builds from a SurfaceTexture are released before being replaced, while a
     * SurfaceHolder's own Surface is not released here.
     */
    private Surface mSurface;
    /**
     * Holder of the current SurfaceView; cleared whenever a non-SurfaceView or a bare Surface is
     * set, and passed to the view controller in setViewInMainThread.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Last size reported by the video size-changed callback; the same width and height are pushed
     * to the view controller at that moment.
     */
    private int mWidthVideo;
    private int mHeightVideo;

    /**
     * Black view laid over the playback view when output must be blocked. It is created on the
     * first block event, reused afterwards, and detached (not discarded) by removeView; destroy
     * drops the reference.
     */
    private View mOverWritedView;

    /**
     * Static, so the codec capability probe is shared by every instance of this class;
     * isSupportMaxResolution reads its maximum width and height.
     */
    private static voCheckMediaCodecInfo mCheckInfo = new voCheckMediaCodecInfo();

    /**
     * Handler message code that handleMessage consumes without doing anything and without
     * forwarding.
     */
    private static final int messageCCSetView = 0xF0F0000D;

    /**
     * Code for timed-tag messages built by onSendID3Event and onVOEventInternal: arg1 carries the
     * customer tag kind, arg2 the tag timestamp cut to int, and obj the payload (bytes or a
     * String).
     */
    private static final int messageCustomerTag = 0xF0F00002;
    /**
     * Owning player facade; used for state queries, start and pause on audio focus changes,
     * position reads and forced seeks. destroy sets it to null, after which methods that check it
     * report UNINITIALIZE.
     */
    private VOCommonPlayerImpl mPlayer = null;
    private VOCommonPlayerJNI mJNI = null;
    private VOSubtitleRender mSubtitleRender = null;
    /**
     * Second subtitle render, created by CreateAnalytics and bound to the same view as the main
     * one so view changes reach both.
     */
    private VOSubtitleRender mAnaRender = null;

    /**
     * Held for the whole of destroy, and tried for up to 100 ms by trylockAndSendSyncEvent, so
     * another thread cannot deliver a sync event to the listener while destroy is clearing it.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();

    /**
     * Created lazily by initOutputControl; setParameter restarts its display listener after output
     * control settings change, and destroy stops it.
     */
    private voOSOutputControlServer mOutputControlServer = null;

    /**
     * Receives view, size, zoom and spherical settings; several IDs in setParameter go to it
     * instead of native. destroy sets it to null.
     */
    private voVideoViewController mVideoViewCtrl = new voVideoViewController();
    private voOSAudioOutputControllerBase mAudioCtrl = null;

    private VOCommonPlayerListener mEventListener = null;
    /**
     * Starts as a no-op listener so handleMessage can call it before the app registers one;
     * setAnalyticsExportListener may still replace it with null, which handleMessage checks before
     * calling.
     */
    private VOOSMPAnalyticsExportListener mAnalyticsExportListener = new NullAnalyticsExportListener();

    private VOOSMPAnalyticsExportListener mAnalyticsVoExportListener = new NullAnalyticsExportListener();
    private int mvlRC = 0;

    private Context mContext;


    /**
     * Collects timed tags from the customer-tag callback and reports them back through
     * onSendID3Event; it also answers thumbnail lookups by time for getFrameScrubbingThumbnail.
     */
    private final voID3Container mID3Container = new voID3ContainerImpl();

    // Single decoder manager
    private voUnifyDecoderManager mUnifyDecoderManager = new voUnifyDecoderManager();

    /**
     * Bound to the constructing thread's Looper, or to the main Looper when that thread has none;
     * null if neither exists, and cleared by destroy after its queue is emptied.
     */
    private EventHandler mEventHandler;
    public long mNativeContextAudio = 0;

    // Default
    private int mCodeType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
    /**
     * Engine chosen in init; open applies decoder types through setCodeType for the VOME2 engine
     * and skips that step for other engines.
     */
    private VO_OSMP_PLAYER_ENGINE mPlayerType = null;
    /**
     * Library path from the init parameters; used when open builds a new license manager and when
     * setDRMAdapter loads a DRM library by name.
     */
    private String mLibPath = null;

    private VOOSAnalytics mAnalytics;

    // DRM wrapper
    private VOOSMPDrmLicenseManager mUnifiedDrmLicMgr = null;
    private voOSMPDRM mDRMWrap = null;
    /**
     * Becomes true once creatDRM succeeds, so destroy calls destoryDRM for a wrapper that was
     * actually created and merely drops a failed one.
     */
    private boolean m_bCreateDRMSuccess = false;

    private VO_OSMP_RENDER_TYPE m_RenderType;

    /**
     * Set by the string parameter "force_pure_video"; when an audio render failure message
     * arrives, handleMessage uses it to switch a native setting off and then clears it.
     */
    private boolean m_bForcePureVideo = false;
    private voAudioRender mAudioRender;

    // Android JB supports VSYNC.
    private voVSyncHelper mVSyncHelper = null;
    /**
     * Current playback view. It is replaced in setViewInMainThread and the SurfaceView case of
     * setParameter, cleared by setSurface, and compared by setView to avoid rebuilding the Surface
     * of the same TextureView.
     */
    private View mView;

    private voBluetoothManager mBluetoothManager = null;
    private VOHdmiCapableChangeListener mHdmiMgr = null;

    /**
     * Reused across onGetAudioFormat calls and updated in place, so callers holding the returned
     * object see later format changes.
     */
    private voOSAudioFormatImpl mAudioFormat;

    /**
     * Audio session ID for tunneling; generated once when tunneling is enabled and reset to 0 by
     * close, so the next enable generates a fresh one.
     */
    private int mAudioSessionID = 0;
    /**
     * Gate for audio focus handling: when false, the focus gain and loss IDs in SetParam return
     * success without acting, and start and stop skip the audio output controller.
     */
    private boolean audioFocusManagement = false;

    // Synchronous playback
    public final static int SYNC_CLIENT_PORT = 3000;
    public final static int SYNC_SERVER_PORT = 3000;

    /**
     * With the default NOSYNC, startSynchronousPlayback creates no UDP handler, so synchronous
     * playback stays off until configureSynchronousPlayback picks a role.
     */
    private VOSynchronousType voSynchronousType = VOSynchronousType.NOSYNC;
    private String syncServerIP;
    private UDPHandler syncUDPHandler;
    /**
     * Mirrors the export flag given to the audio render; it is updated only when an audio render
     * exists, and it gates format and flush notifications to mAudioRenderListener.
     */
    private boolean mEnableAudioRenderExport = false;
    private VOOSMPAudioRenderListener mAudioRenderListener = null;

    // DRM Persistent license
    private boolean mEnablePersistentDrmLcs = false;

    /**
     * Last HDMI encoding set seen by onHdmiConnectChanged; replaced on each HDMI change before the
     * new capabilities are applied.
     */
    private VOSupportEncoding currentEncoding = new VOSupportEncoding(new int[]{2}, 0);

    /**
     * On devices from these two manufacturers the Bluetooth status message re-seeks to the current
     * position even when the audio render's DSP clock is enabled.
     */
    private static final boolean IS_FORCE_SEEK_BLUETOOTH_DISCONNECTED =
            Build.MANUFACTURER.equals("Google") || Build.MANUFACTURER.equals("Sony");

    /**
     * True for one TV model: init then sends a native configuration that disables the back buffer,
     * and handleMessage treats message 72 as a forced seek whatever arg2 holds.
     */
    private static final boolean IS_DNA_TV =
            Build.MODEL.equals("DNA Android TV");

    /**
     * Binds the event handler to the calling thread's Looper when it has one, else to the main
     * Looper, so posted native events are handled on that thread. It also registers this object
     * with the view controller and the decoder manager and turns software scaling off; Context,
     * listener and engine stay null until setOnEventListener and init run.
     */
    public VOCommonPlayerJavaImpl(VOCommonPlayerImpl player, VOCommonPlayerJNI jni)
    {
        mPlayer = player;
        mJNI = jni;

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "myLooper()" + looper.getThread().getId());
            }

        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "getMainLooper()" + looper.getThread().getId());
            }

        } else {
            mEventHandler = null;
        }

        mEventListener = null;
        mContext = null;
        mPlayerType = null;
        mVideoViewCtrl.setViewChangeListener(this);

        // Disable software scaling by default.
        mVideoViewCtrl.withEnforceSWVideoScaling(false);
        mUnifyDecoderManager.setListener(this);

        voLog.i(TAG,"VOCommonPlayerImpl construct.");
    }

    /**
     * Parameter pushes from helper components land here. Three IDs carry a route status that is
     * delivered after a delay; two IDs report audio focus gain and loss and start or pause the
     * player when focus management is on; every other ID is passed straight to native.
     */
    @Override
    public int SetParam(long nParamID, Object pParam)
    {
        // Debounced: removeMessages drops a still-pending update, so a burst of changes within
        // 1500 ms yields one message carrying the last value. The status counts as connected when
        // pParam equals the Integer 1; pParam must not be null here.
        if (nParamID == 4141L || nParamID == 4134L || nParamID == 4142L)
        {
            // Bluetooth / HDMI state changes are handled after a short delay.
            if (mEventHandler != null)
            {
                mEventHandler.removeMessages(messageBluetooth);
                mEventHandler.sendMessageDelayed(
                        mEventHandler.obtainMessage(messageBluetooth, Boolean.valueOf(pParam.equals(1)))
                        , 1500);
            }
            else
            {
                voLog.w(TAG, "Event handler is null");
            }
        }
        else if (nParamID == 69651L)
        {
            voLog.i(TAG, "Audio Focus Gain");
            // With focus management off, focus changes are acknowledged as success and playback is
            // left alone.
            if (audioFocusManagement) {
                return mPlayer.start().getValue();
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        }
        else if (nParamID == 69652L)
        {
            voLog.i(TAG, "Audio Focus Loss");
            if (audioFocusManagement) {
                return mPlayer.sp_Pause().getValue();
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        }
        return mJNI.nativeSetParam(nParamID, pParam);
    }

    /**
     * Runs under this object's monitor, so overlapping HDMI notifications are applied one at a
     * time. On unplug it returns early, pausing a playing player first if native reports the
     * pause-on-HDMI-off flag as 1. On plug it sends the physical display size and, for capability
     * keys 5 and 6, writes the matching render-format ID twice: first "NULL", then the encoding
     * value from the map.
     */
    @Override
    public void onHdmiConnectChanged(VOSupportEncoding value) {

        synchronized (this) {
            if (value.equals(currentEncoding)) {
            }
            currentEncoding = value;

            VO_OSMP_STATE currentState = mPlayer.getPlayerState();
            Integer isPauseHdmiOff = new Integer(0);
            try {
                // A failed cast or native error is logged and treated as 0, so playback is not
                // paused for that unplug.
                isPauseHdmiOff = (Integer)getParameter2(291, isPauseHdmiOff);
            } catch (Exception e) {
                voLog.e(TAG,"Get VOOSMP_PID_ENABLE_PAUSE_FOR_HDMI_OFF failed");
                isPauseHdmiOff = 0;
            }
            // The null check covers getParameter2 returning null when the JNI library is not
            // loaded.
            if (null != isPauseHdmiOff && 1 == isPauseHdmiOff && 0 == value.getIsPlugged()) {
                if (VO_OSMP_STATE.VO_OSMP_STATE_PLAYING == currentState) {
                    voLog.i(TAG,"will pause player.");
                    mPlayer.pause();
                }
                return;
            }

            if (0 == value.getIsPlugged()) {
                // No need to resume playback.
                return;
            }

            // Sent with the same ID that limitBAbyViewSize uses for the view size, so the display
            // size replaces whatever view size native held.
            Point pt = voOSDisplayManager.getPhysicalDisplaySize(mContext);
            setParameter(50397194, pt);

            HashMap<Integer,String> select = value.getCapableEncodings();
            for (Integer key : select.keySet()) {
                if (5 == key) {
                    // Example: if the AC3 coding type had ordinal 3, the ID would be 0x200000 | 3
                    // = 0x200003. The "NULL" write reaches native before the real value, and for
                    // this AC3 ID setParameter also logs it as a reconfiguration.
                    int nParamID = (0x200000 | RENDER_FORMAT_AC3);
                    setParameter(nParamID, "NULL");
                    setParameter(nParamID, select.get(key));
                    voLog.i(TAG,"support ENCODING_AC3, select.get: "+ select.get(key));
                }

                if (6 == key) {
                    int nParamID = (0x200000 | RENDER_FORMAT_EAC3);
                    setParameter(nParamID, "NULL");
                    setParameter(nParamID, select.get(key));
                    voLog.i(TAG,"support ENCODING_E_AC3, select.get: "+ select.get(key));
                }
            }
        }
    }

    /**
     * Returns 0 when the display manager reports HDCP for the control kind asked about
     * (isHDCPForMiracast for anti-mirroring, isHDCPForHDMI for HDCP), and the unknown-error code
     * otherwise, including below API level 17 and for other control types.
     */
    private int queryOutputControlCapacity(int nOutputControlCapacity, int nParam)
    {
        int nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
        switch (voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.valueOf(nOutputControlCapacity))
        {
            case VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING:
                // Getting the secure display flag or checking HDCP needs API level 17.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    voOSDisplayManager displayMgr = new voOSDisplayManager(mContext);
                    if (displayMgr.isHDCPForMiracast())
                    {
                        nRet = 0;
                    }

                    if (voLog.enablePrintLog())
                    {
                        voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, param1 is 0x%08X, param2 is 0x%08X. return is %d.",
                                nOutputControlCapacity, nParam, nRet);
                    }
                }
                else
                {
                    nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
                    if (voLog.enablePrintLog())
                    {
                        voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, device OS version %s is too old, don't support check if support HDCP and get SecureFlag.", Build.VERSION.RELEASE);
                    }
                }
                break;
            case VOOSMP_OUTPUT_CONTROL_TYPE_HDCP:
                // Getting the secure display flag or checking HDCP needs API level 17.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    voOSDisplayManager displayMgr = new voOSDisplayManager(mContext);
                    if (displayMgr.isHDCPForHDMI())
                    {
                        nRet = 0;
                    }

                    if (voLog.enablePrintLog())
                    {
                        voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, param1 is 0x%08X, param2 is 0x%08X. return is %d.",
                                nOutputControlCapacity, nParam, nRet);
                    }
                }
                else
                {
                    nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
                    if (voLog.enablePrintLog())
                    {
                        voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, device OS version %s is too old, don't support check if support HDCP and get SecureFlag.", Build.VERSION.RELEASE);
                    }
                }
                break;
            default:
                nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
                break;
        }

        return nRet;
    }

    /**
     * Creates the output control server once, with this object as its listener and the event
     * handler for its messages, and starts its display listener; later calls do nothing while the
     * server exists. It reads mContext, so init must have run.
     */
    private void initOutputControl()
    {
        if (mOutputControlServer == null)
        {
            mOutputControlServer = new voOSOutputControlServer(mContext, mEventHandler);
            mOutputControlServer.setOutputControlListener(this);

            mOutputControlServer.startDisplayListener();
        }
    }

    /**
     * Final step before the app sees an event. The MAX ID is swallowed and reported as success;
     * without a listener the caller gets UNINITIALIZE. Adaptive streaming info and HTTP
     * start-download events are not logged because they arrive often.
     */
    private VO_OSMP_RETURN_CODE sendVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object pParam)
    {
        if (VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_EVENT_ID_MAX == nID)
        {
            if (voLog.enablePrintLog())
            {
                voLog.d(TAG, "Don't send event for onVOEvent (ID_MAX detected). param1 is 0x%X, param2 is 0x%X. ", nParam1, nParam2);
            }
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        if (mEventListener == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        else
        {
            if (voLog.enablePrintLog() && VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO != nID &&
                    VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD != nID)
            {
                voLog.i(TAG, "send onVOEvent to listener: " + nID + " - 0x%08X", nID.getValue());
            }
            // Read into a local so a destroy on another thread that nulls the field between the
            // check and the call cannot cause a null dereference.
            VOCommonPlayerListener listener = mEventListener;
            return listener != null ? (listener.onVOEvent(nID, nParam1, nParam2, pParam)) : (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE);
        }
    }

    /**
     * Java-side switch in front of nativeSetParam. Structured parameters are flattened into arrays
     * in a fixed slot order that the native side reads, view IDs go to the view controller instead
     * of native, and a few IDs update local helpers as well. The result is the native return code
     * mapped to the enum, or JNI error when the library is not loaded.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setParameter(int id, Object param)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        VO_OSMP_RETURN_CODE nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        int nRetInt = 0;
        switch (id)
        {
            case 26:
            case 50331661:
            {
                // Six of the ten slots are filled in the order codec type, bitrate, width, height,
                // profile level, frame rate; slots 6 to 9 stay 0.
                int[] pParam7 = new int[10];
                voOSPerformanceData PerformanceData = (voOSPerformanceData) param;
                pParam7[0] = PerformanceData.CodecType();
                pParam7[1] = PerformanceData.BitRate();
                pParam7[2] = PerformanceData.VideoWidth();
                pParam7[3] = PerformanceData.VideoHeight();
                pParam7[4] = PerformanceData.ProfileLevel();
                pParam7[5] = PerformanceData.FPS();

                nRetInt = mJNI.nativeSetParam(id, pParam7);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
            }
            break;
            case 50331674:
            {
                // Sent as a two-element array, header name first and value second.
                String[] pParam1 = new String[2];
                pParam1[0] = ((voOSHTTPHeader) param).getHeaderName();
                pParam1[1] = ((voOSHTTPHeader) param).getHeaderValue();
                nRetInt = mJNI.nativeSetParam(id, pParam1);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
            }
            break;
            case 50331675:
            {
                // Audio port goes in slot 0 and video port in slot 1.
                int[] pParam2 = new int[2];
                if (voLog.enablePrintLog()) {
                    voLog.e(TAG, "SetParam VOOSMP_SRC_PID_RTSP_CONNECTION_PORT, audio is %d video is %d ", ((voOSConnectPortInfoImpl) param).AudioConnectPort(), ((voOSConnectPortInfoImpl) param).VideoConnectPort());
                }
                pParam2[0] = ((voOSConnectPortInfoImpl) param).AudioConnectPort();
                pParam2[1] = ((voOSConnectPortInfoImpl) param).VideoConnectPort();
                nRetInt = mJNI.nativeSetParam(id, pParam2);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
            }
            break;
            case 50331686:
            {
                // Upper threshold in slot 0, lower in slot 1.
                int[] pParam3 = new int[2];
                pParam3[0] = ((voOSSrcBAThreshold) param).getUpper();
                pParam3[1] = ((voOSSrcBAThreshold) param).getLower();
                nRetInt = mJNI.nativeSetParam(id, pParam3);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
            }
            break;
            case 50331702:
                // An Integer is widened to Long so native receives a Long for this ID; any other
                // type yields the code for -1 without a native call.
                if (param instanceof Integer) {
                    nRetInt = mJNI.nativeSetParam(id, Long.valueOf((Integer)param));
                    nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                } else if (param instanceof Long) {
                    nRetInt = mJNI.nativeSetParam(id, param);
                    nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                } else {
                    nRet = VO_OSMP_RETURN_CODE.valueOf(-1);
                }
                break;
            case 15:
            case 10498:
            case 4135:
            case 58:
                // These four IDs configure the view controller and do not reach native in this
                // branch. ID 58 first detaches the subtitle render from its view before the
                // controller sees the new value.
                if (id == 58 && mSubtitleRender != null) {
                    mSubtitleRender.setSurfaceView(null);
                }
                mVideoViewCtrl.SetParam(id, param);
                nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                break;
            case 69:
                // Accepts a SurfaceView, records it as mView with its holder's Surface, then
                // passes that Surface (possibly null) to native; other types are rejected with
                // ARGUMENT before native sees them.
                if (param instanceof SurfaceView) {
                    SurfaceView sv = (SurfaceView) param;
                    mView = (SurfaceView) param;
                    mSurfaceHolder = sv.getHolder();
                    if (mSurfaceHolder != null) {
                        mSurface = mSurfaceHolder.getSurface();
                    } else {
                        mSurface = null;
                    }
                    if (voLog.enablePrintLog()) {
                        voLog.v(TAG, "set VOOSMP_PID_IOMX_PROBE suface is " + mSurfaceHolder + " ID = " + id + " , mSurface is " + mSurface);
                    }
                } else {
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
                }

                nRetInt = mJNI.nativeSetParam(id, mSurface);
                if (voLog.enablePrintLog()) {
                    voLog.v(TAG, "set VOOSMP_PID_IOMX_PROBE result is %d ", nRetInt);
                }
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);

                break;

            case 53: {
                // Null is rejected. Of the thirty slots, indexes 0, 6 to 9 and 12 are filled (last
                // time, source, codec and render time counts, jitter count, CPU load) and the rest
                // stay 0.
                if (param == null) {
                    voLog.i(TAG, "Param data is NULL!");
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
                }
                int[] pParam5 = new int[30];

                voOSVideoPerformance VideoPerformance = (voOSVideoPerformance) param;
                pParam5[0] = VideoPerformance.LastTime();

                pParam5[6] = VideoPerformance.SourceTimeNum();
                pParam5[7] = VideoPerformance.CodecTimeNum();
                pParam5[8] = VideoPerformance.RenderTimeNum();
                pParam5[9] = VideoPerformance.JitterNum();

                pParam5[12] = VideoPerformance.CPULoad();

                nRetInt = mJNI.nativeSetParam(id, pParam5);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                break;
            }
            case 92: {
                // Order is sample rate, channels, sample bits, buffer size, matching the array
                // built in onSetAudioParam for the same ID.
                int[] pParamA = new int[4];
                voOSAudioRenderFormat audioRenderFormat = (voOSAudioRenderFormat) param;
                pParamA[0] = audioRenderFormat.getSampleRate();
                pParamA[1] = audioRenderFormat.getChannels();
                pParamA[2] = audioRenderFormat.getSampleBits();
                pParamA[3] = audioRenderFormat.getBufferSize();
                nRetInt = mJNI.nativeSetParam(id, pParamA);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                break;
            }

            case 102:
                voLog.i(TAG, "VOOSMP_PID_SECOND_SURFACE");
                nRetInt = mJNI.nativeSetParam(id, param);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                break;

            case 103: {
                voOSLoadAudioCodec loadcodec = (voOSLoadAudioCodec) param;
                // Sends [codec value, 1 or 0]; for one codec type the same flag is also written to
                // native ID 39, and that second result is not checked.
                int[] value = {loadcodec.getCodec().getValue(), loadcodec.isEnable() ? 1 : 0};
                nRetInt = mJNI.nativeSetParam(id, value);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                if (loadcodec.getCodec() == voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingDOLBY) {
                    mJNI.nativeSetParam(39L, value[1]);
                }
                break;
            }
            case 96:
                nRetInt = mJNI.nativeSetParam(id, param);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                // handleMessage routes output control settings callbacks through this case, so the
                // server's display listener is started again after each settings update if the
                // server exists.
                if (null != mOutputControlServer) {
                    mOutputControlServer.startDisplayListener();
                }
                break;

            case 65546: {
                // The cast needs an Integer; another type throws ClassCastException. Values 0 to 3
                // reach the VSYNC helper on API 16 and later when it exists, while native receives
                // the value in all cases.
                int scheme = (Integer) param;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mVSyncHelper != null) {
                    if (scheme >= 0 && scheme <= 3) {
                        mVSyncHelper.setVSyncScheme(scheme);
                    }
                }
                nRetInt = mJNI.nativeSetParam(id, param);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                break;
            }

            case -2147483627: {
                String n_sforce_pure_video = (String) param;
                // The exact string "force_pure_video" sets the flag; other strings leave it as it
                // was, since this branch does not clear it. Success is returned without a native
                // call.
                if (null != n_sforce_pure_video && n_sforce_pure_video.equals("force_pure_video")) {
                    m_bForcePureVideo = true;
                }
                voLog.e(TAG, "OnAudioRenderFailed force_pure_video : " + m_bForcePureVideo + "  " + n_sforce_pure_video);
                if (null != mAudioRender) mAudioRender.setForcePureVideo(m_bForcePureVideo);
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }

            case 50397194: {
                // Point x goes in slot 0 and y in slot 1; used for both view size and physical
                // display size.
                int[] pParam11 = new int[2];
                Point point = (Point) param;
                pParam11[0] = point.x;
                pParam11[1] = point.y;
                nRetInt = mJNI.nativeSetParam(id, pParam11);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                break;
            }

            case 292:
                if (param != null) {
                    // Integer 1 sets the decoder manager flag true and other values false. With a
                    // null param nRetInt stays 0 and the result is the code for 0.
                    nRetInt = mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_DISABLE_FORCE_OPENGL, (Integer)(param) == 1);
                }
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
                break;
            default:
                // Audio render format (AC3) reconfiguration request.
                if (id == (0x200000 | RENDER_FORMAT_AC3) && ((String) param).equals("NULL")) {
                    voLog.i(TAG, "[RECONFIG] notifyReconfigAudioTrack");
                }
                nRetInt = mJNI.nativeSetParam(id, param);
                nRet = VO_OSMP_RETURN_CODE.valueOf(nRetInt);
        }
        return nRet;
    }

    /**
     * Lets native fill the caller's object in place, as getVideoDecodingBitrate does with an int
     * array. The returned object is logged but not passed back, and success is reported once the
     * library is loaded.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE getParameter(int id, Object param)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        Object o = mJNI.nativeGetParam(id, param);

        if (voLog.enablePrintLog())
            voLog.d(TAG, "getParam id:0x%08X ret obj:%p", id, o);

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Returns whatever object native produces for the ID, or null when the JNI library is not
     * loaded; callers that unbox the result must handle that null.
     */
    public Object getParameter2(int id, Object param)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return null;
        }

        if (voLog.enablePrintLog())
            voLog.d(TAG, "getParam id:0x%08X", id);
        return mJNI.nativeGetParam(id, param);
    }

    /**
     * Same as getParameter2, but a null from native, or a missing library, becomes defaultValue,
     * so callers such as onGetPos can unbox safely.
     */
    private Object getParameter2WithDefaultValue(int id, Object param, Object defaultValue)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return defaultValue;
        }

        if (voLog.enablePrintLog())
            voLog.d(TAG, "getParam id:0x%08X", id);

        Object ret = mJNI.nativeGetParam(id, param);
        return ret != null ? ret : defaultValue;
    }

    /**
     * Stores context, engine and library path, initializes native, then builds helpers. Helpers
     * behind null checks (Bluetooth manager, audio render, subtitle render, HDMI listener) are
     * created once and survive repeated calls, while the audio controller and VSYNC helper are
     * created again on each call. The returned code is the native init result; the helper setup
     * after it runs whatever that result is.
     */
    public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE nFlag, VOOSMPInitParam pParam)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library from Init()");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }
        if (pParam == null)
        {
            voLog.e(TAG, "Init param is null");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
        // pParam.getContext() must be a Context; the cast throws otherwise, and later steps such
        // as the AudioManager lookup depend on it.
        mContext = (Context) pParam.getContext();
        mPlayerType = nFlag;
        mLibPath = pParam.getLibraryPath();
        m_RenderType = VO_OSMP_RENDER_TYPE.VO_OSMP_RENDER_TYPE_NATIVE_WINDOW;
        mID3Container.setID3Listener(this);
        int rc = mJNI.nativeInit(nFlag.getValue(), pParam);

        if (null == mBluetoothManager)
        {
            mBluetoothManager = new voBluetoothManager(mContext, this);
            mBluetoothManager.init();
        }

        if (mAudioRender == null)
        {
            mAudioRender = new voAudioRender(mContext, this);

        }
        // init() runs on every call, even when the render already existed from an earlier init.
        mAudioRender.init();
        mVideoViewCtrl.withContext(mContext);
        mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_CONTEXT, mContext);
        mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_VIEW_CONTROL, mVideoViewCtrl);

        if (mSubtitleRender == null)
        {
            mSubtitleRender = new VOSubtitleRender();
        }
        // The subtitle render reaches native through setParameter's default branch with the render
        // object as the value.
        setParameter(69636, mSubtitleRender);

        // Reset flag
        mVideoViewCtrl.reset();

        // The listener and scaling default are set again after reset, repeating the constructor's
        // setup.
        mVideoViewCtrl.setViewChangeListener(this);

        // Disable software scaling by default.
        mVideoViewCtrl.withEnforceSWVideoScaling(false);

        setRenderType(VO_OSMP_RENDER_TYPE.VO_OSMP_RENDER_TYPE_NATIVE_WINDOW);

        // The audio manager is fetched from mContext; the controller receives this object as its
        // listener for playback focus callbacks.
        mAudioCtrl = voOSAudioOutputControllerBase.createController((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE), this);

        // Create a VSYNC Helper object for Jb above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            mVSyncHelper = voVSyncHelper.newVSyncHelper(mContext);
            // newVSyncHelper may return null; then native gets no VSYNC context here, and start
            // and stop skip the helper.
            if (mVSyncHelper != null)
            {
                mVSyncHelper.init();
                setParameter(69648, mVSyncHelper.getContext());
            }
        }

        // DNATV need disable back Buffer
        String Json = "{\"disableBackBuf\": \"true\"}";
        // The JSON configuration is sent only on the one TV model flagged by IS_DNA_TV and only
        // when the library is loaded.
        if (IS_DNA_TV && mJNI != null && VOCommonPlayerJNI.mJNILoaded)
        {
            mJNI.nativeAddConfiguration(Json);
        }

        // Registered once per instance; destroy unregisters it and clears the field.
        if (mHdmiMgr == null)
        {
            mHdmiMgr = new VOHdmiCapableChangeListener(mContext, this);
            voLog.i(TAG,"new VOHdmiCapableChangeListener object " + mHdmiMgr);
            mHdmiMgr.register();
        }

        return VO_OSMP_RETURN_CODE.valueOf(rc);
    }

    /**
     * Accepts null, or a SurfaceView, TextureView or voGLSurfaceView (the last two from API 14),
     * and rejects other types with PARAMID. The Surface part runs on the calling thread, while the
     * view bookkeeping in setViewInMainThread (mView, view controller, subtitle renders) runs on
     * the main thread directly or through messageSetView.
     */
    public int setView(View sv)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        if (sv != null)
        {
            boolean isSupported = false;
            isSupported = isSupported || (sv instanceof SurfaceView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                isSupported = isSupported || (sv instanceof TextureView);
                isSupported = isSupported || (sv instanceof voGLSurfaceView);
            }
            if (!isSupported) {
                voLog.e(TAG,"SetView parameter should be SurfaceView or TextureView or voSurfaceView or voTextureView.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID.getValue();
            }
            // Native is told the view's current size; before layout a View reports 0 x 0.
            limitBAbyViewSize(sv);
        }

        // Setting the same TextureView again skips setViewInSubThread, which would release the
        // live Surface and build a new one from the same SurfaceTexture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && sv instanceof TextureView && sv == mView) {
            voLog.i(TAG,"No need to set TextureView again.");
        } else
        {
            setViewInSubThread(sv);
        }

        // mView is updated in the main-thread step, so when it is posted, a setView call made
        // before the message runs still compares against the older view. mEventHandler must exist
        // on this path.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            setViewInMainThread(sv);
        }
        else
        {
            mEventHandler.sendMessage(mEventHandler.obtainMessage(
                    messageSetView, sv));
        }

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /*
    * Pass the view size to the native player.
    * */

    public VO_OSMP_RETURN_CODE limitBAbyViewSize(View view){
        // The native result is dropped and success returned. The ID is the same one
        // onHdmiConnectChanged uses for the physical display size, so the later of the two writes
        // wins.
        Point pt = new Point(view.getWidth(), view.getHeight());
        setParameter(50397194,pt);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Releases a Surface this class created from a SurfaceTexture (for a TextureView or
     * voGLSurfaceView), but not one owned by a SurfaceHolder, then clears surface state and builds
     * the Surface for the new view. The result, null for a null view, goes to native; a null
     * clears native's output.
     */
    private void setViewInSubThread(View sv)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return;
        }

        // Release the surface created for a previous TextureView/voGLSurfaceView.
        if (mSurface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                (mView instanceof TextureView || mView instanceof voGLSurfaceView))
        {
            mSurface.release();
        }

        mSurface = null;
        mSurfaceHolder = null;

        if (sv == null)
        {
            voLog.w(TAG, "SetView Surface Destroy");
        }
        else if (sv instanceof voGLSurfaceView)
        {
            SurfaceTexture txtr = ((voGLSurfaceView) sv).getSurfaceTexture();
            mSurface = new Surface(txtr);
        }
        else if (sv instanceof SurfaceView)
        {
            mSurfaceHolder = ((SurfaceView) sv).getHolder();

            if (voLog.enablePrintLog())
                voLog.i(TAG, "setDisplay surface is " + mSurfaceHolder);

            if (mSurfaceHolder != null)
            {
                mSurface = mSurfaceHolder.getSurface();
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && sv instanceof TextureView)
            {
                SurfaceTexture txtr = ((TextureView) sv).getSurfaceTexture();
                mSurface = new Surface(txtr);
            }
        }

        // An invalid Surface is logged but still passed to native.
        if (mSurface != null && !mSurface.isValid())
        {
            voLog.e(TAG, "@@@Surface surface is inValid");
        }

        mJNI.nativeSetView(mSurface);
    }

    /**
     * Detaches the black overlay from its parent, if it has one; the view object is kept so the
     * next block event can add it again.
     */
    private void removeView()
    {
        if (null != mOverWritedView)
        {
            ViewGroup vp = (ViewGroup) mOverWritedView.getParent();
            if (null != vp)
            {
                vp.removeView(mOverWritedView);
            }
        }
    }

    /**
     * Touches views and renders, so it runs on the main thread, called directly by setView or from
     * messageSetView. It records mView and hands the view and the current holder to the view
     * controller and both subtitle renders.
     */
    private void setViewInMainThread(View sv)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return;
        }

        mView = sv;

        if(mVideoViewCtrl != null) {
            mVideoViewCtrl.withSurfaceView(sv, mSurfaceHolder);
        }

        if (voLog.enablePrintLog()) {
            voLog.i(TAG,"setViewInMainThread is " + mView );
        }

        if(mSubtitleRender != null)
        { // Set surface view to subtitle render
            mSubtitleRender.setSurfaceView(sv);
        }

        if (mAnaRender != null)
        {
            mAnaRender.setSurfaceView(sv);
        }
    }

    /**
     * Clears stored timed tags; called on stop, seek and destroy so thumbnails and tags from the
     * old position are not reused.
     */
    public void resetID3()
    {
        if(mID3Container != null)
        {
            mID3Container.reset();
        }
    }


    /**
     * Goes to the view controller alone; native is not told here.
     */
    public int setViewSize(int width, int height)
    {
        mVideoViewCtrl.setViewSize(width, height);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /**
     * Validates arguments, applies decoder types, sets up DRM, refreshes a TextureView's Surface,
     * then calls nativeOpen. Returns JNI, UNINITIALIZE, PARAMID or IMPLEMENT on the early checks,
     * UNINITIALIZE if a new license manager cannot be built, and otherwise the native result.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT fmt, VOOSMPOpenParam pParam)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        if (mPlayer == null)
        {
            voLog.e(TAG, "mPlayer cannot be null");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }

        if (url == null || fmt == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID;
        }

        // An invalid Surface is logged but open goes on.
        if (mSurface != null && !mSurface.isValid())
        {
            voLog.e(TAG, "@@@Surface VOCommonPlayerImpl::open surface is inValid -----------");
        }

        // pParam must not be null: its decoder type is read here without a check.
        mCodeType = pParam.getDecoderType();
        // Decoder types are applied for the VOME2 engine; a failure in audio or video setup
        // becomes IMPLEMENT and native open is not called.
        if (mPlayerType == VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER &&
                setCodeType(mCodeType) != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        }

        int nFlag = 1;
        int nSrcFmt = fmt.getValue();

        VOOSMPDrmLicenseManager newDrmMgr = pParam.getDrmLicenseManager();
        // The caller's manager replaces the previous one, and a null here leaves DRM unset for
        // this open.
        mUnifiedDrmLicMgr = newDrmMgr;

        if (null != mUnifiedDrmLicMgr)
        {
            // The app's manager serves as a template: its multiple ID and preferences seed a new
            // manager, which gets the player, the persistence flag and the event listener, is
            // opened, and is written back into pParam so prepare can compare against it.
            if (mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager)
            {
                voLog.i(TAG, ">>> MTDRM, mUnifiedDrmLicMgr try to get newLicenseManager");

                String mtpID = ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).getMultipleID();
                HashMap<String, Object> curPref = ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).getCurrentPref();

                VOOSMPLicenseManager pManager = VOOSMPLicenseManager.newLicenseManager(mContext, mLibPath, mtpID);
                mUnifiedDrmLicMgr = pManager;

                if (mUnifiedDrmLicMgr == null)
                {
                    voLog.e(TAG, "DRM license manager initialize failed");
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
                }

                ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).addPreference(curPref);
                ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).setPlayer(mPlayer);
                voLog.i(TAG, "DRM license manager enable persistentDrmLcs: " + mEnablePersistentDrmLcs);
                ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).enablePersistentLcs(mEnablePersistentDrmLcs);
                ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).open();
                ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).setOnEventListener(mEventListener, mEventHandler);
                setParameter(50397188, mUnifiedDrmLicMgr.getContext());
                pParam.setDrmLicenseManager(mUnifiedDrmLicMgr);
            }
            else
            {
                // Other managers keep their own instance; a DRM type JSON built from their vendor
                // ID and preferences is sent first so native can switch DRM type, then the
                // manager's context is sent.
                JSONObject pDrmPref = voDRMHelper.getDRMData(mUnifiedDrmLicMgr.getVenderID(), "DRM_TYPE", mUnifiedDrmLicMgr.getPreference());

                // To switch DRM type via voDRMHelper class.
                if (pDrmPref != null)
                {
                    setParameter(50397190, pDrmPref.toString());
                }

                // Set DRM instance for native codes to create decoder.
                setParameter(50397188, mUnifiedDrmLicMgr.getContext());
            }
        }

        // For a TextureView the Surface is rebuilt from its current SurfaceTexture, releasing the
        // earlier Surface, so native opens on a fresh Surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mView instanceof TextureView)
        {
            if (mSurface != null)
            {
                mSurface.release();
            }
            SurfaceTexture txtr = ((TextureView) mView).getSurfaceTexture();
            mSurface = new Surface(txtr);
        }
        // The source flag is OR-ed with 1; for example a flag value of 2 reaches native as 3.
        int rc = mJNI.nativeOpen(url, flag.getValue() | nFlag, nSrcFmt, pParam, mSurface);

        if (voLog.enablePrintLog())
            voLog.i(TAG, "VOCommonPlayerImpl open, return " + Integer.toHexString(rc));

        return VO_OSMP_RETURN_CODE.valueOf(rc);
    }

    /**
     * Makes no native call and checks DRM alone. With a manager built by open, a pParam holding a
     * different manager is refused with IMPLEMENT; other managers are reused as they are.
     */
    public VO_OSMP_RETURN_CODE prepare(VOOSMPOpenParam pParam)
    {
        VO_OSMP_RETURN_CODE nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        if (mUnifiedDrmLicMgr != null)
        {
            if (mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager)
            {
                if (mUnifiedDrmLicMgr != pParam.getDrmLicenseManager())
                {
                    voLog.w(TAG, "Currently doesn't support switching DRM type when prepare function.");
                    nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
                }
            }
            else
            {
                voLog.i(TAG, "Reuse DRM information.");
            }
        }

        return nRet;
    }

    /**
     * Splits the decoder bitmask into video bits and audio bits, configures audio first and video
     * second in the decoder manager, and returns early on an audio failure, leaving video
     * unconfigured. Example: a mask of video SW | audio SW sends the audio SW bit to audio and the
     * video SW bit to video; bits outside both masks are dropped.
     */
    private VO_OSMP_RETURN_CODE setCodeType(int nDecoderType)
    {
        int important =
                (VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
                        | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_IOMX.getValue()
                        | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue()
                        | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue());

        int unimportant = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue()
                | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_MEDIACODEC.getValue()
                | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_IOMX.getValue();

        int VideoDecoderType = nDecoderType & important;
        int AudioDecoderType = nDecoderType & unimportant;

        // Set up the audio decoder first.
        int audioRetCode = mUnifyDecoderManager.setCodeType(2293760, AudioDecoderType);

        if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue() != audioRetCode)
        {
            return VO_OSMP_RETURN_CODE.valueOf(audioRetCode);
        }

        // Set up the video decoder next.
        return VO_OSMP_RETURN_CODE.valueOf(mUnifyDecoderManager.setCodeType(
                2359296, VideoDecoderType));
    }

    /**
     * Returns UNINITIALIZE unless a Surface or view has been set. Otherwise it starts the audio
     * render, focus handling, analytics and VSYNC (resending its context, since stop sends 0),
     * then synchronous playback, and returns 0; native playback is not started by this method.
     */
    public int start()
    {

        if((mSurface == null) && (mView == null))
        {
            voLog.e(TAG, "SurfaceView/Surface should be set before open function");
            return (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue());
        }
        // mAudioRender is created by init, so start before init throws here.
        mAudioRender.run();
        if (null != mAudioCtrl && audioFocusManagement) mAudioCtrl.startPlayback();
        if (mAnalytics != null)
        {
            mAnalytics.start();
        }

        if(mVSyncHelper != null)
        {
            mVSyncHelper.enable();
            setParameter(69648, mVSyncHelper.getContext());
        }
        startSynchronousPlayback();

        return 0;
    }

    /**
     * Closes a license manager that open built, removes the black overlay when called on the main
     * thread, and resets the audio session ID so the next tunneling enable generates a new one.
     */
    public void close()
    {
        if((mUnifiedDrmLicMgr != null) &&  (mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager))
        {
            ((VOOSMPLicenseManager)mUnifiedDrmLicMgr).close();
        }
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            removeView();
        }
        mAudioSessionID = 0;
    }

    /**
     * Pauses the Java audio render; native playback is not touched here.
     */
    public int pause() {
        if(mAudioRender != null)
        {
            mAudioRender.pause();
        }
        return 0;
    }

    public int stopRender() {
        if (null != mAudioRender)  mAudioRender.stop();
        return 0;
    }

    /**
     * Stops analytics, the audio render and the view controller, ends focus handling, turns VSYNC
     * off and clears timed tags. The returned code comes from stopRender, which returns 0.
     */
    public int stop()
    {
        if (mPlayer == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        if (mAnalytics != null)
        {
            mAnalytics.stop();
        }

        int rc = stopRender();

        if(null != mVideoViewCtrl) mVideoViewCtrl.stop();
        if (null != mAudioCtrl && audioFocusManagement) mAudioCtrl.endPlayback();

        if (voLog.enablePrintLog())
            voLog.i(TAG, "stop, return " + Integer.toHexString(rc));

        if (null != mVSyncHelper)
        {
            // Native's VSYNC context is set to 0 before the helper is disabled; start sends the
            // context again.
            setParameter(69648, 0L);
            mVSyncHelper.disable();
        }

        resetID3();

        return rc;
    }

    /**
     * Detaches the current view through setView(null), which releases a Surface this class built
     * and clears native's output; a bare Surface set by setSurface is left in place.
     */
    public int suspend()
    {
        if (mView != null){
            setView(null);
        }

        return 0;
    }

    /**
     * Asks the audio render to reconfigure its track for a seek and, when export is on, flushes
     * the exported audio listener.
     */
    public void resetAudioRender()
    {
        if(mAudioRender != null)
        {
            mAudioRender.notifyReconfigAudioTrack(voAudioRender.UNSTABLE_REASON.SEEK);
        }

        if(mAudioRenderListener != null && mEnableAudioRenderExport) {
            mAudioRenderListener.flush();
        }
        if (voLog.enablePrintLog())
        {
            voLog.i(TAG, "resetAudioRender");
        }
    }

    /**
     * Does not move the native position; it resets the audio render and timed tags. interval is
     * used for logging.
     */
    public int seek(int interval)
    {
        if (mPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        resetAudioRender();

        if (voLog.enablePrintLog())
            voLog.i(TAG, "seek :%d ", interval);

        resetID3();
        return 0;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setVolume(float nLeftVolume, float nRightVolume)
    {
        // mAudioRender must exist, so this needs init first.
        mAudioRender.arsetVolume(nLeftVolume, nRightVolume);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished()
    {
        // Reports a finished surface change to the view controller with ID 4135 and value 1, an ID
        // that setParameter also sends to the view controller.
        mVideoViewCtrl.SetParam(4135L, 1);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * A later call replaces the listener, and null stops forwarding; sendVOEvent then returns
     * UNINITIALIZE.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener instance)
    {
        // Set listener for customer
        mEventListener = instance;
        voLog.i(TAG,"VOCommonPlayerImpl setOnEventListener ");

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    private boolean isFroyoOrAbove()
    {
        // Checks the release string by prefix: "1.6" and "2.1" fail, while "2.2" and "10" pass
        // because "10" starts with neither "1." nor "2.0".
        return !(Build.VERSION.RELEASE.startsWith("1.")
                || Build.VERSION.RELEASE.startsWith("2.0") || Build.VERSION.RELEASE
                .startsWith("2.1"));
    }

    /**
     * Stores the type and passes its value to the decoder manager; the returned code is the
     * manager's.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setRenderType(VO_OSMP_RENDER_TYPE nType)
    {
        if (voLog.enablePrintLog())
            voLog.i(TAG, "VOCommonPlayerImpl setRenderType: " + nType.toString());

        m_RenderType = nType;
        return VO_OSMP_RETURN_CODE.valueOf(mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_RENDER_TYPE, nType.getValue()));
    }

    /**
     * The view controller gets the mode first, then native gets the mode with a rectangle as
     * [left, top, right, bottom]; a null rectangle is sent as four zeros.
     */
    public VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE nMode, Rect pRect)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        if (voLog.enablePrintLog())
        {
            if (pRect != null)
                voLog.i2("mode: %s, rect: left: %d - top: %d - right: %d - bottom: %d", nMode.toString(), pRect.left, pRect.top, pRect.right, pRect.bottom);
            else
                voLog.i2("mode: %s", nMode.toString());
        }

        if(mPlayer == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }

        mVideoViewCtrl.setZoomMode(nMode.getValue());

        if (pRect == null) {
            return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetZoomMode(nMode.getValue(), new int[]{0, 0, 0, 0}));
        }

        return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetZoomMode(nMode.getValue(), new int[]{pRect.left, pRect.top, pRect.right, pRect.bottom}));
    }

    public int enforceSoftwareVideoScaling(boolean enforce)
    {
        // Changes the view controller setting alone; native is not told.
        mVideoViewCtrl.withEnforceSWVideoScaling(enforce);
        
        return 0;
    }

    /**
     * Sets the flag in the decoder manager and also sends it to native as 1 or 0; the result is
     * the native one.
     */
    public VO_OSMP_RETURN_CODE enableSEIPostProcessVideo(boolean value) {

        mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_ENABLE_SEI_POST_PROCESS_VIDEO, value);

        return setParameter(128, value ? 1 : 0);
    }

    /**
     * Sets the decoder manager flag; native is not told and success is returned.
     */
    public VO_OSMP_RETURN_CODE enableVerimatrixPostProcessVideo(boolean value) {
        mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_VERIMATRIX, value);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE enableVOAdaptivePlayback(boolean value)
    {
        // Returns the decoder manager's result mapped to the enum.
        int nRet = mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_ADAPTIVE_PLAYBACK, value);

        return VO_OSMP_RETURN_CODE.valueOf(nRet);
    }


    /**
     * Opens with software audio and video decoders, the async flag and format detection; the open
     * result is discarded and success returned.
     */
    public VO_OSMP_RETURN_CODE loadAdCall(String url)
    {
        VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        openParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
                | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        open(url, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Same open sequence as loadAdCall, with the result discarded.
     */
    public VO_OSMP_RETURN_CODE loadVideoByUrl(String url)
    {
        VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        openParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
                | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        open(url, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Delegates to the decoder manager and returns its code.
     */
    public int setSmoothBAWhiteListFile(String filePath){
        return mUnifyDecoderManager.setSmoothBAWhiteListFile(filePath);
    }

    /**
     * Native fills ten values into vdb; the result reverses their order and multiplies each by 8.
     * Example: vdb[9] = 1000 becomes vdr[0] = 8000. Returns null once the player reference is
     * gone.
     */
    public int[] getVideoDecodingBitrate()
    {
        if(mPlayer == null)
        {
            return null;
        }

        int[] vdb = new int[10];
        getParameter(33, vdb);

        int[] vdr = new int[10];

        for (int i = 0; i < 10; i++)
        {
            vdr[i] = vdb[9 - i] * 8; // Bits per Second
        }

        return vdr;
    }

    /**
     * Same reversal as the video version, written from the other index: adb[0] = 500 lands in
     * adr[9] as 4000.
     */
    public int[] getAudioDecodingBitrate()
    {
        if(mPlayer == null)
        {
            return null;
        }

        int[] adb = new int[10];
        getParameter(32, adb);
        int[] adr = new int[10];

        for (int i = 0; i < 10; i++)
        {
            adr[9 - i] = adb[i] * 8; // Bits per Second
        }

        return adr;
    }

    /**
     * The native result is unboxed as Integer, so a null result, as when the JNI library is
     * missing, throws NullPointerException.
     */
    public int getPlayerType()
    {
        if(mPlayer == null)
        {
            return -1;
        }
        voLog.i(TAG, "VOCommonPlayerImpl getPlayerType ");
        return (Integer) getParameter2(23, null);
    }

    public boolean canBePaused()
    {
        return true;
    }

    public VO_OSMP_RETURN_CODE setSphericalVideoView(float heading, float pitch, float fov)
    {

        return VO_OSMP_RETURN_CODE.valueOf(mVideoViewCtrl.setSphericalVideoView(heading, pitch, fov));
    }

    public VO_OSMP_RETURN_CODE setSphericalVideoView(VOOSMPSphericalVideoView oSMPSphericalVideoView) {
        return VO_OSMP_RETURN_CODE.valueOf(mVideoViewCtrl.setSphericalVideoView(oSMPSphericalVideoView));
    }

    /**
     * Returns the MAX mode once the player reference is gone; otherwise maps the system setting
     * through valueOf.
     */
    public VO_OSMP_SCREEN_BRIGHTNESS_MODE getScreenBrightnessMode()
    {
        if (mPlayer == null)
        {
            return VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
        }

        return VO_OSMP_SCREEN_BRIGHTNESS_MODE.valueOf(GetScreenBrightnessMode());
    }

    /**
     * Reads the system brightness mode, returning 0 on old platforms or when the setting cannot be
     * read.
     */
    private int GetScreenBrightnessMode()
    { // in froyo system's Settings doesn't have SCREEN_BRIGHTNESS_MOD
        // attribute
        if (!isFroyoOrAbove())
        { // just return disable object

            return 0;
        }
        int mode = 0;

        try
        {
            mode = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        }
        catch (Exception localexception)
        {

        }

        return mode;
    }

    /**
     * Converts the 0..255 system brightness to a percentage, using 255 (100) when it cannot be
     * read. Example: 128 / 2.55 is about 50.2 and is truncated to 50.
     */
    public int getScreenBrightness()
    {
        if (mPlayer == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        int value = 0;
        try
        {
            value = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception localexception)
        {
            value = 255;

        }
        float a = (float) value;
        return (int) (a / 2.55);
    }

    public String getProcessorType()
    {
        // Reports the primary ABI from Build.CPU_ABI.
        return Build.CPU_ABI;
    }

    private int getVideoLRC()
    {
        return mvlRC;
    }

    /**
     * The native value is unboxed as Integer, so a null from native throws.
     */
    @Override
    public int onGetFormatID()
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        return (Integer)mJNI.nativeGetParam(88L, null);
    }

    /**
     * Native returns [sample rate, channels, sample bits]; a null array yields null. The same
     * format object is updated in place and returned on later calls.
     */
    @Override
    public voOSAudioFormat onGetAudioFormat()
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return null;
        }

        int[] nFormat = (int[]) mJNI.nativeGetParam(20L, null);
        if (nFormat == null)
        {
            return null;
        }

        if (mAudioFormat == null)
        {
            mAudioFormat = new voOSAudioFormatImpl(nFormat[0], nFormat[1], nFormat[2]);
        }
        else
        {
            mAudioFormat.setSampleRate(nFormat[0]);
            mAudioFormat.setChannels(nFormat[1]);
            mAudioFormat.setSampleBits(nFormat[2]);
        }
        return mAudioFormat;
    }

    /**
     * The result comes from the export listener. The event is posted to the handler only when that
     * result is -1, that is when there is no export listener or the message ID is not one it
     * handles.
     */
    @Override
    public int onAudioRenderEvent(int msgId, int param1, int param2, Object obj)
    {
        int ret = handleAudioRenderListener(msgId, param1, param2, obj);
        if (mEventHandler != null && ret == -1)
        {
            // The message keeps msgId as what, so the handler can match render messages such as
            // the render failure and write error codes in handleMessage.
            Message m = Message.obtain();
            m.what = msgId;
            m.arg1 = param1;
            m.arg2 = param2;
            m.obj = obj;
            mEventHandler.sendMessage(m);
        }
        return ret;
    }

    /**
     * Two render messages are answered by the export listener: one hands obj as bytes with param1
     * and param2 to write, the other returns the listener's latency. Any other message, or no
     * listener, gives -1, which tells onAudioRenderEvent to post it.
     */
    private int handleAudioRenderListener(int msgId, int param1, int param2, Object obj){
        //write byte buffer to OSMP audio render listener---------------
        if (null != mAudioRenderListener){
            if (msgId == -2147483615){
                return mAudioRenderListener.write((byte[]) obj,param1,param2);
            }
            //get RenderDevice latency from OSMP audio render listener---------------
            else if (msgId == -2147483613){
                return mAudioRenderListener.getLatency();
            }
        }
        return -1;
    }

    /**
     * For ID 92 the render format is flattened in the same order as setParameter and, when export
     * is on, the export listener hears the new format before native receives it. Other IDs pass
     * through unchanged.
     */
    @Override
    public long onSetAudioParam(int id, Object param)
    {
        if (voLog.enablePrintLog())
        {
            voLog.i(TAG, "onSetAudioParam nID:" + id);
        }

        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        if (id == 92)
        {
            voOSAudioRenderFormat audioRenderFormat = (voOSAudioRenderFormat) param;
            int[] pParamA =
                    {
                            audioRenderFormat.getSampleRate(), audioRenderFormat.getChannels(),
                            audioRenderFormat.getSampleBits(),
                            audioRenderFormat.getBufferSize()
                    };
            //set audio format to OSMP audio render listener---------------
            if (null != mAudioRenderListener && mEnableAudioRenderExport){
                VOOSMPAudioFormat audioFormat = new VOOSMPAudioFormat();
                audioFormat
                        .setAudioFormat(audioRenderFormat.getFormat())
                        .setChannels(audioRenderFormat.getChannels())
                        .setSampleRate(audioRenderFormat.getSampleRate())
                        .setSampleBits(audioRenderFormat.getSampleBits());
                mAudioRenderListener.onAudioFormatChanged(audioFormat);
            }

            return mJNI.nativeSetParam(id, pParamA);
        }

        return mJNI.nativeSetParam(id, param);
    }

    /**
     * Returns the native object for the ID, or null when the JNI library is missing.
     */
    @Override
    public Object onGetAudioParam(long audioParamID)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return null;
        }

        return mJNI.nativeGetParam(audioParamID, null);
    }

    /**
     * Native fills data and returns an Integer; a null result becomes 0.
     */
    @Override
    public long GetAudioData(byte[] data)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        Integer lrc = (Integer) mJNI.nativeGetParam(69634L, data);
        return (lrc == null) ? 0 : lrc.intValue();
    }

    /**
     * Same as GetAudioData but for video data through its own native ID.
     */
    public long GetVideoData(byte[] data)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        Integer lrc = (Integer) mJNI.nativeGetParam(69633L, data);
        return (lrc == null) ? 0 : lrc.intValue();
    }

    /**
     * Looks up the thumbnail URI stored for the given time in the timed-tag container; null when
     * there is none.
     */
    public String getFrameScrubbingThumbnail(int aVideoTime)
    {
        String uri = null;

        if(mID3Container != null)
        {
            uri = mID3Container.getThumbnailByTime(aVideoTime);
        }

        return uri;
    }

    /**
     * Called by the timed-tag container. Customer-tag events become messageCustomerTag messages:
     * kinds 1 and 99 carry the raw bytes as a timed tag, kind 2 carries them as a String for an
     * emsg box, and other kinds carry the MAX tag ID with null data. Other IDs are posted
     * unchanged. The timestamp is cast to int, so values above Integer.MAX_VALUE wrap.
     */
    @Override
    public int onSendID3Event(int msgId, int param1, int param2, Object obj)
    {
        if (mEventListener == null)
        {
            voLog.e(TAG, "mRequestListener is null");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        if (msgId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue())
        {
            voOSTimedTag data = (voOSTimedTag) obj;

            if (data != null)
            {
                Object tagData = null;
                int tagMsgId = VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_MAX.getValue();

                if (param1 == 1 || param1 == 99)            { //dash custom data or ID3 data
                    tagMsgId = VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue();
                    tagData = data.Data();
                } else if (param1 == 2) {                   //dash emsg box
                    tagMsgId = VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX.getValue();
                    tagData = new String(data.Data());
                }
                Message m = Message.obtain(mEventHandler, messageCustomerTag, tagMsgId, (int) data.TimeStamp(), tagData);
                mEventHandler.sendMessage(m);
            }

            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        }

        Message m = mEventHandler.obtainMessage(msgId, param1, param2, obj);
        mEventHandler.sendMessage(m);

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /**
     * Returns 0 once the player reference is gone, and 0 when native has no position value.
     */
    @Override
    public long onGetPos()
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        if (mPlayer == null)
        {
            return 0;
        }

        return (Long) getParameter2WithDefaultValue(69641, null, 0L);
    }


    public EventHandler GetEventHandler()
    {
        return mEventHandler;
    }

    /**
     * Native callback entry, possibly called off the handler's thread. After CheckCallBackParam
     * swaps a Parcel payload for a typed object, some events are parsed further or acted on here
     * (video size, destination box, customer tags), some are posted and return early, and the rest
     * fall through to a generic post. param1 and param2 are cut to int when posted.
     */
    public void onVOEventInternal(int event_Id, long param1, long param2, Object arg0)
    {
        VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID id = VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.valueOf(event_Id);
        if (voLog.enablePrintLog())
        {
            voLog.v(TAG, "osmpCallBack nID is 0x%X, name is %s, param1 is 0x%X, param2 is 0x%X.", event_Id, id.toString(), param1, param2);
        }

        Object objNew = CheckCallBackParam(event_Id, param1, param2, arg0);

        // A null from CheckCallBackParam keeps the original arg0.
        if (objNew != null)
        {
            arg0 = objNew;
        }

        if (event_Id == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO.getValue())
        {
            if (arg0 != null)
            {
                try
                {
                    // Picture timing arrives as an int array and user data as a Parcel; a payload
                    // of the wrong type is caught and posted unparsed.
                    if (param1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_EVENT_PIC_TIMING.getValue())
                    {

                        voOSSEIPicTimingImpl sei_pic_timming = voOSSEIPicTimingImpl.parse((int[]) arg0);
                        arg0 = sei_pic_timming;

                        voLog.v(TAG, "osmpCallBack, VOOSMP_CB_SEI_INFO, VOOSMP_FLAG_SEI_EVENT_PIC_TIMING ok");
                    }

                    if (param1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED.getValue())
                    {
                        voOSSEIUserDataImpl sei_user_data_new = new voOSSEIUserDataImpl();

                        sei_user_data_new.parse((Parcel) arg0);
                        arg0 = sei_user_data_new;
                        voLog.v(TAG, "osmpCallBack, VOOSMP_CB_SEI_INFO, VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED ok");
                    }
                }
                catch (Exception e)
                {
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_SEI_INFO arg0 is not Parcel object");
                }
            }
        }
        else if (event_Id == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PCM_OUTPUT.getValue())
        {
            if (voLog.enablePrintLog())
            {
                voLog.v(TAG, "osmpCallBack, VOOSMP_CB_PCM_OUTPUT   " + arg0);
            }

            // After parsing, the message carries the timestamp in param1, the buffer size in
            // param2 and the byte buffer as arg0, which handleMessage wraps into a PCM buffer
            // object for the app.
            if (arg0 != null)
            {
                try
                {
                    Parcel parc = (Parcel) arg0;
                    parc.setDataPosition(0);
                    voOSPCMBufferImpl output = new voOSPCMBufferImpl();
                    output.parse(parc);
                    param1 = (int) output.getTimestamp();
                    param2 = output.getBufferSize();
                    arg0 = output.getBuffer();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_PCM_OUTPUT arg0 is not Parcel object");
                }

                voLog.v(TAG, "osmpCallBack, VOOSMP_CB_PCM_OUTPUT ok");
            }
        }
        else if (event_Id == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_UPDATE.getValue())
        {
            if (arg0 != null)
            {
                try
                {
                    Parcel parc = (Parcel) arg0;

                    // Timestamp and data size go to param1 and param2 and the parsed thumbnail
                    // replaces the Parcel.
                    VOOSMPThumbnailImpl thumbnailImpl = new VOOSMPThumbnailImpl();
                    thumbnailImpl.parse(parc);

                    param1 = thumbnailImpl.getTimestamp();
                    param2 = thumbnailImpl.getDataSize();

                    arg0 = thumbnailImpl;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_THUMBNAILS_REQUEST_UPDATE arg0 is not Parcel object");
                }

                voLog.v(TAG, "osmpCallBack, VOOSMP_CB_THUMBNAILS_REQUEST_UPDATE ok");
            }
        }
        else if (event_Id == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_URI_UPDATE.getValue())
        {
            if (arg0 != null)
            {
                try
                {
                    Parcel parc = (Parcel) arg0;

                    VOOSMPThumbnailURI URI = new VOOSMPThumbnailURIImpl(parc);

                    arg0 = URI;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_THUMBNAILS_REQUEST_URI_UPDATE arg0 is not Parcel object");
                }

                voLog.v(TAG, "osmpCallBack, VOOSMP_CB_THUMBNAILS_REQUEST_URI_UPDATE ok");
            }
        }
        else if (event_Id == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED.getValue())
        {
            // The size is stored and sent to the view controller at once, then posted as well, so
            // handleMessage passes it to the controller again and to the app.
            int width = (int) param1;
            int height = (int) param2;
            mWidthVideo = width;
            mHeightVideo = height;
            mVideoViewCtrl.setVideoSize(width, height);
        }
        else if (event_Id == 83886090)
        {
            // The destination box updates the view controller here and is not posted to the app.
            if (arg0 != null)
            {
                try
                {
                    Parcel parc = (Parcel) arg0;
                    voOSRect rect = voOSRectImpl.parse(parc);
                    if (voLog.enablePrintLog())
                    {
                        voLog.v(TAG, "Rect is l:%d, r:%d, t:%d, b:%d", rect.Left(), rect.Right(), rect.Top(), rect.Bottom());
                    }
                    mVideoViewCtrl.setVideoDestBox(rect, (int) param2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_VIDEO_DEST_BOX arg0 is not a Parcel object");
                }
            }
            return;
        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue() == event_Id)
        {
            // Customer tags go to the timed-tag container, which reports back through
            // onSendID3Event.
            mID3Container.onRequest(event_Id, (int) param1, (int) param2, arg0);
            return;
        }
        else if(event_Id == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION.getValue())
        {
            Message m =
                    mEventHandler.obtainMessage(
                            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION.getValue(),
                            (int) param1, (int) param2, arg0);

            mEventHandler.sendMessage(m);
            return;
        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SERVER_TIMEOFFSET.getValue() == event_Id) {
            // arg0 must be a Long for this event; the log line unboxes it.
            voLog.i(TAG, "VOOSMP_SRC_CB_SERVER_TIMEOFFSET: " + ((Long) arg0).longValue());
            Message m = mEventHandler.obtainMessage(
                    VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SERVER_TIMEOFFSET.getValue(),
                    (int) param1, (int) param2, arg0);

            mEventHandler.sendMessage(m);

            return;
        } else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DASH_EVENT_DATA.getValue() == event_Id) {
            // arg0 must be non-null here, since toString is called on it.
            voLog.i(TAG, "eventMsg VOOSMP_SRC_CB_DASH_EVENT_DATA: " + arg0.toString());
            Message m = mEventHandler.obtainMessage(
                    VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DASH_EVENT_DATA.getValue(),
                    (int) param1, (int) param2, arg0);

            mEventHandler.sendMessage(m);

            return;
        }


        if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue() == event_Id)
        {
            voOSTimedTag data = (voOSTimedTag) arg0;

            if (data != null)
            {
                Message m = Message.obtain(mEventHandler, messageCustomerTag,
                        VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue(),
                        (int) data.TimeStamp(),
                        data.Data());
                mEventHandler.sendMessage(m);
            }
            return;
        }
        else if (50331649 == event_Id)
        {
            return;
        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue() == event_Id)
        {
            Message m =
                    mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue(), (int) param1, (int) param2, arg0);

            mEventHandler.sendMessage(m);
            return;
        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue() == event_Id)
        {
            Message m = null;
            // A parsed failure is rewrapped in the public failure type for the app; reason code 2
            // maps to the client-error reason whatever valueOf returned for it.
            if (arg0 instanceof voOSIOFailedDescImpl)
            {
                voOSIOFailedDescImpl temp = (voOSIOFailedDescImpl) arg0;

                int responseCode = temp.getReason().getValue();
                VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON reason = VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.valueOf(responseCode);
                if (responseCode == 2) {
                    reason = VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.VO_OSMP_HTTP_CLIENT_ERROR;
                }

                VOOSMPHTTPDownloadFailureImpl tempToNotify = new VOOSMPHTTPDownloadFailureImpl(reason,
                        temp.getResponse(), temp.getURL(), temp.getResponsePayload());

                if (voLog.enablePrintLog())
                    voLog.w(TAG, "VOOSMP_SRC_CB_IO_HTTP_Download_Failed status code:%d", tempToNotify.getResponseStatusCode());

                m = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue(), (int) param1, (int) param2, tempToNotify);
            }
            else
            {
                m =
                        mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue(), (int) param1, (int) param2, arg0);
            }

            mEventHandler.sendMessage(m);
            return;
        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_SSL_VERIFY.getValue() == event_Id)
        {
            if (voLog.enablePrintLog())
                voLog.w(TAG, "VOOSMP_SRC_CB_IO_HTTP_ssl_verify ID:%x error:%d", VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_SSL_VERIFY.getValue(), (int) param1);

            Message m =
                    mEventHandler.obtainMessage(
                            VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_SSL_VERIFY.getValue(),
                            (int) param1, (int) param2, arg0);

            mEventHandler.sendMessage(m);
            return;
        }
        else if (50331652 == event_Id)
        {
            return;
        }

        if (voLog.enablePrintLog())
            voLog.v(TAG, "osmpCallBack, nID is 0x%X, param1 is 0x%X, param2 is 0x%X,", event_Id, param1, param2);

        // Generic path: the event ID becomes what, params are cut to int, and handleMessage
        // decides what to do with it.
        Message m = mEventHandler.obtainMessage(event_Id, (int) param1, (int) param2, arg0);
        mEventHandler.sendMessage(m);
    }

    /**
     * Returns a replacement for arg0, or null to keep it. Adaptive streaming warnings 1 to 3 and
     * infos 4 to 6 parse chunk info; info 7 and warning 4 parse playlist data; param1 11 and 13
     * (under either of those two events) read a chunk sample and session data. Customer tags parse
     * timestamp, size, bytes and flag; download failure gives a failure description and download
     * start gives the URL.
     */
    private Object CheckCallBackParam(int nID, long param1, long param2, Object arg0)
    {
        Object objNew = null;

        if (arg0 == null)
            return objNew;

        if ((VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue() == nID) ||
                (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue() == nID))
        {
            // Chunk info is parsed for warning values 1 to 3 and for info events 4, 5 and 6.
            if ( ( (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue() == nID) && (param1 == 1L || param1 == 2L || param1 == 3L) ) ||
                    ( (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue() == nID) && (param1 == 4L || param1 == 5L || param1 == 6L) ) )
            {
                Parcel parc = (Parcel) arg0;
                voOSChunkInfoImpl chunkInfo = new voOSChunkInfoImpl();
                chunkInfo.parse(parc);
                objNew = chunkInfo;
                return objNew;
            }
            else if( (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue() == nID) && (param1 == 7L) || (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue() == nID) && (param1 == 4L) )
            {
                Parcel parc = (Parcel) arg0;
                parc.setDataPosition(0);
                voOSPlaylistDataImpl tmpData = new voOSPlaylistDataImpl();
                tmpData.parse(parc);
                objNew = tmpData;
                return objNew;
            }
            else if (param1 == 11L) {

                Parcel parc = (Parcel) arg0;
                parc.setDataPosition(0);

                // Fields are read in the order int, long, int, long, long, int; this must match
                // the order in which the Parcel was written, or every later field is misread.
                int uFlag = parc.readInt();
                long ullChunkStartTime = parc.readLong();
                int uPeriodSequenceNumber = parc.readInt();
                long ullPeriodFirstChunkStartTime = parc.readLong();
                long ullSampleTime = parc.readLong();
                int uSampleTimePointer = parc.readInt();

                objNew = new voOSChunkSampleImpl(uFlag,ullChunkStartTime,uPeriodSequenceNumber,ullPeriodFirstChunkStartTime,ullSampleTime,uSampleTimePointer);
                return objNew;
            }
            else if (param1 == 13L){

                Parcel parc = (Parcel) arg0;
                objNew = voOSSessionDataImpl.parse(parc);
                return objNew;
            }

        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue() == nID)
        {
            Parcel parc = (Parcel) arg0;
            parc.setDataPosition(0);
            long ullTimeStamp = parc.readLong();
            int uSize = parc.readInt();
            byte[] dt = null;

            // A non-positive size still gets a one-byte zeroed array so the tag carries non-null
            // data, while uSize is passed on as read.
            if (uSize <= 0)
            {
                dt = new byte[1];
            }
            else
            {
                dt = new byte[uSize];
            }

            if (uSize > 0)
                parc.readByteArray(dt);

            int uFlag = parc.readInt();
            voOSTimedTagImpl timedTag = new voOSTimedTagImpl(ullTimeStamp, uSize, dt, uFlag, null);
            objNew = timedTag;
            return objNew;
        }
        else if (50331652 == nID)
        {
            Parcel parc = (Parcel) arg0;
            parc.setDataPosition(0);
            // With a size of 0 or less dt stays null and the Parcel's byte array is not read.
            int uSize = parc.readInt();
            byte[] dt = null;

            if (uSize > 0)
            {
                dt = new byte[uSize];
                parc.readByteArray(dt);
                if (voLog.enablePrintLog())
                    voLog.d(TAG, "CheckCallBackParam  uSize = " + uSize + "  dt = " + new String(dt));
            }

            voOSDRMInit info = new voOSDRMInit(param1, dt);
            objNew = info;
            return objNew;
        }

        else if (

                (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue() == nID) ||
                        (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue() == nID)
                )
        {
            Parcel parc = (Parcel) arg0;


            voOSIOFailedDescImpl info = new voOSIOFailedDescImpl();

            if (parc != null)
            {
                info.parse(parc);
            }

            // Failures pass the whole description on, while download start passes the URL alone.
            if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue() == nID)
            {
                objNew = info;
                if (voLog.enablePrintLog())
                    voLog.w(TAG, "DataSource handleRequest, VOOSMP_SRC_CB_IO_HTTP_Download_Failed, ID is %s, reason is %s, response is %s, url is %s",
                            Integer.toHexString(nID),
                            voOSIOFailedDesc.VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.valueOf(info.getReason().name()),
                            info.getResponse(),
                            info.getURL());
            }
            else
            {
                // Start download only passes the URL on.
                objNew = info.getURL();
                if (voLog.enablePrintLog())
                    voLog.v(TAG, "DataSource handleRequest, VOOSMP_SRC_CB_IO_HTTP_Start_Download, ID is %s, url is %s", Integer.toHexString(nID), info.getURL());
            }

            return objNew;
        }


        return objNew;
    }

    /**
     * Waits up to 100 ms for mutex_ so a sync callback cannot run on another thread while destroy
     * holds it. A timeout returns OUT_OF_TIME, and an interruption returns NONE without calling
     * the listener.
     */
    private VO_OSMP_RETURN_CODE trylockAndSendSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object pParam)
    {
        try
        {
            if (mutex_.tryLock(100, TimeUnit.MILLISECONDS))
            {
                try
                {
                    return mEventListener.onVOSyncEvent(id, param1, param2, pParam);
                }
                finally
                {
                    mutex_.unlock();
                }
            }
            else
            {
                if (voLog.enablePrintLog())
                {
                    voLog.w(TAG, "Lock for event %d fail", id);
                }
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_OUT_OF_TIME;
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * The native result is ignored and success returned.
     */
    public int setVideoAspectRatio(VO_OSMP_ASPECT_RATIO nAspectRatio)
    {
        setParameter(48, nAspectRatio.getValue());
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /**
     * Writes the system brightness mode; a value other than manual or automatic writes 0. Writing
     * system settings needs the matching permission, and a failure returns UNKNOWN.
     */
    public int setScreenBrightnessMode(VO_OSMP_SCREEN_BRIGHTNESS_MODE nScreenBrightnessMode)
    { // in froyo system's Settings doesn't have SCREEN_BRIGHTNESS_MOD
        // attribute
        if (!isFroyoOrAbove())
        { // just return disable object

            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        }
        int mode = 0;
        if (nScreenBrightnessMode == VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MANUAL)
        {
            mode = nScreenBrightnessMode.getValue();
        }
        else if (nScreenBrightnessMode == VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        {
            mode = nScreenBrightnessMode.getValue();
        }
        try
        {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        }
        catch (Exception localexception)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
        }
        return 0;
    }

    /**
     * Sets brightness on the Activity window that holds mView, as a 0..1 fraction: 50 becomes 0.5,
     * and 0 is raised to 0.1. mView must be set and its context must be an Activity, or the cast
     * fails.
     */
    public int setScreenBrightness(int nScreenBrightness)
    {
        Activity videoActivity = (Activity) mView.getContext();
        WindowManager.LayoutParams lp = videoActivity.getWindow().getAttributes();
        float nBrightness = (float) (nScreenBrightness * 0.01);
        if (nBrightness == 0)
        {
            nBrightness = (float) 0.1;
        }
        lp.screenBrightness = nBrightness;
        videoActivity.getWindow().setAttributes(lp);
        return 0;
    }

    public int setColorType(int nColorType)
    {
        return 0;
    }

    /**
     * With bLibraryName true, pAdapter is a library name loaded through voOSMPDRM, and the
     * resulting handle goes to native; a second such call returns UNKNOWN without loading again.
     * Otherwise pAdapter goes to native as it is.
     */
    public int setDRMAdapter(Object pAdapter, boolean bLibraryName)
    {
        if (bLibraryName == true)
        {
            if (mDRMWrap == null)
            {
                voLog.i(TAG, "Initlize DRM Wrap setDRMAdapter ");
                mDRMWrap = new voOSMPDRM();
                int nRet = mDRMWrap.creatDRM(mLibPath, (String) pAdapter);
                if (nRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue())
                {
                    return nRet;
                }
                m_bCreateDRMSuccess = true;

                VOOSMPType.VO_OSMP_RETURN_CODE nRetCode;
                if (voLog.enablePrintLog())
                    voLog.i(TAG, "Initlize DRM Wrap setDRMAdapter , handle is %d", mDRMWrap.getmDrmHandle());

                nRetCode = setParameter(50331679, mDRMWrap.getmDrmHandle());
                return nRetCode.getValue();
            }
            else
            {
                voLog.e(TAG, "ERROR! Call setDRMAdapter twice.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
            }
        }
        return setParameter(50331679, pAdapter).getValue();
    }

    public int setDRMInitData(VOOSMPDRMInit pDRMInit)
    {
        VO_OSMP_RETURN_CODE nRetCode;

        // The result starts as PARAMID. A nonzero third-party function set is sent first, and its
        // result is returned when init data or handle is missing; otherwise the result of sending
        // the init data replaces it.
        int nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID.getValue();
        long HttpLoader = pDRMInit.getThirdPartyFunctionSet();
        if (HttpLoader != 0)
        {
            nRetCode = setParameter(50331654, HttpLoader);
            nRet = nRetCode.getValue();
        }
        if (pDRMInit.getDRMInitData() == null || pDRMInit.getDRMInitDataHandle() == 0)
            return nRet;

        voOSDRMInit param = new voOSDRMInit(pDRMInit.getDRMInitDataHandle(), pDRMInit.getDRMInitData());
        return setParameter(50331683, param).getValue();
    }

    /**
     * Wraps the single language in a one-element preference list.
     */
    public int setDefaultAudioLanguage(String nLanguage) {
        return setPreferredAudioLanguage(new String[]{nLanguage});
    }

    public int setDefaultSubtitleLanguage(String nLanguage) {
        return setPreferredSubtitleLanguage(new String[]{nLanguage});

    }

    public int setPreferredAudioLanguage(String[] pLanguageList)
    {
        return setParameter(50331697,
                pLanguageList).getValue();
    }

    public int setPreferredSubtitleLanguage(String[] pLanguageList)
    {
        return setParameter(50331698,
                pLanguageList).getValue();
    }

    public int refreshSubtitle()
    {
        return 0;
    }

    /**
     * Without a subtitle render, before init or after destroy, the call does nothing but still
     * reports success.
     */
    public int setSubtitleTrim(String str)
    {
        if (mSubtitleRender != null)
        {
            mSubtitleRender.setSubtitleTrim(str);
        }

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    public int setSubtitleTypeface(Typeface tf)
    {
        if (mSubtitleRender != null)
        {
            mSubtitleRender.setTypeface(tf);
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /**
     * Accepts SurfaceView, Surface, or TextureView from API 14, and rejects other types with
     * ARGUMENT. Views go through setView and Surfaces through setSurface, then the view controller
     * gets the window under ID 59 and native resumes. Returns 0 after nativeResume regardless of
     * its result.
     */
    public int resume(Object pWindow)
    {
        boolean isSupported = false;
        isSupported = isSupported || (pWindow instanceof SurfaceView);
        isSupported = isSupported || (pWindow instanceof Surface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            isSupported = isSupported || (pWindow instanceof TextureView);
        }
        if (!isSupported) {
            voLog.e(TAG, "parameter should be SurfaceView or Surface");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue();
        }

        if (mPlayer == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        if (pWindow instanceof View)
        {
            setView((View) pWindow);
        }
        else if ( pWindow instanceof Surface)
        {
            setSurface((Surface) pWindow);
        }

        mVideoViewCtrl.SetParam(59L, pWindow);


        mJNI.nativeResume();
        return 0;
    }

    /**
     * Both arguments are ignored and success is returned.
     */
    public int resume(VOOSMPType.VO_OSMP_AD_RESUME_MODE mode, long position)
    {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    /**
     * An invalid Surface is replaced by null before reaching native. mView and the holder are
     * cleared, so start's check then depends on this Surface: with an invalid one both are null
     * and start returns UNINITIALIZE.
     */
    public int setSurface(Surface sf) {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
        if ((sf != null) && !sf.isValid())
        {
            voLog.e(TAG, "@@@Surface voOnStreamSDK::SetSurface surface is inValid");
            sf = null;
        }
        mSurface = sf;
        mView = null;
        mSurfaceHolder = null;
        if (voLog.enablePrintLog())
            voLog.i(TAG, "@@@setDisplay surface is " + mSurface);

        return mJNI.nativeSetView(mSurface);
    }

    public int enableAnalyticsFoundationLocation(boolean enable)
    {
        if (voLog.enablePrintLog())
            voLog.i(TAG, "VOCommonPlayerImpl enableAnalyticsFoundationLocation(" + enable + ")");

        // Sent to native as 1 or 0.
        return setParameter(132, enable ? 1 : 0).getValue();
    }



    /**
     * Returns 0 if analytics already exist. Otherwise it creates them, adds a second subtitle
     * render bound to the current view and to native, and returns the Init result; it reads
     * mContext, so init must come first.
     */
    private int CreateAnalytics()
    {

        if (mAnalytics != null)
        {
            return 0;
        }

        mAnalytics = new VOOSAnalytics();
        if (mAnalytics == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        if (mAnaRender == null)
        {
            mAnaRender = new VOSubtitleRender();
            mAnaRender.setSurfaceView(mView);
            setParameter(69637, mAnaRender);
        }

        return mAnalytics.Init(mJNI, mContext);
    }

    /**
     * Reads mContext, which destroy clears.
     */
    private Object GetConnectivityManager()
    {
        return mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private String GetAnalyticsUUID()
    {
        return VOOSAnalytics.getUUID();
    }

    private String GetCacheDir()
    {
        return mContext.getCacheDir().getAbsolutePath();
    }

    /**
     * Returns UNINITIALIZE until analytics have been created.
     */
    private int FirstReport()
    {

        if (mAnalytics == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        return mAnalytics.FirstReport();
    }

    /**
     * Holds mutex_ throughout. The order is: view and audio controllers, native destroy, DRM
     * wrapper, decoder listener, output control, event handler, license manager, VSYNC, Bluetooth,
     * HDMI, timed tags, renders, context and listener, synchronous playback. Returns the native
     * destroy result, or UNINITIALIZE when there is no JNI object.
     */
    public VO_OSMP_RETURN_CODE destroy()
    {
        mutex_.lock();

        try
        {
            if (mVideoViewCtrl != null)
            {
                mVideoViewCtrl.destroy();
                mVideoViewCtrl = null;
            }

            if (null != mAudioCtrl)
            {
                mAudioCtrl.destroy();
                mAudioCtrl = null;
            }

            int rc = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
            if (mJNI != null)
            {
                if (!VOCommonPlayerJNI.mJNILoaded)
                {
                    // Returning here skips the rest of the teardown, with the view and audio
                    // controllers already released.
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
                }
                rc = mJNI.nativeDestroy();
            }

            if (mPlayer != null)
            {
                mPlayer = null;
            }

            if (mDRMWrap != null) {
                if (m_bCreateDRMSuccess) {
                    mDRMWrap.destoryDRM();
                }
                mDRMWrap = null;
            }
            mUnifyDecoderManager.setListener(null);
            if (null != mOutputControlServer)
            {
                mOutputControlServer.stopDisplayListener();
                mOutputControlServer = null;
            }

            if (mEventHandler != null)
            {
                // Queued messages are removed before the handler is dropped, so no pending event
                // reaches handleMessage after teardown.
                mEventHandler.removeCallbacksAndMessages(null);
                mEventHandler = null;
            }

            if (voLog.enablePrintLog())
                voLog.i(TAG, "VOCommonPlayerImpl destroy, return " + Integer.toHexString(rc));

            if ((mUnifiedDrmLicMgr != null) && (mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager))
            {
                ((VOOSMPLicenseManager) mUnifiedDrmLicMgr).uninit();
                mUnifiedDrmLicMgr = null;
            }

            if (mVSyncHelper != null)
            {
                mVSyncHelper.uninit();
                mVSyncHelper = null;
            }

            if (mBluetoothManager != null)
            {
                mBluetoothManager.uninit();
                mBluetoothManager = null;
            }

            if (mHdmiMgr != null) {
                voLog.i(TAG,"destroy VOHdmiCapableChangeListener object " + mHdmiMgr);
                mHdmiMgr.unregister();
                mHdmiMgr = null;
            }

            resetID3();

            if (null != mAudioRender)
            {
                mAudioRender.unInit();
                mAudioRender = null;
            }

            if (mAnaRender != null)
            {
                mAnaRender.unInit();
                mAnaRender = null;
            }

            if (mSubtitleRender != null)
            {
                mSubtitleRender.unInit();
                mSubtitleRender = null;
            }

            mContext = null;
            mEventListener = null;
            mOverWritedView = null;

            if(mID3Container != null)
            { // Clear listener on destroy to avoid a leak
                // The container holds this object as its listener; clearing it keeps the container
                // from calling back into a destroyed player.
                mID3Container.setID3Listener(null);
            }

            stopSynchronousPlayback();

            return VO_OSMP_RETURN_CODE.valueOf(rc);
        }
        finally
        {
            mutex_.unlock();
        }
    }

    /**
     * Uninitializes analytics and clears the field; returns 0 when there are none.
     */
    private int DestroyAnalytics()
    {
        if (mAnalytics == null)
        {
            return 0;
        }

        int rc = mAnalytics.Uninit();
        mAnalytics = null;

        return rc;
    }

    /**
     * Delivers posted events on the Looper chosen in the constructor; handleMessage holds the
     * logic that turns engine events into local actions and listener calls.
     */
    private class EventHandler extends Handler
    {
        public EventHandler(Looper looper)
        {
            super(looper);
        }

        /**
         * Drops messages once the JNI object is not available or the library is not loaded.
         * Branches that end in return consume the message; the others fall through to the final
         * block, which forwards the message to the listener by event ID.
         */
        @Override
        public void handleMessage(Message msg)
        {
            if (!mJNI.isAvailable())
            {
                voLog.w(TAG, "vomeplayer went away with unhandled events");
                return;
            }

            if (!VOCommonPlayerJNI.mJNILoaded)
            {
                voLog.e(TAG, "Fail to load JNI library");
                return;
            }

            if (voLog.enablePrintLog())
                voLog.v(TAG, "handleMessage id:0x%08x", msg.what);

            if (msg.what == messageCustomerTag)
            {
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG, msg.arg1, msg.arg2, msg.obj);

                String strPrint = "";

                // The payload type depends on the tag kind: bytes for timed tags and a String for
                // emsg boxes, as set in onSendID3Event.
                if (msg.arg1 == VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue())
                    strPrint = new String((byte[]) msg.obj);
                else if (msg.arg1 == VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX.getValue())
                    strPrint = (String) msg.obj;

                if (voLog.enablePrintLog())
                    voLog.v(TAG, "messageCustomerTag sendVOEvent VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG timestamp is %d, %s", msg.arg2, strPrint);

                return;
            }

            else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue())
            {
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD, msg.arg1, msg.arg2, msg.obj);
                return;
            }

            else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue())
            {
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL, msg.arg1, msg.arg2, msg.obj);
                return;
            }

            else if(msg.what == messageSetView)
            {
                setViewInMainThread((View) msg.obj);
                return;
            }

            else if(msg.what == messageBluetooth)
            {
                // Check DSP Clock function enabled or not.
                mAudioRender.setBluetoothStatus( (Boolean)msg.obj );
                // After updating the render's Bluetooth state, the player re-seeks to its current
                // position when the DSP clock is off or the device is on the forced-seek list.
                if( IS_FORCE_SEEK_BLUETOOTH_DISCONNECTED || !mAudioRender.DSPClockEnable() )
                {
                    if (mPlayer != null) {
                        long pos = mPlayer.getPosition();
                        mPlayer.setPosition(pos);
                    }
                }

                return;
            }

            else if(msg.what == -2147483622)
            {
                // Audio render failure: with force-pure-video set or a nonzero arg1, native
                // parameter 65618 is set to 0, the flag is cleared and the message is consumed;
                // otherwise it falls through to the listener.
                if (m_bForcePureVideo || msg.arg1 != 0)
                {
                    setParameter(65618, 0);
                    voLog.e(TAG, "OnAudioRenderFailed , VOOSMP_CB_Audio_Render_Failed ");
                    m_bForcePureVideo = false;
                    return;
                }
                else
                {
                    voLog.e(TAG, "OnAudioRenderFailed ," + "m_bForcePureVideo : false ");
                }
            }

            else if(msg.what == -2147483621 || (msg.what == 72 &&
                    (IS_DNA_TV || msg.arg2 != 0)))
            {
                // arg1 is added to the current position as a seek offset; for example position
                // 10000 with arg1 -200 seeks to 9800. Message 72 counts as such an offset when
                // arg2 is nonzero or on the TV model flagged by IS_DNA_TV, and otherwise falls
                // through.
                long pos = mPlayer.getPosition();
                pos += msg.arg1;
                mPlayer.setPosition(pos);

                voLog.e(TAG, "OnPlaybackHeadPosError , notify VOMP_CB_NeedToForceSeek !  SeekOffset :"
                        + msg.arg1);
                return;
            }

            else if (msg.what == messageCCSetView){
                return;
            }
            else if (msg.what == 8193)
            {
                return;
            }
            else if(msg.what == 83886084)
            {
                // arg1 selects the listener: 0 for the app's export listener, 1 for the second
                // export listener.
                if (mAnalyticsExportListener != null && msg.arg1 == 0)
                {
                    mAnalyticsExportListener.onVOAnalyticsEvent();
                }

                if (mAnalyticsVoExportListener != null && msg.arg1 == 1)
                {
                    mAnalyticsVoExportListener.onVOAnalyticsEvent();
                }

                return;
            }

            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED.getValue())
            {
                // The view controller handles the size first, then the message falls through so
                // the app also gets the size change.
                if (mVideoViewCtrl != null)
                {
                    mVideoViewCtrl.handleExternalMessage(msg);
                }
            }

            // Update output control settings.
            else if(msg.what == 50331653)
            {
                // Output control settings go back through setParameter, whose case 96 also
                // restarts the display listener.
                setParameter(96, msg.obj);

                voLog.v(TAG, "Receive VOOSMP_SRC_CB_Output_Control_Settings, SetParam VOOSMP_PID_OUTPUT_CONTROL_SETTINGS.");
                return;
            }

            // Deal output control.
            else if(msg.what == 37)
            {
                if (voLog.enablePrintLog())
                {
                    voLog.v(TAG, "Receive VOOSMP_CB_Block_Output, output control type is 0x%X, value is %d", msg.arg1, msg.arg2);
                }

                // If output control type is anti-mirroring.
                if (((msg.arg1 & voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.getValue()) > 0)
                        && ((msg.arg1 & voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY.getValue()) == 0))
                {
                    // Blocking Miracast closes the Miracast player.
                    if (mOutputControlServer != null && msg.arg2 == 0)
                    {
                        mOutputControlServer.closeMiracast();
                    }
                }
                // If output control type is block all display or HDCP.
                else if(((msg.arg1 & voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY.getValue()) > 0) ||
                        ((msg.arg1 & voOSType.VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue()) > 0))
                {
                    // Block output by covering the view with a black screen.
                    if (mView != null && msg.arg2 == 0)
                    {
                        if (mOverWritedView == null)
                        {
                            mOverWritedView = new View(mContext);
                            mOverWritedView.setBackgroundColor(Color.BLACK);
                        }

                        ViewParent oldVP = mOverWritedView.getParent();
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        ViewParent vp = mView.getParent();

                        // RelativeLayout and FrameLayout let a child overlap its sibling, so the
                        // overlay can cover the view; other parents get no overlay.
                        if ((vp instanceof RelativeLayout) || (vp instanceof FrameLayout))
                        {
                            // In the same parent the overlay is brought to front instead of added
                            // twice; addView throws for a view that already has a parent, so it is
                            // removed from the old parent first.
                            if (vp.equals(oldVP))
                            {
                                mOverWritedView.bringToFront();
                            }
                            else
                            {
                                if (oldVP != null)
                                {
                                    ((ViewGroup) oldVP).removeView(mOverWritedView);
                                }

                                ((ViewGroup) vp).addView(mOverWritedView, lp);
                            }
                        }
                        else
                        {
                            voLog.e(TAG, "Receive VOOSMP_CB_Block_Output, Current playback view's parent layout isn't RelativeLayout or FrameLayout, don't implement block all display function.");
                        }
                    }
                    else if (mView != null && msg.arg2 == 1)
                    {
                        removeView();
                    }

                }
            }

            else if(msg.what == 42 || msg.what == 46)
            {
                // These two messages go to the view controller, then fall through to the listener.
                if (mVideoViewCtrl != null)
                {
                    mVideoViewCtrl.handleExternalMessage(msg);
                }
            }

            else if(msg.what == 33)
            {
                // Sets native parameter 114 to 1 and still forwards the message.
                mJNI.nativeSetParam(114L, 1);
            }

            // MediaFormatChanged.
            else if(msg.what == 18)
            {
                // Reported as an adaptive streaming info event of the media type change kind, with
                // the original arg1 moved to param2.
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO,
                        VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE.getValue(),
                        msg.arg1, msg.obj);
                return;
            }

            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue())
            {
                // Internal chunk, session and playlist objects are wrapped into their public types
                // before reaching the app. An unmatched arg1 falls through, and the listener then
                // receives the object as CheckCallBackParam built it.
                if (msg.arg1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK.getValue())
                {
                    voLog.d(TAG, "VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK");
                    VOOSMPChunkInfo prarmInstance = null;
                    if (msg.obj != null)
                    {
                        voOSChunkInfo chunkInfoTemp = (voOSChunkInfo) msg.obj;
                        prarmInstance = new VOOSMPChunkInfoImpl(chunkInfoTemp.Type(), chunkInfoTemp.RootUrl(),
                                chunkInfoTemp.Url(), chunkInfoTemp.StartTime(),
                                chunkInfoTemp.Duration(), chunkInfoTemp.TimeScale(),
                                chunkInfoTemp.ErrorType().getValue(), chunkInfoTemp.ErrorCode(), chunkInfoTemp.ChunkID(),
                                chunkInfoTemp.DownloadTime(), chunkInfoTemp.DownloadSize(),chunkInfoTemp.Bitrate());
                    }
                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK.getValue(), 0, prarmInstance);
                    return;
                }

                else if (msg.arg1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED.getValue())
                {
                    voLog.d(TAG, "VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED");
                    VOOSMPChunkInfo prarmInstance = null;
                    if (msg.obj != null)
                    {
                        voOSChunkInfo chunkInfoTemp = (voOSChunkInfo) msg.obj;
                        prarmInstance = new VOOSMPChunkInfoImpl(chunkInfoTemp.Type(), chunkInfoTemp.RootUrl(),
                                chunkInfoTemp.Url(), chunkInfoTemp.StartTime(),
                                chunkInfoTemp.Duration(), chunkInfoTemp.TimeScale(),
                                chunkInfoTemp.ErrorType().getValue(), chunkInfoTemp.ErrorCode(), chunkInfoTemp.ChunkID(),
                                chunkInfoTemp.DownloadTime(), chunkInfoTemp.DownloadSize(),chunkInfoTemp.Bitrate());
                    }
                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED.getValue(), 0, prarmInstance);
                    return;
                }

                else if( msg.arg1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_SESSION_DATA.getValue()){
                    VOOSMPSessionData prarmInstance = null;
                    if (msg.obj != null)
                    {
                        voOSSessionDataImpl sessionDataTemp = (voOSSessionDataImpl) msg.obj;
                        prarmInstance = new VOOSMPSessionDataImpl(sessionDataTemp.getItems());
                    }
                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_SESSION_DATA.getValue(), 0, prarmInstance);
                    return;
                }else if(msg.arg1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK.getValue())
                {
                    VOOSMPPlaylistData prarmInstance = null;
                    if(msg.obj != null)
                    {
                        voOSPlaylistDataImpl playlistData = (voOSPlaylistDataImpl) msg.obj;
                        prarmInstance = new VOOSMPPlaylistDataImpl(playlistData.getSZRootUrl(), playlistData.getSZUrl(), playlistData.getSZNewUrl(),
                                playlistData.getData(), playlistData.getDataSize(), playlistData.getPlaylistType().getValue(), playlistData.getErrorType().getValue(),
                                playlistData.getErrorCode());
                    }
                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK.getValue(), 0, prarmInstance);
                    return;
                }
            }

            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue())
            {
                // Warnings 1 to 3 carry chunk info and warning 4 carries playlist data, matching
                // what CheckCallBackParam parsed; other warnings fall through unchanged.
                if (msg.arg1 == 1 || msg.arg1 == 2 || msg.arg1 == 3)
                {
                    if (voLog.enablePrintLog() == true)
                    {
                        voLog.d(TAG, "VOOSMP_SRC_CB_Adaptive_Stream_Warning :%d", msg.arg1);
                    }

                    VOOSMPChunkInfo prarmInstance = null;
                    if (msg.obj != null)
                    {
                        voOSChunkInfo chunkInfoTemp = (voOSChunkInfo) msg.obj;
                        prarmInstance = new VOOSMPChunkInfoImpl(chunkInfoTemp.Type(), chunkInfoTemp.RootUrl(),
                                chunkInfoTemp.Url(), chunkInfoTemp.StartTime(),
                                chunkInfoTemp.Duration(), chunkInfoTemp.TimeScale(),
                                chunkInfoTemp.ErrorType().getValue(), chunkInfoTemp.ErrorCode(), chunkInfoTemp.ChunkID(),
                                chunkInfoTemp.DownloadTime(), chunkInfoTemp.DownloadSize(),chunkInfoTemp.Bitrate());
                    }

                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING, msg.arg1, 0, prarmInstance);
                    return;
                }
                else if(msg.arg1 == 4)
                {
                    VOOSMPPlaylistData prarmInstance = null;
                    if(msg.obj != null)
                    {
                        voOSPlaylistDataImpl playlistData = (voOSPlaylistDataImpl) msg.obj;
                        prarmInstance = new VOOSMPPlaylistDataImpl(playlistData.getSZRootUrl(), playlistData.getSZUrl(), playlistData.getSZNewUrl(),
                                playlistData.getData(), playlistData.getDataSize(), playlistData.getPlaylistType().getValue(), playlistData.getErrorType().getValue(),
                                playlistData.getErrorCode());
                    }
                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING, msg.arg1, 0, prarmInstance);
                    return;
                }
            }

            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PCM_OUTPUT.getValue())
            {
                // arg1 is the timestamp, arg2 the buffer size and obj the bytes, as set in
                // onVOEventInternal.
                VOOSMPPCMBufferImpl param = new VOOSMPPCMBufferImpl(msg.arg1, msg.arg2, (byte[])msg.obj);
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PCM_OUTPUT, 0, 0, param);
                return;
            }
            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION.getValue())
            {
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION, msg.arg1, msg.arg2, msg.obj);
                return;
            }
            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION.getValue())
            {
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION, msg.arg1, msg.arg2, msg.obj);
                return;
            }
            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO.getValue())
            {
                // Picture timing and unregistered user data are wrapped in public types; other SEI
                // kinds fall through with their payload unchanged.
                if (msg.arg1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_EVENT_PIC_TIMING.getValue())
                { // Deal pic time
                    if (voLog.enablePrintLog())
                    {
                        voLog.v(TAG, "VO_OSMP_CB_SEI_INFO event, SEI type, param1 is %d", msg.arg1);
                    }
                    VOOSMPSEIPicTimingImpl impl = null;

                    if (msg.obj != null)
                    {
                        impl = new VOOSMPSEIPicTimingImpl((voOSSEIPicTiming) msg.obj);
                    }
                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO, msg.arg1, 0, impl);
                    return;
                }
                else if (msg.arg1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED.getValue())
                { // Deal User data
                    VOOSMPSEIUserDataUnregisteredImpl impl = null;
                    if (msg.obj != null)
                    {
                        impl = new VOOSMPSEIUserDataUnregisteredImpl();
                        impl.setData((voOSSEIUserDataImpl) msg.obj);
                    }

                    if (impl == null)
                    {
                        if (voLog.enablePrintLog())
                        {
                            voLog.v(TAG, "VO_OSMP_CB_SEI_INFO event, SEI type, param1 is %d", msg.arg1);
                        }
                    }
                    else
                    {
                        if (voLog.enablePrintLog())
                        {
                            voLog.v(TAG, "VO_OSMP_CB_SEI_INFO event, SEI type, param1 = %d,FieldCount = %d, FieldLength = %d", msg.arg1, impl.getFieldCount(), impl.getFieldLength(0));

                        }
                    }
                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO, msg.arg1, 0, impl);
                    return;
                }
            }

            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SEEK_COMPLETE.getValue())
            {
                voLog.e(TAG, "mbSeeking  mAudioRender " + mAudioRender);
                // The render is told the seek finished, then the event falls through to the
                // listener.
                if (mAudioRender != null)
                {
                    mAudioRender.setSeekComplete();
                }

                if (voLog.enablePrintLog())
                {
                    voLog.v(TAG, "java VOOSMP_CB_SeekComplete" + ", param1 is %d"
                                    + ", param2 is :%d" + " vo_ads_manager", msg.arg1,
                            msg.arg2);
                }
            }

            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_AUDIO_STOP_BUFFER.getValue() || msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER.getValue())
            {
                // Audio or video buffering pauses the render's buffering state; the event still
                // reaches the listener.
                if (mAudioRender != null)
                {
                    mAudioRender.stopBuffering();
                }
            }

            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_AUDIO_START_BUFFER.getValue() || msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_START_BUFFER.getValue())
            {
                if (mAudioRender != null)
                {
                    // The render resumes buffering and its DSP clock is reset before the event is
                    // forwarded.
                    mAudioRender.startBuffering();
                    mAudioRender.resetAudioDSPClock();
                }
            }

            else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED.getValue())
            {
                // A nonzero result closes native, and the event still reaches the listener.
                if (msg.arg1 != 0)
                    mJNI.nativeClose();
            }
            else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_RECOVER_NORMALPLAYBACK.getValue())
            {
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_RECOVER_NORMALPLAYBACK, msg.arg1, msg.arg2, msg.obj);
                return;
            }
            else if(msg.what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SERVER_TIMEOFFSET.getValue())
            {
                voLog.i(TAG, "VO_OSMP_SRC_CB_SERVER_TIMEOFFSET: " + ((Long)msg.obj).longValue());
            }
            else if(msg.what == 8195)
            {
                // With arg1 0 the player skips 500 ahead of its current position; the message is
                // consumed and not forwarded.
                if (msg.arg1 == 0)
                {
                    long pos = mPlayer.getPosition();
                    mPlayer.setPosition(pos + 500);
                }
                voLog.e(TAG, "VOOSMP_CB_Auido_Write_Error , msg.arg1: " + msg.arg1);
                return;
            }

            if(mEventListener != null){
                // valueOf maps the raw what back to an event ID; IDs with no match depend on
                // valueOf's handling.
                sendVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.valueOf(msg.what), msg.arg1, msg.arg2, msg.obj);
            }
        }
    }

    public int enableAnalyticsExport(boolean enable)
    {
        // Sent to native as 1 or 0.
        return setParameter(139, enable ? 1 : 0).getValue();
    }

    /**
     * Stores the listener, which may be null, and asks native to emit export events; they arrive
     * as message 83886084 with arg1 0.
     */
    public int setAnalyticsExportListener(VOOSMPAnalyticsExportListener listener)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        mAnalyticsExportListener = listener;
        return mJNI.nativeEnableAnalyticsExportEvent();
    }

    /**
     * Before init, or after destroy, there is no audio render and the flag stays as it was; 0 is
     * returned in both cases.
     */
    public int enableAudioRenderExport(boolean enable){
        if (null != mAudioRender)  {
            mAudioRender.enableAudioRenderExport(enable);
            mEnableAudioRenderExport = enable;
        }

        return 0;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setAudioRenderListener(VOOSMPAudioRenderListener listener) {
        if (!VOCommonPlayerJNI.mJNILoaded)  {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }
        mAudioRenderListener = listener;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Same as setAnalyticsExportListener for the second listener, whose events carry arg1 1.
     */
    public int setAnalyticsVoExportListener(VOOSMPAnalyticsExportListener listener)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        mAnalyticsVoExportListener = listener;
        return mJNI.nativeEnableAnalyticsVoExportEvent();
    }

    /**
     * Passes helper-side parameters straight to native.
     */
    @Override
    public int onSetParam(long id, Object param)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        return mJNI.nativeSetParam(id, param);
    }

    @Override
    public void onHdmiDisconnect()
    {
        // Lets the audio render react to the HDMI sink going away.
        if(null != mAudioRender) mAudioRender.hdmiDisConnect();
    }

    @Override
    public int onUnifyDecoderSetParam(long id, Object param)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        return mJNI.nativeSetParam(id, param);
    }

    @Override
    public void onUnifyDecoderEvent(int msgId, int param1, int param2, Object obj)
    {
        // Decoder events take the same path as native events through handleMessage; mEventHandler
        // must still exist.
        Message m = mEventHandler.obtainMessage(msgId, param1, param2, obj);
        mEventHandler.sendMessage(m);
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableCardBoardVideo(boolean enable)
    {
        // The decoder manager, view controller and native engine are each switched, and the native
        // result is returned.
        mUnifyDecoderManager.enableCardBoardVideo(enable);
        mVideoViewCtrl.setCardBoardEnable(enable);
        return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableCardBoardVideo(enable));
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableSphericalVideo(boolean enable)
    {
        mUnifyDecoderManager.enableSphericalVideo(enable);
        mVideoViewCtrl.setSphericalEnable(enable);
        return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableSphericalVideo(enable));
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableCubemapVideo(boolean enable)
    {
        mUnifyDecoderManager.enableCubemapVideo(enable);
        mVideoViewCtrl.setCubemapEnable(enable);
        return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableCubemapVideo(enable));
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableRecording(boolean enable)
    {
        // Recording allowed means a non-secure view, so true clears the secure flag.
        mVideoViewCtrl.setSecure(!enable);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setLowBacklightEnhanceLevel(float [] enhancementLevel)
    {
        // A GL view's renderer uses the first element alone, while native receives the whole
        // array; an empty array throws when the view is a voGLSurfaceView.
        if(mView instanceof voGLSurfaceView)
        {
            ((voGLSurfaceView)mView).mRenderer.setEnhancementLevel(enhancementLevel[0]);
        }

        return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetLowBacklightEnhanceLevel(enhancementLevel));
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE resetSubtitleParameter()
    {
        // mSubtitleRender is created by init and cleared by destroy, so this needs an initialized
        // player.
        mSubtitleRender.reset();

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }


    // Enable audio DSP clock
    public VO_OSMP_RETURN_CODE enableDSPClock(boolean enable)
    {
        // Without an audio render the setting is dropped, yet success is returned.
        voLog.i(TAG,"try enableDSPClock: " + enable);
        if (mAudioRender != null) {
            mAudioRender.setEnableDSPClock(enable);
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * True when the codec probe reports both a maximum width and a maximum height.
     */
    public boolean isSupportMaxResolution()
    {
        return (mCheckInfo.getSupportMaxWidth() != null) && (mCheckInfo.getSupportMaxHeight() != null);
    }

    /**
     * Disabling skips the license check and succeeds.
     */
    private VO_OSMP_RETURN_CODE enableTunnelingModeByCheckingLicense(boolean enable)
    {
        if (enable)
        {
            return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableTunnelingModeByCheckingLicense());
        }
        else
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    }

    /**
     * The license check runs first. On API 21 and later, enabling generates an audio session ID
     * once (kept until close), forces the DSP clock on, and passes the ID to the render and to
     * native ID 65606. Disabling, or enabling on an older API, sends 0 instead.
     */
    public VO_OSMP_RETURN_CODE enableTunneling(boolean enable)
    {
        voLog.i(TAG,"try enableTunneling: " + enable);
        VO_OSMP_RETURN_CODE ret = enableTunnelingModeByCheckingLicense(enable);
        if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != ret)
        {
            voLog.w(TAG,"fail to check Tunneling mode from license!!" + ret);
            return ret;
        }

        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        if (mAudioRender == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }

        if (enable && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
        {
            if (mAudioSessionID == 0)
            {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                mAudioSessionID = audioManager.generateAudioSessionId();
            }
            voLog.i(TAG,"Enable Tunneling , Force enable DSP Clock!");
            mAudioRender.setEnableDSPClock(true);
            mAudioRender.SetAudioSessionID(mAudioSessionID);
            mJNI.nativeSetParam(65606L, mAudioSessionID);
        }
        else
        {
            voLog.i(TAG,"Disable Tunneling");
            mAudioRender.SetAudioSessionID(0);
            mJNI.nativeSetParam(65606L, 0);
        }

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Read by SetParam on focus changes and by start and stop.
     */
    VO_OSMP_RETURN_CODE enableAudioFocusManagement(boolean enable)
    {
        audioFocusManagement = enable;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Stores the role and server address; they take effect at the next start.
     */
    public VO_OSMP_RETURN_CODE configureSynchronousPlayback(VOSynchronousType syncType, String serverIP) {
        voSynchronousType = syncType;
        syncServerIP = serverIP;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Closes any previous UDP handler, then starts a handler thread for the server or client role
     * and sends its initial request; NOSYNC leaves no handler. Reads mContext, so init must come
     * first.
     */
    public void startSynchronousPlayback() {
        stopSynchronousPlayback();

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        switch (voSynchronousType) {
            case SERVER:
                syncUDPHandler = new ServerUDPHandler(SYNC_SERVER_PORT, mPlayer, cm);
                break;
            case CLIENT:
                syncUDPHandler = new ClientUDPHandler(SYNC_CLIENT_PORT, syncServerIP, SYNC_SERVER_PORT,  mPlayer, cm);
                break;
            default:
                stopSynchronousPlayback();
                break;
        }

        if (syncUDPHandler != null) {
            Thread udpThread = new Thread(syncUDPHandler);
            udpThread.start();
            syncUDPHandler.initRequest();
        }
    }

    /**
     * Closes and drops the UDP handler; safe to call when none is running.
     */
    public void stopSynchronousPlayback() {
        if (syncUDPHandler != null) {
            syncUDPHandler.close();
            syncUDPHandler = null;
        }
    }

    /**
     * Read by open when it builds a new license manager, so it must be set before open to take
     * effect.
     */
    VO_OSMP_RETURN_CODE enablePersistentDrmLicense(boolean enablePersistentLcs)
    {
        mEnablePersistentDrmLcs = enablePersistentLcs;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Switches spatial audio in the render and sends 1 or 0 to native ID 337; needs init so the
     * render exists.
     */
    public VO_OSMP_RETURN_CODE enableSpatialAudio(boolean enable)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        if (mAudioRender == null)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }

        voLog.i(TAG,"enableSpatialAudio: " + enable);
        if (enable)
        {
            mAudioRender.setEnableSpatialAudio(true);
            mJNI.nativeSetParam(337L, 1);
        }
        else
        {
            mAudioRender.setEnableSpatialAudio(false);
            mJNI.nativeSetParam(337L, 0);
        }

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * The position array goes to native ID 338 unchanged, and the native result is ignored.
     */
    public VO_OSMP_RETURN_CODE setSpatialAudioPosition(float[] audioPosition)
    {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        mJNI.nativeSetParam(338L, audioPosition);

        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * No-op default so handleMessage can call the export listeners before the app sets any.
     */
    private static final class NullAnalyticsExportListener implements VOOSMPAnalyticsExportListener {
        @Override
        public void onVOAnalyticsEvent() {
        }
    }
}
