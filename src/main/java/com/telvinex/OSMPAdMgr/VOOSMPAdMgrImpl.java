/*
 * Bridges an app to a native ads-manager library over JNI, as one shared instance returned by
 * getInstance. init loads the library once per process and starts the native side; setPlayer
 * passes the native ads-service handle to a player by reflection; the enable/set/exec/disableSDK
 * methods keep one tracking adaptor per SDK id in step with the native side. Native code calls
 * back through three Parcel-based methods that read fields in a fixed order and either forward
 * events to the app's listeners or drive the ad view players. An ad view player moves through
 * three slots: loaded as next, promoted to current when started (with the content view shifted off
 * screen), then parked after stopping and destroyed later. A non-linear ad is shown as an
 * ImageButton at the bottom of the content view's parent RelativeLayout, using a bitmap downloaded
 * on a worker thread.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvinex.OSMPAdMgr.VOOSMPAdEventListener.VO_OSMP_AD_EVENT_ID;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_APP_NOTIFICATION_ID;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_SDK_ID;
import com.telvinex.OSMPAdMgr.VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID;
import com.telvinex.OSMPUtils.voLoadJNI;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * Implements OnGlobalLayoutListener so that, after a view-size-change notification, it can
 * register itself on the parent view's tree and re-offset the ad view players once the new layout
 * settles.
 */
class VOOSMPAdMgrImpl implements VOOSMPAdMgr, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "@@@VOOSMPAdMgrImpl";

    /**
     * Library name handed to voLoadJNI.loadProductLib in loadJNI, together with the folder path
     * from the init parameters.
     */
    private static final String LIB_NAME = "voAdsMgr";

    /**
     * Handle passed as the first argument of almost every native call; the Java code in this class
     * only reads it.
     */
    private long mNativeContext;
    /**
     * Handle given to the attached player through its setParameter in setPlayer; the Java code
     * here only reads it.
     */
    private long mAdsService;
    private long mAdsCtrlCallback;
    private long mAdsInfoCallback;

    /**
     * UI configuration that turns off all four ad view controls. setAdCallUrl uses it as the
     * default when there is no VPAID license, and loadAdView uses it for any ad whose forced-VPAID
     * flag is set.
     */
    private static final String ADS_VPAID_UI_DISABLED =
            "{\"pause\":false, \"mute\":false, \"skipAd\":false, \"learnMore\":false}";

    /**
     * Static, so the library is loaded at most once per process; loadJNI sets it, and most public
     * methods return an error or a fallback value while it is false.
     */
    private static boolean mJNILoaded = false;

    private VOOSMPAdEventListener mAdEventListener = null;
    private VOOSMPTrackingEventListener mTrackingEventListener = null;
    /**
     * Holds at most one adaptor per SDK id. enableSDK adds an entry once native enabling succeeds,
     * and removes it again if the Java SDK fails to initialize; disableSDK removes it and unInit
     * clears the whole map.
     */
    private HashMap<VO_OSMP_SDK_ID, VOOSMPTrackingAdaptorBase> mTrackingAdaptors =
            new HashMap<VO_OSMP_SDK_ID, VOOSMPTrackingAdaptorBase>();
    /**
     * The player currently attached through setPlayer, or null; setPlayer only accepts a detach
     * while this is set and only accepts an attach while it is null.
     */
    private Object mPlayerSet = null;
    private Context mCtxt = null;
    private View mView = null;
    /**
     * Set by hideContentView and cleared by unhideContentView; this guard stops a second hide from
     * overwriting the translation saved in mViewTranslationX.
     */
    private boolean mViewIsHidden = false;
    private float mViewTranslationX = 0;

    private RelativeLayout mrl = null;
    private ImageButton mImgBtn = null;
    private int mCC = 0;
    /**
     * Bitmap for the non-linear ad, written by the download thread in setImageBitmapFromUrl and
     * read by drawImageButton after it joins that thread.
     */
    private Bitmap mBm = null;
    /**
     * mNonLinearUrl through mNonLinearClickThroughUrl are filled from an AD_START parcel for
     * non-linear creatives and reset by handleAdEnd; a non-null mNonLinearUrl marks a non-linear
     * ad as active.
     */
    private String mNonLinearUrl = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mScalable = false;
    private boolean mMaintainRatio = false;
    private String mNonLinearClickThroughUrl = null;
    private boolean mIsContentViewHidden = false;
    /**
     * Pause state reported by the ad view through onPause. It is reset in setAdCallUrl and at
     * ad-break end; startAdView reads it to re-pause a new ad, and resumeAdView reads it to leave
     * a paused ad paused.
     */
    private boolean mIsAdViewPaused = false;

    /**
     * Page that the web view player loads for VPAID ads in loadAdView; mVPAIDAdWrap is handed to
     * the page as inline data when the VPAID ad does not come as a URL.
     */
    private String mVPAIDPage = null;
    private String mVPAIDAdWrap = null;

    /**
     * Current player: promoted from mNextAdViewPlayer by startAdView and cleared by
     * endLatestAdView, abortAdView, clearAdView or ad-break end.
     */
    private VOOSMPAdViewPlayer mAdViewPlayer = null;
    /**
     * Player loaded by loadAdView but not started yet. A new load destroys any player still
     * waiting here, and it may outlive an ad-break end, where it is only logged.
     */
    private VOOSMPAdViewPlayer mNextAdViewPlayer = null;
    /**
     * Player that was stopped but not destroyed yet. endLatestAdView keeps at most one here; it is
     * destroyed on the next nonzero onTimeUpdate, on the next endLatestAdView, or in clearAdView.
     */
    private VOOSMPAdViewPlayer mAdViewPlayerToBeRemoved = null;

    /**
     * App-wide VPAID UI configuration picked in setAdCallUrl; mPerAdVPAIDUIConf is the value
     * picked per ad in loadAdView, and an empty string means onAdLoaded skips configureUI.
     */
    private String mDefaultVPAIDUIConf = "";
    private String mPerAdVPAIDUIConf = "";
    /**
     * Number of unchanged layout passes left before onGlobalLayout detaches; onAppNotify sets it
     * to 5 on a size change. mParentWidth and mParentHeight hold the parent size last seen,
     * refreshed by startAdView and onGlobalLayout.
     */
    private int mLayoutObserveCnt = 0;
    private int mParentWidth = 0;
    private int mParentHeight = 0;

    /**
     * Read by setAdCallUrl to choose between the app's VPAID UI configuration and
     * ADS_VPAID_UI_DISABLED.
     */
    private boolean mHasVPAIDLicense = false;

    /**
     * Created eagerly when the class loads; every caller of getInstance shares this one instance
     * and all of its state.
     */
    static private VOOSMPAdMgrImpl mAdMgr = new VOOSMPAdMgrImpl();

    // Draw ImageButton message ids
    private static final int msgDrawImgButton = 1;
    /**
     * what codes for EventHandler; draw and erase are posted to the handler when a parcel callback
     * runs off the main thread.
     */
    private static final int msgEraseImgButton = 2;

    /**
     * Built by initEventHandler during init; handleAdEnd and getAdInfo dereference it when they
     * run off the main thread, so init must have run before ad events arrive.
     */
    private EventHandler mEventHandler = null;

    /**
     * Command ids that native code sends through onAdsMgrEventCallback; the number is the first
     * int of the parcel. Ids 11 to 13 have no case in that switch and are ignored there.
     */
    private enum ADSMGR_EVENT_ID {
        ADSMGR_EVENT_LOAD_AD_VIEW(0),
        ADSMGR_EVENT_START_AD_VIEW(1),
        ADSMGR_EVENT_ABORT_AD_VIEW(2),
        ADSMGR_EVENT_CLEAR_AD_VIEW(3),
        ADSMGR_EVENT_SUSPEND_AD_VIEW(4),
        ADSMGR_EVENT_RESUME_AD_VIEW(5),
        ADSMGR_EVENT_MUTE_AD_VIEW(6),
        ADSMGR_EVENT_UNMUTE_AD_VIEW(7),
        ADSMGR_EVENT_PAUSE_AD_VIEW(8),
        ADSMGR_EVENT_UNPAUSE_AD_VIEW(9),
        ADSMGR_EVENT_SKIP_AD_VIEW(10),
        ADSMGR_EVENT_CHECK_VPAID_CAPABILITY(11),
        ADSMGR_EVENT_CHECK_FORCE_VPAID(12),
        ADSMGR_EVENT_VIEW_SIZE_CHANGED(13),
        ADSMGR_EVENT_MAX(Integer.MAX_VALUE);

        private int value;

        private ADSMGR_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the built-in valueOf(String) with an int lookup by linear scan. Any id with no
         * match maps to ADSMGR_EVENT_MAX, for example 42 gives MAX, which then falls to the
         * default branch of the dispatch switch.
         */
        public static ADSMGR_EVENT_ID valueOf(int value) {
            ADSMGR_EVENT_ID retVal = ADSMGR_EVENT_MAX;
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    retVal = values()[i];
                    break;
                }
            }
            return retVal;
        }
    };

    // Error codes sent with AD_VIEW_EVENT_AD_ERROR
    private static final long ADS_AD_VIEW_ERROR_UNKNOWN = 1;
    private static final long ADS_AD_VIEW_ERROR_NETWORK_NO_SOURCE = 2;
    private static final long ADS_AD_VIEW_ERROR_SRC_NOT_SUPPORTED = 3;
    /**
     * Error code that onTimeout sends with AD_VIEW_EVENT_AD_ERROR.
     */
    private static final long ADS_AD_VIEW_ERROR_TIMEOUT = 2;

    /**
     * Returns the eagerly created singleton; nothing here prevents constructing other instances
     * inside this class.
     */
    public static VOOSMPAdMgrImpl getInstance() {
        return mAdMgr;
    }

    /**
     * Prefers the calling thread's looper and falls back to the main looper, so posted draw and
     * erase work runs on whichever thread's looper was picked when init ran. mEventHandler is null
     * only if neither looper exists.
     */
    private void initEventHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
            voLog.v(TAG, "Looper.myLooper()");
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
            voLog.v(TAG, "getMainLooper()");
        } else {
            mEventHandler = null;
        }
    }

    /**
     * A null param returns UNINITIALIZE before anything is loaded. Log setup and library loading
     * run only while mJNILoaded is false, so a later init in the same process skips both; the
     * event handler, however, is rebuilt on every call. The native int result maps to a return
     * code through valueOf.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE init(VOOSMPAdInitParam param) {
        if (param == null) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        if (!mJNILoaded) {
            String libFolderPath;
            if (param != null) {
                libFolderPath = param.getLibraryPath();
            } else {
                libFolderPath = null;
            }
            // Logging is set up before loadJNI so that a load failure can be logged.
            voLog.initLogLib(libFolderPath, "/sdcard");
            if (!loadJNI(libFolderPath)) {
                return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
            }
        }

        initEventHandler();

        voLog.i(TAG, "Calling nativeInit");
        int rc = nativeInit(param);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(rc);
    }

    /**
     * Drops the Java-side adaptor map first, then lets the native side release its context; the
     * native result is mapped through valueOf.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE unInit() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        mTrackingAdaptors.clear();

        int rc = nativeUnInit(mNativeContext);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(rc);
    }

    /**
     * A null player detaches: it fails with UNINITIALIZE if nothing is attached, else clears
     * mPlayerSet and unregisters natively. A non-null player attaches: it fails if a player is
     * already attached, and otherwise needs reflection to find and call setParameter(int, Object).
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setPlayer(Object player) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        /*
         * Divert ad-events to ads manager by the following steps:
         * 
         * 1. Use reflection to gain setParameter() method in the player 2. call it via reflection
         * to divert ad event to Ad Manager
         */
        voLog.i(TAG, "in setPlayer(" + player + ")");
        if (player == null) {
            if (mPlayerSet == null) {
                voLog.e(TAG, "setPlayer(null) called when there is no player attached");
                return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
            }
            mPlayerSet = null;
            voLog.i(TAG, "mPlayerSet = null;");
            nativeUnRegisterPlayer(mNativeContext);
        } else {
            if (mPlayerSet != null) {
                voLog.e(TAG, "setPlayer(player) called when there is a player attached");
                return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
            }

            // The player class is resolved by name at run time. If it cannot be found, if the
            // object is not an instance of it, or if setParameter cannot be invoked, UNINITIALIZE
            // is returned and mPlayerSet stays null.
            String cgsPlayerClassPath = "com.telvinex.OSMPPlayer.VOCommonPlayer";
            try {
                Class<?> playerClass = Class.forName(cgsPlayerClassPath);
                if (playerClass.isInstance(player)) {
                    try {
                        Class[] fromCls = new Class[2];
                        fromCls[0] = int.class;
                        fromCls[1] = Object.class;
                        Method setParametersMethod =
                                playerClass.getMethod("setParameter", fromCls);

                        voLog.i(TAG, "mAdsService " + Long.toHexString(mAdsService));
                        // Hands the native ads-service handle to the player, boxed as a Long under
                        // a fixed parameter id; mPlayerSet is recorded only after this call
                        // returns without throwing.
                        setParametersMethod.invoke(player, 0x10020, new Long(mAdsService));
                    } catch (Exception e) {
                        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
                    }
                    mPlayerSet = player;
                    voLog.i(TAG, "mPlayerSet = " + player + ";");
                } else {
                    return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
                }

            } catch (Exception e) {
                return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
            }
        }
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * Steps run in this order: reject an id that is already enabled, build the adaptor, apply
     * params, check that its Java SDK is available, enable it natively, record it, then initialize
     * the Java SDK. If that last step fails, the native enable and the map entry are both rolled
     * back, so a failed call leaves no trace in mTrackingAdaptors.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE enableSDK(VO_OSMP_SDK_ID sdkId,
            HashMap<String, Object> params) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(sdkId);
        if (adaptor != null) {
            voLog.e(TAG, "Tracking was already enabled for " + sdkId);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        // Maps each supported SDK id to its adaptor class; any id without a case leaves adaptor
        // null, and the call returns UNINITIALIZE.
        switch (sdkId) {
        case VO_OSMP_SDK_ADOBE_HEARTBEAT:
            adaptor = new VOOSMPAdobeHBTrackingController();
            break;
        case VO_OSMP_SDK_COMSCORE:
            adaptor = new VOOSMPComScoreTrackingAdaptor();
            break;
        case VO_OSMP_SDK_NIELSEN:
            adaptor = new VOOSMPNielsenTrackingAdaptor();
            break;
        case VO_OSMP_SDK_DW:
            adaptor = new VOOSMPDWTrackingAdaptor();
            break;

        case VO_OSMP_SDK_IMADAI:
            adaptor = new VOOSMPIMADAITrackingAdaptor();
            break;

        case VO_OSMP_SDK_MEDIATAILOR:
            adaptor = new VOOSMPMediaTailorTrackingAdaptor();
            break;

        default:
            break;
        }

        if (adaptor == null) {
            voLog.e(TAG, "SDK adaptor not implemented for " + sdkId);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        // Params are applied before isSDKAvailable and before the native enable, so the
        // availability check and native setup see them.
        adaptor.setParams(params);

        boolean isAvailable = adaptor.isSDKAvailable();
        if (!isAvailable) {
            voLog.e(TAG, "Java SDK not available for " + sdkId);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        int retInt = nativeEnableTrackingAdaptor(mNativeContext, sdkId.getValue(), adaptor);
        VOOSMPAdType.VO_OSMP_AD_RETURN_CODE ret = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(retInt);

        if (ret != VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE) {
            voLog.e(TAG, "Tracking adaptor initialization failed for " + sdkId + ". Returned value="
                    + retInt + " (" + ret + ")");
            return ret;
        }

        // The adaptor is recorded before initializeJavaSDK runs; the failure branch below removes
        // it again.
        mTrackingAdaptors.put(sdkId, adaptor);

        /* call Java SDK's initialization method */
        boolean initOK = adaptor.initializeJavaSDK();
        if (initOK == false) {
            nativeDisableTrackingAdaptor(mNativeContext, sdkId.getValue());
            voLog.e(TAG, "Java SDK initialization failed for " + sdkId);
            mTrackingAdaptors.remove(sdkId);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        return ret;
    }

    /**
     * The key "enabled" is answered here as a Boolean saying whether an adaptor exists for sdkId.
     * Any other key is passed to that adaptor, and null comes back when the SDK is not enabled.
     * param must not be null, since equals is called on it.
     */
    public Object getSDKParam(VO_OSMP_SDK_ID sdkId, String param) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return null;
        }

        Object ret = null;
        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(sdkId);
        if (param.equals("enabled")) {
            ret = new Boolean(adaptor == null ? false : true);
        } else {
            if (adaptor != null) {
                ret = adaptor.getParam(param);
            }
        }
        return ret;
    }

    /**
     * Applies the whole map to an enabled adaptor on the Java side only; no native call is made,
     * and a disabled SDK gives UNINITIALIZE.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setSDKParams(VO_OSMP_SDK_ID sdkId,
            HashMap<String, Object> params) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(sdkId);
        if (adaptor == null) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }
        adaptor.setParams(params);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * Single-key form of setSDKParams with the same rules: Java-side only, and UNINITIALIZE when
     * the SDK is not enabled.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setSDKParam(VO_OSMP_SDK_ID sdkId, String param,
            Object obj) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(sdkId);
        if (adaptor == null) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }
        adaptor.setParam(param, obj);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * The return code comes straight from the adaptor; a missing adaptor is logged as a warning
     * and gives UNINITIALIZE.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(VO_OSMP_SDK_ID sdkId, String param) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(sdkId);
        if (adaptor == null) {
            voLog.w(TAG, "Could not find adaptor for " + sdkId);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }
        voLog.i(TAG, "Calling " + sdkId + " execSDKAction(" + param + ")");
        return adaptor.execSDKAction(param);
    }

    /**
     * Native disabling and removal from the map happen before the Java SDK is uninitialized. A
     * failed uninitialize therefore still leaves the SDK disabled, and it can be enabled again. On
     * success the native disable result is returned.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE disableSDK(VO_OSMP_SDK_ID sdkId) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(sdkId);
        if (adaptor == null) {
            voLog.e(TAG, "SDK was not enabled: " + sdkId);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        /* disable the native adaptor first */
        int ret = nativeDisableTrackingAdaptor(mNativeContext, sdkId.getValue());
        mTrackingAdaptors.remove(sdkId);
        voLog.i(TAG, "Disabled SDK: " + sdkId);

        boolean unInitOK = adaptor.unInitializeJavaSDK();
        if (unInitOK == false) {
            voLog.e(TAG, "Java SDK unInitialization failed for " + sdkId);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        voLog.i(TAG, "Uninitialized SDK: " + sdkId);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(ret);
    }

    /**
     * Captures the content view and context that the ad view players, the hide/unhide helpers and
     * the image button use later. The context is later cast to Activity, and the view's parent is
     * used as a ViewGroup and a RelativeLayout. Both pause and hidden flags are reset before the
     * native call starts the new ad call.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdCallUrl(VOOSMPAdCallParam param) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        if (param == null) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }
        mView = param.getView();
        mCtxt = param.getContext();
        // UI configuration requires App to have VPAID license.
        // For Non-VPAID license User, we will use fixed configuration of
        // "{\"pause\":false, \"mute\":false, \"skipAd\":false, \"learnMore\":false}"
        if (mHasVPAIDLicense == false) {
            mDefaultVPAIDUIConf = ADS_VPAID_UI_DISABLED;
        } else {
            mDefaultVPAIDUIConf = param.getVPAIDUIConfiguration();
        }

        mIsContentViewHidden = false;
        mIsAdViewPaused = false;

        int rc = nativeSetAdCallUrl(mNativeContext, param);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(rc);
    }

    /**
     * Native delivery of ad events is switched on for a non-null listener and off for null, so
     * clearing the listener also stops the callbacks at their source.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdEventListener(VOOSMPAdEventListener listener) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        mAdEventListener = listener;
        nativeEnableAdEventListener(mNativeContext, listener != null ? true : false);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * Whether VAST events are wanted is asked of the listener itself; with a null listener both
     * native flags are false.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE
            setTrackingEventListener(VOOSMPTrackingEventListener listener) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        mTrackingEventListener = listener;

        boolean doVAST = false;
        if (listener != null) {
            doVAST = listener.handleVASTEvents();
        }

        nativeEnableTrackingEventListener(mNativeContext, mTrackingEventListener != null ? true
                : false, doVAST);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * Asks the native side for a tracking event once playback reaches the given position; the
     * outcome arrives later through onTrackingEventCallback.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE
            requestAdReachedPositionTrackingEvent(long position) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        int rc = nativeRequestAdReachedPositionTrackingEvent(mNativeContext, position);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(rc);
    }

    /**
     * Percentage form of the position request above; the event is again delivered through
     * onTrackingEventCallback.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE requestAdPercentageViewedTrackingEvent(
            double percentage) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        int rc =
                nativeRequestAdPercentageViewedTrackingEvent(mNativeContext, percentage);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(rc);
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE skipAd() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        int rc = nativeSkipAd(mNativeContext);
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(rc);
    }

    /**
     * Delegates to getCurrAdPos, which repeats the library check and gives -1 when it is not
     * loaded.
     */
    public long getAdPosition() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return getCurrAdPos();
    }

    public boolean isLive() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return false;
        }

        return nativeIsLive(mNativeContext);
    }

    public long getMainStreamDuration() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetMainStreamDuration(mNativeContext);
    }

    public long getContentDuration() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetContentDuration(mNativeContext);
    }

    public boolean hasPreRoll() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return false;
        }

        return nativeHasPreRoll(mNativeContext);
    }

    public boolean hasPostRoll() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return false;
        }

        return nativeHasPostRoll(mNativeContext);
    }

    public long getNumberOfAdBreaks() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return 0;
        }

        return nativeGetNumberOfAdBreaks(mNativeContext);
    }

    public boolean currPeriodIsAd() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return false;
        }

        return nativeCurrPeriodIsAd(mNativeContext);
    }

    /**
     * Returns true when the library is not loaded, so callers then treat playback as content,
     * while currPeriodIsAd returns false in the same case.
     */
    public boolean currPeriodIsContent() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return true;
        }

        return nativeCurrPeriodIsContent(mNativeContext);
    }

    public long getCurrAdPos() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrAdPos(mNativeContext);
    }

    public long getCurrContentPos() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrContentPos(mNativeContext);
    }

    /**
     * The period check and the position read sit between lockAdsMgr and unlockAdsMgr, and the
     * finally block releases the lock on both return paths. The result is the ad position during
     * an ad, and otherwise the content position.
     */
    public long getCurrAdOrContentPos() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        try {
            lockAdsMgr();
            // Both branches recheck mJNILoaded, which was already confirmed above, so neither
            // gives its -1 fallback here.
            if (currPeriodIsAd() == true) {
                // It is an ad
                return getAdPosition();
            } else {
                // It is content
                return getCurrContentPos();
            }
        } finally {
            unlockAdsMgr();
        }
    }

    public long getCurrPos() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrPos(mNativeContext);
    }

    /**
     * Part number and total parts fall back to 0 rather than -1 when the library is not loaded.
     */
    public long getCurrPartNumber() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return 0;
        }

        return nativeGetCurrPartNumber(mNativeContext);
    }

    public long getCurrTotalParts() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return 0;
        }

        return nativeGetCurrTotalParts(mNativeContext);
    }

    public long getCurrAdBreakIdx() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrAdBreakIdx(mNativeContext);
    }

    public long getCurrAdPosInPod() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrAdPosInPod(mNativeContext);
    }

    public String getCurrAdID() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return null;
        }

        return nativeGetCurrAdID(mNativeContext);
    }

    public String getCurrAdTitle() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return null;
        }

        return nativeGetCurrAdTitle(mNativeContext);
    }

    public String getCurrCreativeID() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return null;
        }

        return nativeGetCurrCreativeID(mNativeContext);
    }

    public String getCurrAdMediaURL() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return null;
        }

        return nativeGetCurrAdMediaURL(mNativeContext);
    }

    public long getCurrAdDuration() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrAdDuration(mNativeContext);
    }

    public long getCurrContentPeriodStartPos() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrContentPeriodStartPos(mNativeContext);
    }

    public long getCurrContentPeriodDuration() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return -1;
        }

        return nativeGetCurrContentPeriodDuration(mNativeContext);
    }

    /**
     * A view-size change is handled entirely in Java: the parent is watched for up to five layout
     * passes, and the non-linear button is rebuilt with param1 cast to a Configuration. Every
     * other id, click-through included, goes to the native side. The size-change path needs mView
     * set and attached to a parent.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE onAppNotify(VO_OSMP_APP_NOTIFICATION_ID id,
            Object param1, Object param2) {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        if (VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_VIEW_SIZE_CHANGE == id) {
            // Gives onGlobalLayout five unchanged layout passes before it detaches itself; a
            // change in parent size detaches it sooner.
            mLayoutObserveCnt = 5;
            ((View) mView.getParent()).getViewTreeObserver().addOnGlobalLayoutListener(this);
            drawImageButton(true, true, param1);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        } else {
            int rc = nativeOnAppNotify(mNativeContext, id.getValue(), param1, param2);
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf(rc);
        }
    }

    /*
     * This method is callback from JNI via android.os.parcel.
     */
    private int onAdEventCallback(Parcel info) {
        // Called from native code with a parcel whose first int is the event id, followed by
        // fields that depend on the event; the helper methods must read them in the order they
        // were written. With no listener the parcel is left unread.
        if (mAdEventListener == null) {
            voLog.i(TAG, "mAdEventListener is null");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }
        if (info == null) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }

        // Rewinds to the start so the event id is read from the first field.
        info.setDataPosition(0);
        int id = info.readInt();
        VO_OSMP_AD_EVENT_ID eventId = VO_OSMP_AD_EVENT_ID.valueOf(id);
        voLog.i(TAG, "onAdEventCallback " + eventId);

        VOOSMPAdEventInfo adInfo = null;
        // AD_END and AD_BREAK_END only run side effects, and they and any unlisted id reach the
        // listener with null info.
        switch (eventId) {
        case VO_OSMP_AD_EVENT_AD_BREAK_START:
            adInfo = getAdBreakInfo(info);
            break;

        case VO_OSMP_AD_EVENT_AD_POD_START:
            adInfo = getAdPodInfo(info);
            break;

        case VO_OSMP_AD_EVENT_AD_START:
            adInfo = getAdInfo(info);
            break;

        case VO_OSMP_AD_EVENT_AD_END:
            handleAdEnd();
            break;

        case VO_OSMP_AD_EVENT_AD_BREAK_END:
            handleAdBreakEnd();
            break;

        case VO_OSMP_AD_EVENT_AD_CUE_POINTS:
            adInfo = getAdCuePoints(info);
            break;

        case VO_OSMP_AD_EVENT_SDK_EVENT:
            adInfo = getSDKEvent(info);
            break;

        case VO_OSMP_AD_EVENT_NO_AD_VAST:
            adInfo = getNoAdVASTInfo(info);
            break;

        default:
            break;
        }
        // The parcel is recycled once every field has been read and before the listener runs, so
        // the listener never sees it.
        info.recycle();

        VOOSMPAdType.VO_OSMP_AD_RETURN_CODE rc = mAdEventListener.onAdEvent(eventId, adInfo);

        return rc.getValue();
    }

    /**
     * Reads three ints in order: break type (0 pre-roll, 1 mid-roll, 2 post-roll, any other value
     * VO_OSMP_AD_BREAK_TYPE_MAX), an ad-pod flag where only 1 means true, and the number of
     * standalone ads.
     */
    private VOOSMPAdEventInfo getAdBreakInfo(Parcel info) {
        VOOSMPAdBreakInfoImpl.VOOSMP_AD_BREAK_TYPE breakType = null;
        int iVal = info.readInt();
        if (iVal == 0) {
            breakType = VOOSMPAdBreakInfoImpl.VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_PRE_ROLL;
        } else if (iVal == 1) {
            breakType = VOOSMPAdBreakInfoImpl.VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_MID_ROLL;
        } else if (iVal == 2) {
            breakType = VOOSMPAdBreakInfoImpl.VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_POST_ROLL;
        } else {
            breakType = VOOSMPAdBreakInfoImpl.VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_TYPE_MAX;
        }
        iVal = info.readInt();
        boolean hasAdPod = (iVal == 1);
        int numStandaloneAd = info.readInt();
        return new VOOSMPAdBreakInfoImpl(breakType, numStandaloneAd, hasAdPod);
    }

    /**
     * Reads one int, the number of ads in the pod.
     */
    private VOOSMPAdEventInfo getAdPodInfo(Parcel info) {
        int numAd = info.readInt();
        return new VOOSMPAdPodInfoImpl(numAd);
    }

    /**
     * Acts only while a non-linear ad is active. It resets every non-linear field and removes the
     * button, directly on the main thread, or otherwise by posting an erase message with arg1 0,
     * which EventHandler turns into cleanBitMap true.
     */
    private void handleAdEnd() {
        if (mNonLinearUrl != null) {
            mNonLinearUrl = null;
            mWidth = 0;
            mHeight = 0;
            mScalable = false;
            mMaintainRatio = false;
            mNonLinearClickThroughUrl = null;
            mBm = null;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                eraseImageButton(true);
            } else {
                mEventHandler.sendMessage(mEventHandler.obtainMessage(msgEraseImgButton, 0, 0,
                        this));
            }
        }
    }

    /**
     * Destroys the current ad view player and brings back the content view. A player already
     * loaded for the next break is logged and kept. Clearing mIsAdViewPaused stops a pause from
     * this break carrying into the next startAdView.
     */
    private void handleAdBreakEnd() {
        if (mAdViewPlayer != null) {
            destroyAdView(mAdViewPlayer);
            mAdViewPlayer = null;
        }
        if (mNextAdViewPlayer != null) {
            voLog.i(TAG, "mNextAdViewPlayer is not null (back-to-back Ad break?)");
        }
        unhideContentView();
        mIsAdViewPaused = false;
    }

    /**
     * Field order: ad id, title, creative id, duration, pod position, skippable flag (1 is true),
     * skip offset, click-through URL, VPAID flag (1 is true), then creative type. Extra fields
     * follow only for non-linear creatives.
     */
    private VOOSMPAdEventInfo getAdInfo(Parcel info) {
        VOOSMPAdInfoImpl retVal = new VOOSMPAdInfoImpl();
        retVal.setAdId(info.readString());
        retVal.setAdTitle(info.readString());
        retVal.setCreativeId(info.readString());
        retVal.setDuration(info.readLong());
        retVal.setAdPodPos(info.readInt());

        boolean isSkippable;
        int iVal = info.readInt();
        if (iVal == 1) {
            isSkippable = true;
        } else {
            isSkippable = false;
        }
        long skipOffset = info.readLong();
        retVal.setSkippable(isSkippable, skipOffset);

        String clickThroughUrl = info.readString();
        retVal.setClickThroughUrl(clickThroughUrl);

        iVal = info.readInt();
        retVal.setVPAID(iVal == 1);

        int type = info.readInt();
        // Non-linear ads also carry image URL, width, height, scalable and keep-ratio flags (1 is
        // true) and their own click-through URL, all stored in fields for drawImageButton.
        if (type == VOOSMPAdType.VO_OSMP_AD_CREATIVE_TYPE.VO_OSMP_AD_CREATIVE_NONLINEAR.getValue()) {
            mNonLinearUrl = info.readString();
            mWidth = info.readInt();
            mHeight = info.readInt();

            iVal = info.readInt();
            mScalable = (iVal == 1) ? true : false;

            iVal = info.readInt();
            mMaintainRatio = (iVal == 1) ? true : false;

            mNonLinearClickThroughUrl = info.readString();

            voLog.i(
                    TAG,
                    "NonLinear info mNonLinearUrl " + mNonLinearUrl + " mWidth " + mWidth
                            + " mHeight " + mHeight + " mScalable " + mScalable + " mMaintainRatio "
                            + mMaintainRatio + " mNonLinearClickThroughUrl "
                            + mNonLinearClickThroughUrl);

            // On the main thread the button is drawn inline; elsewhere the draw is posted to
            // mEventHandler. drawImageButton may block while it waits for the bitmap download on
            // whichever thread runs it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Main Thread
                drawImageButton(true, true, null);
            } else {
                // Non Main Thread
                mEventHandler.sendMessage(mEventHandler.obtainMessage(msgDrawImgButton, 0, 0, this));
            }
        }

        return retVal;
    }

    /**
     * An int count comes first; readFloatArray then reads the array's own length prefix and
     * requires it to equal that count.
     */
    private VOOSMPAdEventInfo getAdCuePoints(Parcel info) {
        VOOSMPAdCuePointsInfoImpl retVal = new VOOSMPAdCuePointsInfoImpl();
        int sz = info.readInt();
        float[] tmpAdCurPoints = new float[sz];
        info.readFloatArray(tmpAdCurPoints);
        retVal.setAdCuePoints(tmpAdCurPoints);
        return retVal;
    }

    /**
     * Reads one string and wraps it with a reference back to this manager.
     */
    private VOOSMPAdEventInfo getSDKEvent(Parcel info) {
        String sdkEventStr = info.readString();
        return new VOOSMPSDKEventInfoImpl(this, sdkEventStr);
    }

    /**
     * Reads one string, the URL reported for a VAST response with no ad.
     */
    private VOOSMPAdEventInfo getNoAdVASTInfo(Parcel info) {
        String noAdVASTUrl = info.readString();
        return new VOOSMPNoAdVASTInfoImpl(noAdVASTUrl);
    }

    /**
     * Reads the tracking fields in a fixed order that must match the native writer: flag, trigger
     * position, trigger percentage, duration, current, ad, content and seek positions, the skipped
     * flag (1 is true), three strings, VAST error code, VAST tracking URL, part number, total
     * parts and open/complete status.
     */
    private VOOSMPTrackingEventInfo getTrackingEventInfo(VO_OSMP_TRACKING_EVENT_ID eventId,
            Parcel info) {
        VOOSMPTrackingEventInfoImpl retVal = new VOOSMPTrackingEventInfoImpl();

        retVal.setType(eventId);
        retVal.setFlag(info.readInt());
        retVal.setTriggerReachedPosition(info.readLong());
        retVal.setTriggerViewedPercentage(info.readDouble());
        retVal.setDuration(info.readLong());
        retVal.setCurrPos(info.readLong());
        retVal.setAdPos(info.readLong());
        retVal.setContentPos(info.readLong());
        retVal.setSeekTarget(info.readLong());
        retVal.setIsAdSkipped((info.readInt() == 1));
        retVal.setAssetUrl(info.readString());
        retVal.setAdId(info.readString());
        retVal.setCreativeId(info.readString());
        retVal.setVASTErrorCode(info.readInt());
        retVal.setVASTTrackingUrl(info.readString());
        retVal.setPartNumber(info.readInt());
        retVal.setTotalParts(info.readInt());

        retVal.setOpenCompleteStatus(info.readInt());

        return retVal;
    }

    /*
     * This method is callback from JNI via android.os.parcel.
     */
    private int onTrackingEventCallback(Parcel info) {
        // Same pattern as onAdEventCallback: the id comes first, the rest is decoded by
        // getTrackingEventInfo, and the parcel is recycled before the listener sees the decoded
        // info.
        if (mTrackingEventListener == null) {
            voLog.i(TAG, "mTrackingEventListener is null");
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }
        if (info == null) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }

        info.setDataPosition(0);
        int id = info.readInt();
        VO_OSMP_TRACKING_EVENT_ID eventId = VO_OSMP_TRACKING_EVENT_ID.valueOf(id);
        voLog.i(TAG, "onTrackingEventCallback " + eventId);

        VOOSMPTrackingEventInfo evInfo = getTrackingEventInfo(eventId, info);
        info.recycle();

        VOOSMPAdType.VO_OSMP_AD_RETURN_CODE rc =
                mTrackingEventListener.onTrackingEvent(eventId, evInfo);

        return rc.getValue();
    }

    /*
     * This method is callback from JNI via android.os.parcel.
     */
    private void onAdsMgrEventCallback(Parcel info) {
        // Commands that native code uses to drive the ad view; the first int picks the command,
        // and only LOAD_AD_VIEW reads more fields.
        info.setDataPosition(0);
        int id = info.readInt();
        ADSMGR_EVENT_ID eventId = ADSMGR_EVENT_ID.valueOf(id);
        voLog.i(TAG, "onAdsMgrEventCallback " + eventId);

        switch (eventId) {
        case ADSMGR_EVENT_LOAD_AD_VIEW:
            loadAdView(info);
            break;

        case ADSMGR_EVENT_START_AD_VIEW:
            startAdView();
            break;

        case ADSMGR_EVENT_ABORT_AD_VIEW:
            abortAdView();
            break;

        case ADSMGR_EVENT_CLEAR_AD_VIEW:
            clearAdView();
            break;

        case ADSMGR_EVENT_SUSPEND_AD_VIEW:
            suspendAdView();
            break;

        case ADSMGR_EVENT_RESUME_AD_VIEW:
            resumeAdView();
            break;

        // Mute and unmute both call the same toggle, so the ad view flips its own audio state
        // instead of being set to a given state; pause and unpause below work the same way.
        case ADSMGR_EVENT_MUTE_AD_VIEW:
        case ADSMGR_EVENT_UNMUTE_AD_VIEW:
            toggleAdViewAudio();
            break;

        case ADSMGR_EVENT_PAUSE_AD_VIEW:
        case ADSMGR_EVENT_UNPAUSE_AD_VIEW:
            playPauseAdView();
            break;

        // Skipping stops the current ad view locally first, then reports AD_VIEW_EVENT_AD_SKIP
        // back to the native side.
        case ADSMGR_EVENT_SKIP_AD_VIEW:
            skipAdView();
            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_SKIP.getValue(), 0);
            break;

        default:
            break;
        }

        info.recycle();
    }

    /*
     * Layout observer registered when the view size changes. Detaches itself once the parent
     * size has changed or after a number of unchanged layout passes.
     */
    public void onGlobalLayout() {
        // Detaches on the first pass whose parent size differs from the last recorded size, or
        // otherwise on the fifth unchanged pass. Short-circuiting means the counter is decremented
        // only when the size has not changed; with a count of 5 and no change, passes take it to
        // 4, 3, 2, 1, then 0 and detach.
        View parent = (View) mView.getParent();
        if (parent == null) {
            return;
        }

        int newWidth = parent.getWidth();
        int newHeight = parent.getHeight();
        if (newWidth != mParentWidth || newHeight != mParentHeight || --mLayoutObserveCnt == 0) {
            // The new size becomes the baseline for the next size-change watch, and the counter is
            // zeroed for both ways of leaving.
            mParentWidth = newWidth;
            mParentHeight = newHeight;
            mLayoutObserveCnt = 0;
            // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN) on; older releases need
            // the older removeGlobalOnLayoutListener name.
            if (checkSDKLevel(Build.VERSION_CODES.JELLY_BEAN)) {
                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            // Both the playing and the preloaded player are re-offset so that each matches the
            // settled parent size.
            if (mAdViewPlayer != null) {
                mAdViewPlayer.adjustUIOffset();
            }
            if (mNextAdViewPlayer != null) {
                mNextAdViewPlayer.adjustUIOffset();
            }
        }
    }

    private boolean checkSDKLevel(int minLevel) {
        return Build.VERSION.SDK_INT >= minLevel;
    }

    /*
     * The following methods are private communication interface between adsmgr and ad view
     * handling block.
     */
    private void loadAdView(Parcel info) {
        // Parcel order after the id: media URL or data, ad parameters, click-through URL, base
        // URL, skip offset, URL flag, display, VPAID flag and forced-VPAID flag. display is only
        // logged.
        String urlOrData;
        String adParam;
        String clickThroughUrl;
        String baseUrl;
        int skipOffset;
        int isUrl;
        int display;
        int isVPAID;
        int isForcedVPAID;

        urlOrData = info.readString();
        adParam = info.readString();
        clickThroughUrl = info.readString();
        baseUrl = info.readString();
        skipOffset = info.readInt();
        isUrl = info.readInt();
        display = info.readInt();
        isVPAID = info.readInt();
        isForcedVPAID = info.readInt();

        // A player that was loaded but never started is destroyed before it is replaced, so at
        // most one player waits in the next slot.
        if (mNextAdViewPlayer != null) {
            destroyAdView(mNextAdViewPlayer);
            mNextAdViewPlayer = null;
        }

        voLog.i(TAG, "isUrl: " + isUrl + " display: " + display);
        voLog.i(TAG, "urlOrData: " + urlOrData);
        voLog.i(TAG, "adParam: " + adParam);
        voLog.i(TAG, "clickThroughUrl: " + clickThroughUrl);
        voLog.i(TAG, "baseUrl: " + baseUrl);
        voLog.i(TAG, "skipOffset: " + skipOffset);
        voLog.i(TAG, "isVPAID: " + isVPAID);
        voLog.i(TAG, "isForcedVPAID: " + isForcedVPAID);

        // Set to Fixed Configuration if App forces to use Built-in VPAID
        mPerAdVPAIDUIConf = isForcedVPAID != 0 ? ADS_VPAID_UI_DISABLED : mDefaultVPAIDUIConf;

        AppAdViewInterface appInf;
        ViewGroup vg = (ViewGroup) mView.getParent();
        // Only a non-VPAID, non-forced ad takes the video path, which loads urlOrData straight
        // into a video view player. Every other mix of flags takes the web view path that follows.
        if (isVPAID == 0) {
            if (isForcedVPAID == 0) {
                // VAST+Video
                appInf =
                        new AppAdViewInterface(adParam, null, null, clickThroughUrl, skipOffset
                                / 1000);
                mNextAdViewPlayer = new VOOSMPVideoViewPlayer(mCtxt, vg, appInf);
                mNextAdViewPlayer.load(urlOrData, true, null, true);
                return;
            }
        }

        // Forced VPAID or VPAID
        if (isUrl == 1) {
            // VPAID-URL
            appInf =
                    new AppAdViewInterface(adParam, urlOrData, null, clickThroughUrl, skipOffset
                            / 1000);
        } else {
            // VPAID-JS
            appInf =
                    new AppAdViewInterface(adParam, null, mVPAIDAdWrap, clickThroughUrl, skipOffset
                            / 1000);
        }
        mNextAdViewPlayer = new VOOSMPWebViewPlayer(mCtxt, vg, appInf);
        mNextAdViewPlayer.load(mVPAIDPage, false, baseUrl, true);
    }

    private void startAdView() {
        // With nothing preloaded the start command is ignored and the content view stays visible.
        if (mNextAdViewPlayer == null) {
            voLog.i(TAG, "mNextAdViewPlayer is not ready (null)");
            return;
        }

        // hide the content view while the ad view plays
        hideContentView();

        // Stops the previous ad before the swap and parks it in mAdViewPlayerToBeRemoved; it is
        // destroyed only after the new ad reports a nonzero position, or on a later end or clear.
        endLatestAdView();

        mAdViewPlayer = mNextAdViewPlayer;
        mNextAdViewPlayer = null;

        // update size info when play a new ad
        mParentWidth = ((View) mView.getParent()).getWidth();
        mParentHeight = ((View) mView.getParent()).getHeight();

        mAdViewPlayer.unhide();
        mAdViewPlayer.start();

        // honor suspend-time pause intent after start
        if (mIsAdViewPaused) {
            playPauseAdView();
        }
    }

    /**
     * Only the current player is destroyed; a preloaded or parked player is kept.
     */
    private void abortAdView() {
        if (mAdViewPlayer != null) {
            destroyAdView(mAdViewPlayer);
            mAdViewPlayer = null;
        }
    }

    /**
     * Restores the content view and destroys every player slot: parked, current and preloaded.
     */
    private void clearAdView() {
        unhideContentView();
        if (mAdViewPlayerToBeRemoved != null) {
            destroyAdView(mAdViewPlayerToBeRemoved);
            mAdViewPlayerToBeRemoved = null;
        }

        if (mAdViewPlayer != null) {
            destroyAdView(mAdViewPlayer);
            mAdViewPlayer = null;
        }

        if (mNextAdViewPlayer != null) {
            destroyAdView(mNextAdViewPlayer);
            mNextAdViewPlayer = null;
        }
    }

    private void suspendAdView() {
        if (mAdViewPlayer != null) {
            mAdViewPlayer.suspend();
        }
    }

    /**
     * A resume does not restart an ad that the user paused in the ad view, so it stays paused
     * after a suspend and resume.
     */
    private void resumeAdView() {
        if (mAdViewPlayer != null && !mIsAdViewPaused) {
            mAdViewPlayer.resume();
        }
    }

    /**
     * Flips play and pause on the current player; with no current player the command is dropped.
     */
    private void playPauseAdView() {
        if (mAdViewPlayer == null)
            return;

        mAdViewPlayer.playPause();
    }

    private void toggleAdViewAudio() {
        if (mAdViewPlayer == null)
            return;

        mAdViewPlayer.toggleAudio();
    }

    private void skipAdView() {
        endLatestAdView();
    }

    /**
     * Keeps at most one parked player: any player already parked is destroyed before the one just
     * stopped takes its place.
     */
    private void endLatestAdView() {
        if (mAdViewPlayer != null) {
            mAdViewPlayer.stop();
            if (mAdViewPlayerToBeRemoved != null) {
                destroyAdView(mAdViewPlayerToBeRemoved);
                mAdViewPlayerToBeRemoved = null;
            }
            // The stopped player is destroyed later
            mAdViewPlayerToBeRemoved = mAdViewPlayer;
            mAdViewPlayer = null;
        }
    }

    /**
     * stop runs before destroy even for a player that endLatestAdView already stopped.
     */
    private void destroyAdView(VOOSMPAdViewPlayer adViewPlayer) {
        adViewPlayer.stop();
        adViewPlayer.destroy();
    }

    //
    // Hide content player by moving it off screen (shift its X translation
    // past the display width)
    private void hideContentView() {
        ((Activity) mCtxt).runOnUiThread(new Runnable() {
            // Runs on the UI thread of the Activity that mCtxt must be. The guard keeps a second
            // hide from saving the already shifted translation as the value to restore.
            public void run() {
                if (mView == null || mViewIsHidden == true)
                    return;
                WindowManager wm = (WindowManager) mCtxt.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                mViewTranslationX = mView.getTranslationX();
                // Sets an absolute X translation of view width plus display width, for example
                // 1080 + 1920 = 3000, which puts the view past the right edge of the display.
                mView.setTranslationX(mView.getWidth() + dm.widthPixels);
                mViewIsHidden = true;
            }
        });
    }

    //
    // Unhide content player (restore its X translation to what it was).
    private void unhideContentView() {
        ((Activity) mCtxt).runOnUiThread(new Runnable() {
            // Puts back the translation saved by hideContentView; does nothing unless the view is
            // marked hidden.
            public void run() {
                if (mView == null || mViewIsHidden == false)
                    return;
                mView.setTranslationX(mViewTranslationX);
                mViewTranslationX = 0;
                mViewIsHidden = false;
            }
        });
    }

    /**
     * Takes the native manager lock; each call must be paired with unlockAdsMgr, as
     * getCurrAdOrContentPos does in a finally block.
     */
    public void lockAdsMgr() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return;
        }

        nativeLockAdsMgr(mNativeContext);
    }

    public void unlockAdsMgr() {
        if (!mJNILoaded) {
            voLog.e(TAG, "AdsMgr JNI was not loaded");
            return;
        }

        nativeUnlockAdsMgr(mNativeContext);
    }

    /**
     * Runs on the looper chosen in initEventHandler. A draw message rebuilds the button with no
     * Configuration, and an erase message with arg1 0 also drops the cached bitmap.
     */
    public class EventHandler extends Handler {

        public EventHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msgDrawImgButton == msg.what) {
                drawImageButton(true, true, null);
            } else if (msgEraseImgButton == msg.what) {
                eraseImageButton(msg.arg1 == 0 ? true : false);
            }
        }
    }

    /**
     * Per-ad bridge given to an ad view player: its getters hand the ad's data to the ad view, and
     * its callbacks send the ad's progress to the native side through nativeSendAdViewEvent. When
     * a WebView calls the annotated methods, they run on a thread other than the UI thread.
     */
    public class AppAdViewInterface {
        String mAdParameters = null;
        String mVPAIDUrl = null;
        String mVPAIDDData = null;
        String mClickThroughUrl = null;
        int mSkipOffset = 0;
        /**
         * Makes onEnded send AD_END at most once for this interface, which is built anew for each
         * ad.
         */
        boolean mIsEnded = false;

        public AppAdViewInterface(String param, String url, String data, String clickThroughUrl,
                int skipOffset) {
            mAdParameters = param;
            mVPAIDUrl = url;
            mVPAIDDData = data;
            mClickThroughUrl = clickThroughUrl;
            mSkipOffset = skipOffset;
        }

        @JavascriptInterface
        public String getVPAIDUrl() {
            return mVPAIDUrl;
        }

        @JavascriptInterface
        public String getVPAIDData() {
            return mVPAIDDData;
        }

        @JavascriptInterface
        public String getAdParameters() {
            return mAdParameters;
        }

        @JavascriptInterface
        public String getClickThroughUrl() {
            return mClickThroughUrl;
        }

        @JavascriptInterface
        public int getSkipOffset() {
            return mSkipOffset;
        }

        /**
         * The position is floored before it is sent, so 12.7 is sent as 12. The first nonzero
         * position also destroys the parked previous player, which stays until the new ad has
         * actually moved.
         */
        @JavascriptInterface
        public void onTimeUpdate(double pos) {
            long param = (long) Math.floor(pos);

            voLog.i(TAG, "AppAdViewInterface.onTimeUpdate(): " + param);

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_POSITION.getValue(), param);

            if (mAdViewPlayerToBeRemoved != null && pos != 0) {
                destroyAdView(mAdViewPlayerToBeRemoved);
                mAdViewPlayerToBeRemoved = null;
            }
        }

        /**
         * Applies the per-ad UI configuration to the still-preloaded player when it is not empty;
         * the initial empty value, and an empty app value, both skip configureUI.
         */
        @JavascriptInterface
        public void onAdLoaded() {
            voLog.i(TAG, "AppAdViewInterface.onAdLoaded()");

            if (mNextAdViewPlayer != null && !mPerAdVPAIDUIConf.isEmpty()) {
                mNextAdViewPlayer.configureUI(mPerAdVPAIDUIConf);
            }

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_LOADED.getValue(), 0);
        }

        /**
         * Only "AD_CLICKED" is acted on, and only when a click-through URL is set: the native side
         * is told first, then a browsable VIEW intent is started.
         */
        @JavascriptInterface
        public void onEvent(String event) {
            voLog.i(TAG, "AppAdViewInterface.onEvent(): " + event);

            if (event.equals("AD_CLICKED")) {
                if (this.mClickThroughUrl != null && !this.mClickThroughUrl.equals("")) {
                    onAppNotify(VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH,
                            this.mClickThroughUrl, null);
                    Uri uri = Uri.parse(this.mClickThroughUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector and adding CATEGORY_BROWSABLE leaves only
                    // browsable activities to handle the URI; resolveActivity returning null skips
                    // the launch instead of letting startActivity throw.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(mCtxt.getPackageManager()) != null) {
                        ((Activity) mCtxt).startActivity(intent);
                    }
                }
            }
        }

        /**
         * Duration is rounded rather than floored, so 29.6 is sent as 30, unlike onTimeUpdate.
         */
        @JavascriptInterface
        public void onDurationChanged(double d) {
            long param = Math.round(d);

            voLog.i(TAG, "AppAdViewInterface.onDurationChanged duration: " + param);
            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_DURATION.getValue(), param);
        }

        @JavascriptInterface
        public void onStart() {
            voLog.i(TAG, "AppAdViewInterface.onStart()");

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_START.getValue(), 0);
        }

        @JavascriptInterface
        public void onPlay() {
            voLog.i(TAG, "AppAdViewInterface.onPlay()");
        }

        @JavascriptInterface
        public void onStop() {
            voLog.i(TAG, "AppAdViewInterface.onStop()");

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_STOP.getValue(), 0);
        }

        /**
         * Records the ad view's pause state, which startAdView and resumeAdView read, and sends it
         * to the native side as 1 for paused or 0 for playing.
         */
        @JavascriptInterface
        public void onPause(boolean paused) {
            voLog.i(TAG, "AppAdViewInterface.onPause() " + paused);

            mIsAdViewPaused = paused;

            long param = paused ? 1 : 0;
            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_PAUSE.getValue(), param);
        }

        @JavascriptInterface
        public void onEnded() {
            if (mIsEnded) {
                voLog.i(TAG, "onEnded(): AdView has already ended (skip).");
                return;
            }

            voLog.i(TAG, "AppAdViewInterface.onEnded()");

            mIsEnded = true;

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_END.getValue(), 0);
        }

        @JavascriptInterface
        public void onSkipAd() {
            voLog.i(TAG, "AppAdViewInterface.onSkipAd()");

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_SKIP.getValue(), 0);
        }

        @JavascriptInterface
        public void onMute(boolean muted) {
            voLog.i(TAG, "AppAdViewInterface.onMute() " + muted);

            long param = muted ? 1 : 0;

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_MUTE.getValue(), param);
        }

        /**
         * Reported as AD_VIEW_EVENT_AD_ERROR with ADS_AD_VIEW_ERROR_TIMEOUT as the parameter.
         */
        @JavascriptInterface
        public void onTimeout() {
            voLog.i(TAG, "AppAdViewInterface.onTimeout()");

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_ERROR.getValue(), ADS_AD_VIEW_ERROR_TIMEOUT);
        }

        /**
         * The ad view's error code is passed through unchanged as the AD_ERROR parameter.
         */
        @JavascriptInterface
        public void onError(long errCode) {
            voLog.i(TAG, "AppAdViewInterface.onError()");

            nativeSendAdViewEvent(mNativeContext,
                    AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_ERROR.getValue(), errCode);
        }

        @JavascriptInterface
        public void onJSLog(String msg) {
            voLog.i("JSConsole:", msg);
        }
    };

    /*
     * NonLinear Functions
     */
    private Thread setImageBitmapFromUrl(String urlString) {
        // mBm is cleared first and then filled from the returned thread. If the url is malformed
        // or cannot be read, it stays null.
        final String localUrlStr = urlString;
        // mBm is cleared before the thread starts, so once a caller joins the returned thread, a
        // null mBm means the download or decode gave no bitmap.
        mBm = null;
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(localUrlStr);
                    // The URL content is treated as an InputStream; decodeStream returns null when
                    // the data is not a decodable image, leaving mBm null.
                    Object content = url.getContent();
                    try {
                        mBm = BitmapFactory.decodeStream((InputStream) content);
                    } finally {
                        ((InputStream) content).close();
                    }
                    // Bitmap is cached here. Later use it's getWidth / getHeight etc. functions
                } catch (MalformedURLException e) {
                    System.out.print(e.getMessage());
                } catch (IOException e) {
                    System.out.print(e.getMessage());
                }
            }
        });
        download.start();
        return download;
    }

    /**
     * Removes the current button from the content view's parent, which must be a RelativeLayout.
     * Passing false keeps the downloaded bitmap so a resize can redraw it without downloading
     * again.
     */
    private void eraseImageButton(boolean cleanBitMap) {
        if (mView == null) {
            voLog.i(TAG, "View is not available " + mView);
            return;
        }
        voLog.i(TAG, "eraseImageButton starts");

        RelativeLayout prl = (RelativeLayout) mView.getParent();

        if (mImgBtn != null) {
            prl.removeView(mImgBtn);
            mImgBtn = null;
        }
        if (true == cleanBitMap) {
            mBm = null;
        }
    }

    /**
     * Needs a view, a context and an active non-linear URL. With recreate false it only shows or
     * hides mrl. With recreate true it removes the old button, gets a bitmap (downloading and
     * waiting if needed), sizes a new button and adds it at the bottom centre of the parent
     * layout.
     */
    private void drawImageButton(boolean show, boolean recreate, Object configObj) {
        if (mView == null || mCtxt == null || mNonLinearUrl == null) {
            voLog.i(TAG, "View or context or non linear url is not available " + mView + " "
                    + mCtxt + " " + mNonLinearUrl);
            return;
        }
        voLog.i(TAG, "drawImageButton starts");

        if (!recreate) {
            if (mrl != null) {
                if (show) {
                    mrl.setVisibility(View.VISIBLE);
                } else {
                    mrl.setVisibility(View.GONE);
                }
            }
            return;
        }

        // A non-null configObj marks a resize, so the cached bitmap is kept; otherwise it is
        // dropped and downloaded again below.
        eraseImageButton((configObj == null) ? true : false);
        mImgBtn = new ImageButton(mCtxt);

        // The download happens only when there is no Configuration and no bitmap, and join blocks
        // this thread until the download ends. On an interrupt the interrupt flag is restored and
        // drawing goes on with whatever mBm holds.
        if (configObj == null && mBm == null) {
            try {
                // Waits for the download to end, whether or not it gave a bitmap
                setImageBitmapFromUrl(mNonLinearUrl).join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        if (mBm == null) {
            voLog.i(TAG, "No bitmap for ImageButton");
            return;
        }

        int bWidth = mBm.getWidth();
        int bHeight = mBm.getHeight();
        voLog.i(TAG,
                "BITMAP width " + mBm.getWidth() + " " + "height " + mBm.getHeight());

        RelativeLayout prl = (RelativeLayout) mView.getParent();
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) prl.getLayoutParams();
        int prlpWidth = prl.getWidth();
        int prlpHeight = prl.getHeight();
        int mHeightOnDevice;
        int mWidthOnDevice;

        // With a Configuration, the parent dimensions are assigned by orientation rather than read
        // as they are: in portrait a 1920x1080 parent gives prlpWidth 1080 and prlpHeight 1920,
        // and in landscape it gives 1920 and 1080.
        if (configObj != null) {
            boolean bPortrait = false;
            Configuration config = (Configuration) configObj;
            if (Configuration.ORIENTATION_PORTRAIT == config.orientation) {
                // portrait
                bPortrait = true;
            }

            if (bPortrait) {
                prlpWidth =
                        (prl.getWidth() >= prl.getHeight()) ? prl.getHeight() : prl.getWidth();
                prlpHeight =
                        (prl.getWidth() >= prl.getHeight()) ? prl.getWidth() : prl.getHeight();
            } else {
                prlpWidth =
                        (prl.getWidth() >= prl.getHeight()) ? prl.getWidth() : prl.getHeight();
                prlpHeight =
                        (prl.getWidth() >= prl.getHeight()) ? prl.getHeight() : prl.getWidth();
            }
        }

        voLog.i(TAG, "prlpWidth " + prlpWidth + " " + "prlpHeight " + prlpHeight);

        // 1. Take width and height of AD from VAST and set them without doing
        // any ratio calculation
        // 2. Overflow check : If width greater than DW than should be set to DW
        // and height should be changed
        // to maintain the aspect ratio and vice versa.
        mHeightOnDevice = mHeight;
        mWidthOnDevice = mWidth;
        if (mHeight >= prlpHeight && mWidth >= prlpWidth) {
            if (prlpWidth >= prlpHeight) {
                mWidthOnDevice = prlpWidth;
                mHeightOnDevice = (mHeight * mWidthOnDevice) / mWidth;
            } else {
                mHeightOnDevice = prlpHeight;
                mWidthOnDevice = (mWidth * mHeightOnDevice) / mHeight;
            }

        } else if (mHeight >= prlpHeight) {
            mHeightOnDevice = prlpHeight;
            mWidthOnDevice = (mWidth * mHeightOnDevice) / mHeight;
        } else if (mWidth >= prlpWidth) {
            mWidthOnDevice = prlpWidth;
            mHeightOnDevice = (mHeight * mWidthOnDevice) / mWidth;
        }

        RelativeLayout.LayoutParams flp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A scalable ad gets the device size as its layout size, and the bitmap is scaled to fit.
        // With keep-ratio on, the bitmap's longer side becomes the larger device dimension: a
        // 400x100 bitmap for 600x150 becomes 600 by 100*600/400 = 150. A non-scalable ad uses the
        // bitmap's own pixel size.
        if (true == mScalable) { // Scalable
            flp.height = mHeightOnDevice;
            flp.width = mWidthOnDevice;

            int outWidth = mWidthOnDevice;
            int outHeight = mHeightOnDevice;
            if (true == mMaintainRatio) {
                int maxOfdw =
                        (mWidthOnDevice >= mHeightOnDevice) ? mWidthOnDevice : mHeightOnDevice;
                if (bWidth >= bHeight) {
                    outWidth = maxOfdw;
                    outHeight = (bHeight * maxOfdw) / bWidth;
                } else {
                    outHeight = maxOfdw;
                    outWidth = (bWidth * maxOfdw) / bHeight;
                }
            }

            voLog.i(TAG, "outWidth " + outWidth + " outHeight " + outHeight);

            Bitmap resizedBitmap =
                    Bitmap.createScaledBitmap(mBm, outWidth, outHeight, true);
            mImgBtn.setImageBitmap(resizedBitmap);
        } else { // Not Scalable
            flp.height = bHeight;
            flp.width = bWidth;
            mImgBtn.setImageBitmap(mBm);
        }

        // Centres the button horizontally and pins it to the parent's bottom edge, over the
        // content view.
        flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Click-through follows the same steps as AD_CLICKED: notify the native side, then start a
        // browsable VIEW intent only if some activity resolves it.
        mImgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mNonLinearClickThroughUrl != null) {
                    onAppNotify(
                            VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH,
                            mNonLinearClickThroughUrl, null);
                    Uri uri = Uri.parse(mNonLinearClickThroughUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(mCtxt.getPackageManager()) != null) {
                        mCtxt.startActivity(intent);
                    }
                }
            }
        });

        // Add the buttons into the parent view
        prl.addView(mImgBtn, flp);
    }

    /**
     * Base64-decodes the input, gunzips it in 1024-byte reads into a buffer and converts it with
     * the platform default charset. An IOException is logged and leaves the empty string as the
     * result.
     */
    private String VPAIDDec(String data) {
        String retVal = "";

        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        try {
            byte[] cmpr = Base64.decode(data, Base64.DEFAULT);
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(cmpr));
            byte[] buffer = new byte[1024];

            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            retVal = out.toString();
        } catch (IOException e) {
            voLog.i(TAG, "VPAIDDec exception");
        }

        return retVal;
    }

    /** load the shared libraries. */
    private static boolean loadJNI(String path) {
        // Returns at once once the library is loaded. A failed load leaves mJNILoaded false, so a
        // later init tries again; path may be null.
        voLog.i(TAG, "voAdsMgr load JNI library");
        if (mJNILoaded) {
            return mJNILoaded;
        }

        mJNILoaded = voLoadJNI.loadProductLib(path, LIB_NAME);

        if (!mJNILoaded) {
            voLog.e(TAG, "Fail to load JNI library");
        }

        voLog.i(TAG, "voAdsMgr JNI library mJNILoaded is " + mJNILoaded);

        return mJNILoaded;
    }

    /*
     * Native methods
     */
    private native int nativeInit(VOOSMPAdInitParam param);

    /**
     * The int results of these native calls are turned into VO_OSMP_AD_RETURN_CODE values through
     * valueOf by the Java methods above.
     */
    private native int nativeUnInit(long nativeNativeContext);

    private native void nativeUnRegisterPlayer(long nativeContext);

    private native void nativeEnableAdEventListener(long nativeContext, boolean enable);

    private native void nativeEnableTrackingEventListener(long nativeContext, boolean enable,
            boolean doVAST);

    private native int nativeEnableTrackingAdaptor(long nativeContext, int sdkId, Object adaptor);

    private native int nativeDisableTrackingAdaptor(long nativeContext, int sdkId);

    private native int nativeSetAdCallUrl(long nativeContext, VOOSMPAdCallParam param);

    private native int nativeRequestAdReachedPositionTrackingEvent(long nativeContext,
            long position);

    private native int nativeRequestAdPercentageViewedTrackingEvent(long nativeContext,
            double percentage);

    private native int nativeSkipAd(long nativeContext);

    private native int nativeOnAppNotify(long nativeContext, int notifyId, Object param1,
            Object param2);

    /**
     * Sends an ad view event id with one numeric argument: a position, a duration, a pause or mute
     * flag, an error code, or 0 when the event carries nothing.
     */
    private native void nativeSendAdViewEvent(long nativeContext, int eventId, long param);

    private native boolean nativeIsLive(long nativeContext);

    private native long nativeGetMainStreamDuration(long nativeContext);

    private native long nativeGetContentDuration(long nativeContext);

    private native boolean nativeHasPreRoll(long nativeContext);

    private native boolean nativeHasPostRoll(long nativeContext);

    private native long nativeGetNumberOfAdBreaks(long nativeContext);

    private native boolean nativeCurrPeriodIsAd(long nativeContext);

    private native boolean nativeCurrPeriodIsContent(long nativeContext);

    private native long nativeGetCurrAdPos(long nativeContext);

    private native long nativeGetCurrContentPos(long nativeContext);

    private native long nativeGetCurrPos(long nativeContext);

    private native long nativeGetCurrPartNumber(long nativeContext);

    private native long nativeGetCurrTotalParts(long nativeContext);

    private native long nativeGetCurrAdBreakIdx(long nativeContext);

    private native long nativeGetCurrAdPosInPod(long nativeContext);

    private native String nativeGetCurrAdID(long nativeContext);

    private native String nativeGetCurrAdTitle(long nativeContext);

    private native String nativeGetCurrCreativeID(long nativeContext);

    private native String nativeGetCurrAdMediaURL(long nativeContext);

    private native long nativeGetCurrAdDuration(long nativeContext);

    private native long nativeGetCurrContentPeriodStartPos(long nativeContext);

    private native long nativeGetCurrContentPeriodDuration(long nativeContext);

    /**
     * Lock and unlock for the native manager, reached only through lockAdsMgr and unlockAdsMgr,
     * which skip the call when the library is not loaded.
     */
    private native void nativeLockAdsMgr(long nativeContext);

    private native void nativeUnlockAdsMgr(long nativeContext);
}
