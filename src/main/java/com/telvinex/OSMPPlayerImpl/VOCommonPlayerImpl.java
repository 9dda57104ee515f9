/*
 * Implements VOCommonPlayer as a dispatching layer over two delegates: the constructor builds a
 * VOCommonPlayerJNI bound to this object, then a VOCommonPlayerJavaImpl that receives both this
 * object and that same JNI instance, so both paths share one native bridge. Within this class the
 * native library is loaded only by init, which also stores the Android Context from
 * VOOSMPInitParam and sets up logging. Native-backed methods check mJNI and the static
 * VOCommonPlayerJNI.mJNILoaded flag and return an error or fallback value until both pass. Native
 * results arrive as ints mapped through VO_OSMP_RETURN_CODE.valueOf, or as Parcel objects parsed
 * into the matching Impl classes. destroy clears mConfig and both delegate references, so later
 * calls fail their null checks; because mutex_ is reentrant, methods such as setDRMLibrary and
 * addConfiguration can call other locking methods while already holding it.
 */
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerDeviceInfo;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerTimeListener;
import com.telvinex.OSMPPlayer.VOOSMPAdOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPAdTracking;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsInfo;
import com.telvinex.OSMPPlayer.VOOSMPAudioDolbyFeatures;
import com.telvinex.OSMPPlayer.VOOSMPAudioRenderListener;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPHTTPProxy;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPRTSPPort;
import com.telvinex.OSMPPlayer.VOOSMPRTSPStatistics;
import com.telvinex.OSMPPlayer.VOOSMPSEIPicTiming;
import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AUDIO_CODEC_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_COLORTYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DISPLAY_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_MODULE_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_OUTPUT_CONTROL_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RENDER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RTSP_CONNECTION_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SEI_INFO_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayer.VOPlayerConfig;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOSynchronousType;
import com.telvinex.OSMPUtils.voOSUniqID;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Front end that forwards each call either to the native layer (mJNI) or to mJavaImpl. Calls that
 * change state or fetch larger data hold mutex_. The simple getters for state, status, position
 * and screen settings do not take it, except getPosition.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {
    /**
     * Log tag for the voLog.e messages in the upper part of the class; most later methods pass the
     * same text as a string literal, so renaming the tag means changing both the constant and
     * those literals.
     */
    private static final String TAG = "@@@VOCommonPlayerImpl";
	/**
	 * Native bridge created in the constructor and set to null by destroy after its own destroy
	 * runs. Native-backed methods test it for null together with the static
	 * VOCommonPlayerJNI.mJNILoaded flag before any native call.
	 */
	private VOCommonPlayerJNI mJNI = null;
    /**
     * Java-side delegate, which also holds mJNI. destroy sets it to null under mutex_; methods
     * that run without the lock copy it into a local first so the null check and the call use the
     * same reference.
     */
    private VOCommonPlayerJavaImpl mJavaImpl = null;
    /**
     * Optional overrides stored by setPlayerConfig and cleared by destroy. It is read only through
     * getBoolConfig and getObjConfig, which copy it into a local before use.
     */
    private VOPlayerConfig mConfig = null;
    /**
     * Serialises most calls into both delegates. It is a ReentrantLock, so a method holding it can
     * call setParameter, getParameter or another locking method of this class on the same thread
     * without deadlocking.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();
    private final String DefaultStoragePath;
    /**
     * Public, so code outside this class can read or write it; this class only sets it to 0 in the
     * constructor and never reads it.
     */
    public long mNativeContextAudio;

    /**
     * Android Context taken from VOOSMPInitParam in init; it stays null until then and is handed
     * to voOSUniqID by getDRMUniqueIdentifier and setDRMLibrary.
     */
    private Context context_;

    /**
     * Creates both delegates up front, so mJNI and mJavaImpl are non-null from construction until
     * destroy. Loading the native library is left to init through VOCommonPlayerJNI.loadJNI, so
     * native-backed calls keep failing their checks until that succeeds.
     */
    public VOCommonPlayerImpl() {
        DefaultStoragePath = "/sdcard";
        mNativeContextAudio = 0L;
        context_ = null;
        // mJNI must exist before mJavaImpl is built, because the Java delegate receives it as its
        // second constructor argument.
        mJNI = new VOCommonPlayerJNI(this);
        mJavaImpl = new VOCommonPlayerJavaImpl(this, mJNI);
    }

    /**
     * Passes the period unchanged to native code and maps the returned int through
     * VO_OSMP_RETURN_CODE.valueOf; when mJNI is null or the library flag is false it logs and
     * returns VO_OSMP_ERR_UNINITIALIZE.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAnalyticsDisplay(int period) {
        mutex_.lock();
        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                int returnCode = mJNI.nativeEnableAnalyticsDisplay(period);
                return VO_OSMP_RETURN_CODE.valueOf(returnCode);
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Sends the enum's numeric value across JNI. A null type throws NullPointerException at
     * getValue, and the finally block still releases mutex_.
     */
    @Override
    public VO_OSMP_RETURN_CODE setAnalyticsDisplayType(VO_OSMP_DISPLAY_TYPE type) {
        mutex_.lock();
        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                int returnCode = mJNI.nativeSetAnalyticsDisplayType(type.getValue());
                return VO_OSMP_RETURN_CODE.valueOf(returnCode);
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Takes the lock but calls neither delegate; the result is always VO_OSMP_ERR_IMPLEMENT,
     * obtained by mapping that constant's own value back through valueOf. Both arguments are
     * ignored.
     */
    @Override
    public VO_OSMP_RETURN_CODE loadVideo(String adTag, VOOSMPAdOpenParam adOpenParam) {
        mutex_.lock();
        try {
            return VO_OSMP_RETURN_CODE.valueOf(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue());
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Gated on mJavaImpl, not on VOCommonPlayerJNI.mJNILoaded, so it proceeds before the library
     * is loaded; the path is passed unchanged and the delegate's int result is mapped here.
     */
    @Override
    public VO_OSMP_RETURN_CODE setSmoothBAWhiteListFile(String filePath) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int returnCode = mJavaImpl.setSmoothBAWhiteListFile(filePath);
            return VO_OSMP_RETURN_CODE.valueOf(returnCode);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only setter: the endpoint enum's numeric value is sent to native code and the int
     * result mapped. A null epType throws NullPointerException inside the try, after the lock is
     * taken.
     */
    @Override
    public VO_OSMP_RETURN_CODE setAudioEffectEndpointType(VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE epType) {
        mutex_.lock();
        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                int returnCode = mJNI.nativeSetAudioEffectEndpointType(epType.getValue());
                return VO_OSMP_RETURN_CODE.valueOf(returnCode);
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Returns the native frame-rate reading. Without the library it returns the numeric value of
     * VO_OSMP_ERR_UNINITIALIZE converted to float in place of a rate.
     */
    @Override
    public float getAnalyticsFPS() {
        mutex_.lock();
        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                return mJNI.nativeGetAnalyticsFPS();
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Unlike its neighbours, the failure branch returns VO_OSMP_ERR_UNINITIALIZE without writing
     * an error log. The debug line labels the period as cacheTime.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAnalytics(int period) {
        mutex_.lock();

        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                if (voLog.enablePrintLog()) {
                    voLog.i2("cacheTime " + period);
                }

                int returnCode = mJNI.nativeEnableAnalytics(period);
                return VO_OSMP_RETURN_CODE.valueOf(returnCode);
            } else {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The native call returns an Object that is cast to Parcel and parsed into a new
     * VOOSMPAnalyticsInfoImpl while the lock is held; null is returned only when the library is
     * not available.
     */
    @Override
    public VOOSMPAnalyticsInfo getAnalytics(VOOSMPAnalyticsFilter filter) {
        mutex_.lock();
        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                Object obj = mJNI.nativeGetAnalytics(filter);
                VOOSMPAnalyticsInfoImpl analytics = new VOOSMPAnalyticsInfoImpl();
                analytics.parse((Parcel) obj);
                return analytics;
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return null;
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * After destroy this returns a new empty array instead of null, so callers can iterate the
     * result without a null check.
     */
    @Override
    public int[] getVideoDecodingBitrate() {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return new int[0];
            }
            return mJavaImpl.getVideoDecodingBitrate();
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Same pattern as getVideoDecodingBitrate: an empty array after destroy, otherwise whatever
     * array the Java delegate returns.
     */
    @Override
    public int[] getAudioDecodingBitrate() {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return new int[0];
            }
            return mJavaImpl.getAudioDecodingBitrate();
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The enable flag is logged before the destroyed check, so the debug line appears even when
     * the call then fails with VO_OSMP_ERR_UNINITIALIZE.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAudioRenderExport(boolean enable) {
        mutex_.lock();
        try {
            if (voLog.enablePrintLog()) {
                voLog.i2("enable " + (enable ? "true" : "false"));
            }
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int returnCode = mJavaImpl.enableAudioRenderExport(enable);
            return VO_OSMP_RETURN_CODE.valueOf(returnCode);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The delegate already returns a VO_OSMP_RETURN_CODE, which is passed through without mapping.
     * The listener is logged through string concatenation, so a null listener prints as null and
     * is still forwarded.
     */
    @Override
    public VO_OSMP_RETURN_CODE setAudioRenderExportListener(VOOSMPAudioRenderListener listener) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            voLog.i(TAG, "setAudioRenderExportListener: " + listener);
            return mJavaImpl.setAudioRenderListener(listener);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Runs without mutex_. A delegate result of -1 is turned into null rather than mapped to an
     * enum constant, and null is also returned after destroy, so callers must handle a null
     * engine.
     */
    @Override
    public VO_OSMP_PLAYER_ENGINE getPlayerType() {
        int playerType;
        if (null == mJavaImpl) {
            voLog.e(TAG, "The player is destroyed.");
            return null;
        }
        playerType = mJavaImpl.getPlayerType();
        if (-1 == playerType) {
            return null;
        } else {
            return VO_OSMP_PLAYER_ENGINE.valueOf(playerType);
        }
    }

    /**
     * Lock-free read of the native status. When the library is not available it reports
     * VO_OSMP_STATUS_INITIALIZING instead of an error, which also covers the time after destroy
     * because mJNI is then null.
     */
    @Override
    public VO_OSMP_STATUS getPlayerStatus() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            int status = mJNI.nativeGetPlayerStatus();
            return VO_OSMP_STATUS.valueOf(status);
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING;
        }
    }

    /**
     * Lock-free; falls back to VO_OSMP_STATE_UNINITIALIZED, which is also what callers see after
     * destroy since mJNI is null by then.
     */
    @Override
    public VO_OSMP_STATE getPlayerState() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            int state = mJNI.nativeGetPlayerState();
            return VO_OSMP_STATE.valueOf(state);
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED;
        }

    }

    /**
     * Returns false after destroy; otherwise the Java delegate decides, without mutex_ being
     * taken.
     */
    @Override
    public boolean canBePaused() {
        if (null == mJavaImpl) {
            voLog.e(TAG, "The player is destroyed.");
            return false;
        }
        return mJavaImpl.canBePaused();
    }

    /**
     * Lock-free native query; false is returned both when the library is missing and after
     * destroy.
     */
    @Override
    public boolean isLiveStreaming() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeIsLiveStreaming();
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return false;
        }
    }

    /**
     * The lock is taken here. When the library is not loaded, the numeric value of
     * VO_OSMP_ERR_UNINITIALIZE is returned in place of a time. The other position and duration
     * getters below return the same value but take no lock.
     */
    @Override
    public long getPosition() {
        mutex_.lock();
        try {
            // Because close, stop, setPosition and destroy take the same lock, this position read
            // cannot interleave with them on another thread.
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                return mJNI.nativeGetPosition();
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Lock-free native read; it can run while a locked call such as setPosition is in progress on
     * another thread.
     */
    @Override
    public long getMinPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeGetMinPosition();
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getMaxPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeGetMaxPosition();
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    /**
     * Lock-free native read with the same fallback as the other position getters; setUTCPosition
     * is the locked setter on the same call surface.
     */
    @Override
    public long getUTCPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeGetUTCPosition();
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getPTSPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeGetPTSPosition();
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getPRFTPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeGetPRFTPosition();
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    /**
     * Lock-free native read; like the other unlocked getters it checks mJNI once, so it relies on
     * destroy not running concurrently.
     */
    @Override
    public long getDuration() {

        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeGetDuration();
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    /**
     * After destroy this returns the VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX constant instead of null;
     * otherwise the Java delegate answers without mutex_.
     */
    @Override
    public VO_OSMP_SCREEN_BRIGHTNESS_MODE getScreenBrightnessMode() {
        if (null == mJavaImpl) {
            voLog.e(TAG, "The player is destroyed.");
            return VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
        }
        return mJavaImpl.getScreenBrightnessMode();
    }

    /**
     * Returns 0 after destroy, which callers cannot tell apart from a real zero brightness
     * reading.
     */
    @Override
    public int getScreenBrightness() {
        if (null == mJavaImpl) {
            voLog.e(TAG, "The player is destroyed.");
            return 0;
        }
        return mJavaImpl.getScreenBrightness();
    }

    /**
     * Needs no delegate and no lock: it builds a voOSUniqID from context_, which is still null if
     * init has not run, and returns its DRM UUID string. addConfiguration's UUIDPrefix entry calls
     * the static voOSUniqID.setDrmUUIDPrefix on the same class.
     */
    @Override
    public String getDRMUniqueIdentifier() {
        voOSUniqID id = new voOSUniqID(context_);
        return id.getDrmUUIDString();
    }

    /**
     * Lock-free. Any exception from the native call is printed and turned into null, and null is
     * also returned when the library is not available.
     */
    @Override
    public String getVersion(VO_OSMP_MODULE_TYPE moduleType) {
        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                String info = mJNI.nativeGetVersion(moduleType.getValue());
                if (info == null) {
                    return null;
                }
                return info;
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lock-free. A null Parcel from native code yields null; otherwise a new
     * VOOSMPSEIPicTimingImpl is filled by parse. Any exception, including one from parse or from a
     * null seiflag, is printed and also yields null.
     */
    @Override
    public VOOSMPSEIPicTiming getSEIInfo(long timestamp, VO_OSMP_SEI_INFO_FLAG seiflag) {
        try {
            if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
                Parcel p = (Parcel) mJNI.nativeGetSEIInfo(timestamp, seiflag.getValue());
                if (p == null) {
                    return null;
                }
                VOOSMPSEIPicTimingImpl picInfo = new VOOSMPSEIPicTimingImpl();
                picInfo.parse(p);
                return picInfo;
            } else {
                voLog.e(TAG, "Fail to load JNI library");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lock-free native query on the control type's numeric value; false when the library is not
     * available.
     */
    @Override
    public boolean isOutputControlActive(VO_OSMP_OUTPUT_CONTROL_TYPE outputControlType) {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeIsOutputControlActive(outputControlType.getValue());
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return false;
        }
    }

    /**
     * Companion to isOutputControlActive with the same unlocked pattern and the same false
     * fallback.
     */
    @Override
    public boolean isOutputControlEnforce(VO_OSMP_OUTPUT_CONTROL_TYPE outputControlType) {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeIsOutputControlEnforce(outputControlType.getValue());
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return false;
        }
    }

    /**
     * The Java delegate reads or fills param itself; this layer adds only the lock and the
     * destroyed check and returns the delegate's code unchanged.
     */
    @Override
    public VO_OSMP_RETURN_CODE getParameter(int id, Object param) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            return mJavaImpl.getParameter(id, param);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Calls getParameter2 with null as the second argument. setDRMLibrary and getLicenseLeftDays
     * use this overload and cast a non-null result to Integer.
     */
    @Override
    public Object getParameter(int id) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return null;
            }
            return mJavaImpl.getParameter2(id, null);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Order matters here: context_ and logging are set up before the library load, so voLog gets
     * its storage path even when loadJNI fails and VO_OSMP_ERR_JNI is returned. A null initParam
     * is accepted and leaves both the library path and context_ null.
     */
    @Override
    public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE playerType, VOOSMPInitParam initParam) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

            String path = null;
            if (null != initParam) {
                path = initParam.getLibraryPath();
            }
            // Overwrites any earlier context_, so a second init with a null initParam clears the
            // stored Context.
            context_ = (null != initParam) ? (Context) initParam.getContext() : null;
            // getPackageFileStorage chooses the directory handed to voLog; with a null Context it
            // returns "/sdcard".
            voLog.initLogLib(path, getPackageFileStorage(context_, false));
            if (!VOCommonPlayerJNI.loadJNI(path)) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
            }
            // Reached only after loadJNI returned true; the Java delegate's result is returned
            // unchanged.
            return mJavaImpl.init(playerType, initParam);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Tears down in a fixed order: the Java delegate first, which holds a reference to mJNI, then
     * the native bridge. Only the Java delegate's code is reported; nothing from mJNI.destroy
     * reaches the caller. A second destroy finds both null and returns VO_OSMP_ERR_NONE.
     */
    @Override
    public VO_OSMP_RETURN_CODE destroy() {
        mutex_.lock();
        try {
            int ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
            mConfig = null;
            if (null != mJavaImpl) {
                ret = mJavaImpl.destroy().getValue();
                // Cleared under mutex_; methods that skip the lock copy the field into a local, so
                // at worst they finish one call on the old delegate.
                mJavaImpl = null;
            }

            if (null != mJNI) {
                mJNI.destroy();
                // After this, native-backed methods fail their mJNI null check even though the
                // static library flag may still be true.
                mJNI = null;
            }

            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The Java delegate returns an int that is mapped through VO_OSMP_RETURN_CODE.valueOf; the
     * View is passed without a null check.
     */
    @Override
    public VO_OSMP_RETURN_CODE setView(View view) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            return VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setView(view));
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Width and height go unchecked to the Java delegate; its int result is mapped here.
     */
    @Override
    public VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e(TAG, "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            return VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setViewSize(width, height));
        } finally {
            mutex_.unlock();
        }
    }

    // Player control methods, each guarded by a lock and delegating to the Java
    // or JNI implementation.

	/**
	 * Open the source
	 * @param url The source URL
	 * @param flag The type of source
	 * @param type The type of stream format
	 * @param openParam The open parameters to set before prepare, e.g. Decoder type.
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT type, VOOSMPOpenParam openParam)
	{
		// nRet is assigned only on the success path; the destroyed branch returns from inside the
		// try, and the finally block releases mutex_ in both cases.
		VO_OSMP_RETURN_CODE nRet;
		mutex_.lock();
		try
		{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			// With print logging on, flag and type are dereferenced here, so a null flag or type
			// throws before open is reached; openParam fields are replaced by 0 when openParam is
			// null.
			if (voLog.enablePrintLog()) {
				voLog.i2("url: %s, flag: %d, type: %d, openParam: getDecoderType: %d - getDuration: %d - getFileSize: %d", url, flag.getValue(), type.getValue(), (openParam !=null) ? openParam.getDecoderType() : 0, openParam == null ? 0L : openParam.getDuration(), (openParam != null) ? openParam.getFileSize() : 0L);
			}
			// open does not check the native library itself; that is left to the Java delegate,
			// which received mJNI at construction.
			nRet = mJavaImpl.open(url, flag, type, openParam);
		}
		finally
		{
			mutex_.unlock();
		}
		return nRet;
	}

	/**
	 * Prepare playback
	 * @param url The player URL
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE prepare(String url, VOOSMPOpenParam openParam)
	{
		// ret is assigned only after both the Java and native prepare steps have run.
		VO_OSMP_RETURN_CODE ret;
		mutex_.lock();
		try
		{
			if (voLog.enablePrintLog()) {
				voLog.i2("url: %s", url);
			}
			// Unlike open, prepare needs both delegates and the loaded library, because it calls
			// into each of them in turn.
			if (mJavaImpl == null || mJNI == null || !VOCommonPlayerJNI.mJNILoaded)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			// The Java side prepares first; any result other than VO_OSMP_ERR_NONE is returned at
			// once and nativePrepare is skipped, so native code never sees a source the Java side
			// rejected.
			VO_OSMP_RETURN_CODE jretCode = mJavaImpl.prepare(openParam);
			if (jretCode != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
				voLog.i2("Currently not support this DRM type");
				return jretCode;
			}
			// The URL and openParam go to native code unchanged; its int result becomes the return
			// code.
			int code = mJNI.nativePrepare(url, openParam);
			ret = VO_OSMP_RETURN_CODE.valueOf(code);
		}
		finally
		{
			mutex_.unlock();
		}
		return ret;
	}

	/**
	 * Close playback
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE close()
	{
		// ret is set only on the success path; both failure branches return from inside the try.
		int ret;
		mutex_.lock();
		try
		{
			// The library check comes before the destroyed check, so after destroy (mJNI null) the
			// log reads as a library failure.
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if (mJavaImpl == null)
				{
					voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
				}

				voLog.i2("");
				// Java-side close and the ID3 reset run before nativeClose, so they happen even
				// when the native close then reports an error; only the native code is returned.
				mJavaImpl.close();
				mJavaImpl.resetID3();
				ret = mJNI.nativeClose();
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * Preload source
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE preloadSource()
	{
		// Native-only step with no Java-side counterpart; the native int is mapped after the lock
		// is released.
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				voLog.i2("");
				// The native result is kept and mapped after unlocking; no other state changes
				// here.
				ret = mJNI.nativePreloadSource();
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * Start the play
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE start()
	{
		// Native-only; the Java delegate is not consulted or checked.
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				voLog.i2("");

				// The native start result is returned as is; no Java-side step accompanies it.
				ret = mJNI.nativeStart();
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * Puase the play
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE pause()
	{
		// Logs, then hands the locked work to sp_Pause.
		voLog.i2("");
		return sp_Pause();
	}

	/**
	 * Public, so it can be called directly without pause's log line; it takes the lock itself.
	 */
	public VO_OSMP_RETURN_CODE sp_Pause()
	{
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				ret = mJNI.nativePause();
				// The native return value is logged in hexadecimal when print logging is enabled.
				if(voLog.enablePrintLog()) {
					voLog.i("@@@VOCommonPlayerImpl", "VOCommonPlayerImpl Pause, return " + Integer.toHexString(ret));
				}
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}

		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * Stop the play
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE stop()
	{
		// ret starts at 0, so when nativeStop throws, the exception is logged and swallowed and
		// the method maps 0 through valueOf instead of propagating the failure.
		int ret = 0;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				voLog.i2("");

				try {
					// Only Exception is caught; an Error such as UnsatisfiedLinkError still
					// propagates after the finally block unlocks.
					ret = mJNI.nativeStop();
				} catch (Exception ex) {
					voLog.e("@@@VOCommonPlayerImpl", "nativeStop Error!");
				}
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * Seek to the desired position.
	 * @return The value returned by the native seek, or the uninitialized error code.
	 */
	@Override
	public long setPosition(long msec)
	{
		// value is preset to the uninitialized code so the fall-through after the failure log
		// returns it; the success path returns the native long straight from inside the try.
		int value = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if(voLog.enablePrintLog()) {
					voLog.i2("msec: %d", msec);
				}
				// The native long is returned unchanged and is not mapped to a
				// VO_OSMP_RETURN_CODE; msec is not range checked here.
				return mJNI.nativeSetPosition(msec);
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return value;
	}

	/**
	 * Seek to the desired UTC position
	 * @return The value returned by the native seek, or the uninitialized error code.
	 */
	@Override
	public long setUTCPosition(long msec)
	{
		// Same shape as setPosition, without the debug log: the native long is returned from
		// inside the try, or the uninitialized code's value when the library is not available.
		int value = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				return mJNI.nativeSetUTCPosition(msec);
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return value;
	}

	/**
	 * Set the output volume level of both channels
	 * @param volume Volume level
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE setVolume(float volume)
	{
		// Applies the same level to both channels by calling the two-argument overload, which
		// takes the lock.
		return setVolume(volume, volume);
	}

	/**
	 * Set the output volume level of left and right channels
	 * @param leftVolume Volume level for left channel
	 * @param rightVolume Volume level for right channel
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE setVolume(float leftVolume, float rightVolume)
	{

		// Volume goes only to the Java delegate; neither value is range checked here.
		mutex_.lock();
		try{
			VO_OSMP_RETURN_CODE ret;

			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}

			ret = mJavaImpl.setVolume(leftVolume, rightVolume);
				
			return ret;
		}finally{
			mutex_.unlock();
		}
	}

	/**
	 * Mute the audio
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE mute()
	{
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				// mute and unmute go only to native code, unlike setVolume, which goes through the
				// Java delegate.
				ret = mJNI.nativeMute();
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * Unmute the audio
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE unmute()
	{
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				// Native counterpart of nativeMute; the result is mapped after unlocking.
				ret = mJNI.nativeUnmute();
			}else{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * The library check precedes the destroyed check. nativeSuspend runs before the Java
	 * delegate's suspend, keepAudio reaches only the native side, and only the native code is
	 * returned.
	 */
	@Override
	public VO_OSMP_RETURN_CODE suspend(boolean keepAudio)
	{
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if (mJavaImpl == null)
				{
					voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
				}
				int ret = mJNI.nativeSuspend(keepAudio);
				mJavaImpl.suspend();
				return VO_OSMP_RETURN_CODE.valueOf(ret);
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
		}
		finally
		{
			mutex_.unlock();
		}
	}

	/**
	 * Resume goes only through the Java delegate, which receives sv unchanged; unlike suspend, no
	 * native call is made here and the library flag is not checked.
	 */
	@Override
	public VO_OSMP_RETURN_CODE resume(Object sv)
	{
		int ret;
		mutex_.lock();
		try
		{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			ret = mJavaImpl.resume(sv);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		finally
		{
			mutex_.unlock();
		}
	}
	
	/**
	 * The Java delegate returns a VO_OSMP_RETURN_CODE, passed through without mapping.
	 */
	@Override
	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished()
	{
		mutex_.lock();
		try
		{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return mJavaImpl.setSurfaceChangeFinished();
		}
		finally
		{
			mutex_.unlock();
		}
	}

	/**
	 * Aspect handling stays in the Java delegate; its int result is mapped here.
	 */
	@Override
	public VO_OSMP_RETURN_CODE setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ar)
	{
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			int ret = mJavaImpl.setVideoAspectRatio(ar);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * Returns VO_OSMP_ERR_IMPLEMENT without taking the lock or touching either delegate.
	 */
	@Override
	public VO_OSMP_RETURN_CODE redrawVideo()
	{
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	/**
	 * Stores the listener through the Java delegate; onVOEventInternal forwards incoming events to
	 * that same delegate.
	 */
	@Override
	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener instance)
	{
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return mJavaImpl.setOnEventListener(instance);
		}finally{
			mutex_.unlock();
		}
	}

	/**
	 * The setter is locked while getScreenBrightnessMode is not, so a read can overlap a write
	 * from another thread.
	 */
	@Override
	public VO_OSMP_RETURN_CODE setScreenBrightnessMode(VO_OSMP_SCREEN_BRIGHTNESS_MODE mode)
	{
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setScreenBrightnessMode(mode));
		}finally{
			mutex_.unlock();
		}
	}

	/**
	 * Brightness goes unchecked to the Java delegate; getScreenBrightness reads it back without
	 * the lock.
	 */
	@Override
	public VO_OSMP_RETURN_CODE setScreenBrightness(int brightness)
	{
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setScreenBrightness(brightness));
		}finally{
			mutex_.unlock();
		}
	}

	/**
	 * A successful native call returns from inside the try; the failure branch falls out of the
	 * try and returns VO_OSMP_ERR_UNINITIALIZE after the unlock.
	 */
	@Override
	public VO_OSMP_RETURN_CODE startSEINotification(int interval)
	{
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeStartSEINotification(interval));
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * Native counterpart of startSEINotification, with the same fall-through to
	 * VO_OSMP_ERR_UNINITIALIZE.
	 */
	@Override
	public VO_OSMP_RETURN_CODE stopSEINotification()
	{
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeStopSEINotification());
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * The URL reaches native code without a null check and is logged only when print logging is
	 * enabled.
	 */
	@Override
	public VO_OSMP_RETURN_CODE updateSourceURL(String url) {
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if(voLog.enablePrintLog()) {
					voLog.i2("url " + url);
				}
				return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeUpdateSourceURL(url));
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * The filter object is passed across JNI as is; interval is not validated here.
	 */
	@Override
	public VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval,VOOSMPAnalyticsFilter filter)
	{
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeStartAnalyticsNotification(interval, filter));
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * Stops the native notification started by startAnalyticsNotification; same fall-through
	 * failure path.
	 */
	@Override
	public VO_OSMP_RETURN_CODE stopAnalyticsNotification()
	{
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeStopAnalyticsNotification());
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * Set the license content
	 * @param data The content file/array
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) {
		// The byte array goes straight to native code; neither null nor an empty array is rejected
		// here.
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				ret = mJNI.nativeSetLicenseContent(data);
				return VO_OSMP_RETURN_CODE.valueOf(ret);
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * Set the license file path
	 * @param path The destination path
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE setLicenseFilePath(String path) {
		// The path string is passed unchanged to native code, with no null or existence check
		// here.
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				ret = mJNI.nativeSetLicenseFilePath(path);
				return VO_OSMP_RETURN_CODE.valueOf(ret);
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * Set the pre-agreed license
	 * @param str The pre-agreed license
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE setPreAgreedLicense(String str) {
		// The string goes unchanged to native code; on the failure path the method falls out of
		// the try and returns VO_OSMP_ERR_UNINITIALIZE.
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				ret = mJNI.nativeSetPreAgreedLicense(str);
				return VO_OSMP_RETURN_CODE.valueOf(ret);
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

	/**
	 * Set color format
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE setColorType(VO_OSMP_COLORTYPE type)
	{
		// Sends type.getValue() to the Java delegate, not to native code; a null type throws
		// inside the try and the lock is still released.
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			int ret = mJavaImpl.setColorType(type.getValue());
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}finally{
			mutex_.unlock();
		}
	}

	/**
	 * Set render type
	 * @return a return code of VO_OSMP_RETURN_CODE
	 */
	@Override
	public VO_OSMP_RETURN_CODE setRenderType(VO_OSMP_RENDER_TYPE render)
	{
		// The Java delegate already returns a VO_OSMP_RETURN_CODE, returned unchanged.
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return mJavaImpl.setRenderType(render);
		}finally{
			mutex_.unlock();
		}
	}


/////////////////////////////// SETTERS////////////////////////////////////////////

    /** (non-Javadoc)
     * @see com.telvinex.OSMPPlayer.VOCommonPlayer#enableDeblock(boolean)
     */
    @Override
    public VO_OSMP_RETURN_CODE enableDeblock(boolean value) {
    	// Reads mJNILoaded through the instance, which for a static field is the same flag other
    	// methods read through the class name.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	
	    	if(voLog.enablePrintLog())
	    		voLog.i2("enable " + (value?"true":"false"));
	    	int ret = mJNI.nativeEnableDeblock(value);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Java-only setter; the delegate's VO_OSMP_RETURN_CODE is returned without mapping.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableDSPClock(boolean value) {
    	mutex_.lock();
    	try {
	    	if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	return mJavaImpl.enableDSPClock(value);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Set the device capability from a file.
     * @param filename The capability file.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String filename) {
    	mutex_.lock();
    	try {
    		// Logged on every call, before any check.
    		voLog.i("@@@VOCommonPlayerImpl", "VOCommonPlayerImpl setDeviceCapabilityByFile ");
	    	// The library check comes before the argument check, so a null filename yields
	    	// VO_OSMP_ERR_UNINITIALIZE instead of VO_OSMP_ERR_ARGUMENT when the library is
	    	// missing.
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
			if(filename == null) {
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
			}
			int ret = mJNI.nativeSetDeviceCapabilityByFile(filename);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Set initial bitrate.
     * @param bitrate The initial bitrate.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate) {
    	// The bitrate is logged in debug and sent unchanged to native code; no range check here.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	
	    	if(voLog.enablePrintLog())
	    		voLog.i2("bitrate: %d", bitrate);
	    	int ret = mJNI.nativeSetInitialBitrate(bitrate);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Set zoom mode.
     * @param zoom_mode The zoom mode.
     * @param last_view_rect The view rectangle.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE zoom_mode, Rect last_view_rect) {
    	// Zoom handling stays in the Java delegate, which receives both the mode and the rectangle
    	// unchanged.
    	mutex_.lock();
    	try {
	    	if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	return mJavaImpl.setZoomMode(zoom_mode, last_view_rect);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }
    
    /**
     * Enable the live streaming DVR position.
     * @param enable Enable the live streaming DVR position or not.
     * @return Success or failure. 
     */
    @Override
    public VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable)
    {
    	// Native-only flag; the int result is mapped after the call.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	
	    	if(voLog.enablePrintLog())
	    		voLog.i2("enable " + (enable?"true":"false"));
	    	int ret = mJNI.nativeEnableLiveStreamingDVRPosition(enable);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }
    
    /**
     * Set the library name and the API name of an existing DRM library to the SDK.
     * @param library_name The library name of the existing DRM library.
     * @param api_name The API name of the existing DRM library.
     * @return Success or failure. 
     */
    @Override
    public VO_OSMP_RETURN_CODE setDRMLibrary(String library_name, String api_name) 
    {
    	// Needs both the loaded library and the Java delegate, checked in that order, because it
    	// registers the library natively and then configures Java-side post-processing.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	        // Reading the parameter re-enters mutex_ through getParameter, which works only
	        // because the lock is reentrant.
	        boolean wartermarkstatus = false;
	        // 156: watermark support flag
	        Object result = getParameter(156);
	        if(result == null){
	            voLog.i2("getParameter return null pointer");
	        } else{
	            // A non-null result is cast to Integer; any other type throws ClassCastException,
	            // and the finally block still releases the lock.
	            int wartermarkflag = (Integer)result;
	            // Only a value of exactly 0x01 turns the status on; any other integer leaves it
	            // off.
	            wartermarkstatus = (wartermarkflag==0x01)?true:false;
	            voLog.i2("Water mark support status is %s", ((wartermarkstatus==true)?"on":"off"));
	               
	        }
	    	
	    	// Library registration happens before the post-processing decision, and its code is
	    	// what the method finally returns.
	    	int ret = mJNI.nativeSetDRMLibrary(library_name, api_name);


            // Post-processing is turned on only for that exact API name with the status on; every
            // other case, including a null api_name, explicitly turns it off.
            if(api_name != null && api_name.equals("voGetVerimatrixDRMAPI") && wartermarkstatus == true)
            {
                 mJavaImpl.enableVerimatrixPostProcessVideo(true);
            }
            else
            {
                  mJavaImpl.enableVerimatrixPostProcessVideo(false);
            }
            // After registration the DRM UUID built from context_ is pushed to native code; that
            // call's result is discarded.
            voOSUniqID id = new voOSUniqID(context_);
	    	String UID = id.getDrmUUIDString();

	    	mJNI.nativeSetDRMUniqueIdentifier(UID);
	    	
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Set the DRM adapter.
     * @param adapter The DRM adapter.
     * @param isLibName The flag indicate a adapter is a library name.
     * @return Success or failure. 
     */
    @Override
    public VO_OSMP_RETURN_CODE setDRMAdapter(Object adapter, boolean isLibName) {
    	// The adapter object and flag go unchanged to the Java delegate; its int result is mapped
    	// here.
    	mutex_.lock();
    	try {
	    	if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	else
	    		return VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setDRMAdapter(adapter, isLibName));
    	}
    	finally {
    		mutex_.unlock();
    	}
    }
    
    /**
     * Sets the information for verifying the DRM library.
     * @param info The information structure. Please refer to the definition of VOOSMPVerificationInfo.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info)
    {
    	// Native-only; the verification object is passed across JNI without a null check.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	
	    	return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetDRMVerificationInfo(info));
    	}
    	finally {
    		mutex_.unlock();
    	}
    }
    
    /**
     * Sets the DRM specific initialization data.
     * @param initData The initialization data. Please refer to the definition of VOOSMPDRMInit.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setDRMInitData(VOOSMPDRMInit initData)
    {
    	// The init data goes to the Java delegate, not straight to native code; its int result is
    	// mapped.
    	mutex_.lock();
    	try {
	    	if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	else
	    		return VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setDRMInitData(initData));
    	}
    	finally {
    		mutex_.unlock();
    	}
    }
    
    /**
     * Not implemented.
     * @param identifier The identifier.
     * @return Always VO_OSMP_ERR_IMPLEMENT.
     */
    @Override
    public VO_OSMP_RETURN_CODE setDRMUniqueIdentifier(String identifier)
    {
    	mutex_.lock();
    	try {
	    	// The identifier argument is ignored; setDRMLibrary pushes its own identifier to
	    	// native code instead.
	    	return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * @see {@link VOCommonPlayer#setInitialBufferingTime(int)}
     * @param time in milliseconds
	 * @deprecated Use {@link VOCommonPlayer#setInitialBufferingTime(int)}
     */
    @Override
    public VO_OSMP_RETURN_CODE setInitialBufferTime(int time) {
    	// Deprecated alias; the callee takes the lock.
    	return setInitialBufferingTime(time);
    }

    /**
     * Set the initial buffering time.
     * @param time in milliseconds
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setInitialBufferingTime(int time) {
    	// The time is logged and sent unchanged to native code; no range check here.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	
	    	if(voLog.enablePrintLog())
	    		voLog.i2("time " + time);
	    	int ret = mJNI.nativeSetInitialBufferingTime(time);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * @see {@link VOCommonPlayer#setMaxBufferingTime(int)}
     * @param time in milliseconds
	 * @deprecated Use {@link VOCommonPlayer#setMaxBufferingTime(int)}
     */
    @Override
    public VO_OSMP_RETURN_CODE setMaxBufferTime(int time) {
    	// Deprecated alias for setMaxBufferingTime, which takes the lock.
    	return setMaxBufferingTime(time);
    }

    /**
     * Set the max buffering time.
     * @param time in milliseconds
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setMaxBufferingTime(int time) {
    	// Same pattern as setInitialBufferingTime: library check, optional log, native call,
    	// mapped result.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
          
            if(voLog.enablePrintLog())
                voLog.i2("time " + time);
            int ret = mJNI.nativeSetMaxBufferingTime(time);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        }
        finally {
            mutex_.unlock();
        }
    }

    /**
     * Set the buffering time after the playback is started.
     * @param time in milliseconds
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time) {
        // Native-only; time is not validated here.
        mutex_.lock();
        try {
            if(mJNI == null || !mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            
            if(voLog.enablePrintLog())
                voLog.i2("time " + time);
            int ret = mJNI.nativeSetPlaybackBufferingTime(time);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        }
        finally {
            mutex_.unlock();
        }
    }

    /**
     * @see {@link VOCommonPlayer#setPlaybackBufferingTime(int)}
     * @param time in milliseconds
     * @deprecated {@link VOCommonPlayer#setPlaybackBufferingTime(int)}
     */
    @Override
    public VO_OSMP_RETURN_CODE setAnewBufferingTime(int time) {
    	// Deprecated alias that forwards to setPlaybackBufferingTime.
    	return setPlaybackBufferingTime(time);
    }

    /**
     * Set the back buffering time.
     * @param time in milliseconds
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setBackBufferTime(int time) {
    	// Native-only; the value is logged in debug before being sent.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	if(voLog.enablePrintLog())
	    		voLog.i2("time " + time);
	    	int ret = mJNI.nativeSetBackBufferTime(time);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Enable audio stream playback or not.
     * @param value Enable audio stream playback or not.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAudioStream(boolean value) {
    	// Native-only flag with no log; the native int is mapped.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	int ret = mJNI.nativeEnableAudioStream(value);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Enable the video stream playback or not.
     * @param value Enable the video stream playback or not.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableVideoStream(boolean value) {
    	// Video counterpart of enableAudioStream with the same checks.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	int ret = mJNI.nativeEnableVideoStream(value);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Enable the low-latency video decoding or not.
     * @param value Enable the low-latency video decoding.
     * @return Success or failure. 
     */
    @Override
    public VO_OSMP_RETURN_CODE enableLowLatencyVideo(boolean value) {
    	// Native-only flag; the result is mapped through valueOf.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	int ret = mJNI.nativeEnableLowLatencyVideo(value);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Enable tunneling playback or not.
     * @param value Enable tunneling playback or not.
     * @return Success or failure. 
     */
    @Override
    public VO_OSMP_RETURN_CODE enableTunneling(boolean value) {
    	// Tunneling is configured through the Java delegate, which returns a VO_OSMP_RETURN_CODE
    	// directly.
    	mutex_.lock();
    	try {
	    	if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	else
	    		return mJavaImpl.enableTunneling(value);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Enable the spatial audio support or not.
     * @param value Enable the spatial audio support or not.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableSpatialAudio(boolean value)
    {
    	// Java-only; the delegate's code is returned unchanged.
    	mutex_.lock();
    	try {
	   		if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	else
	    		return mJavaImpl.enableSpatialAudio(value);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Set the spatial audio position.
     * @param value The audio position.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setSpatialAudioPosition(float[] value)
    {
    	// The array reference goes to the Java delegate unchanged; its length is not checked here.
    	mutex_.lock();
    	try {
	   		if(mJavaImpl == null) {
	    		voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	else
	    		return mJavaImpl.setSpatialAudioPosition(value);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Sets the player configure.
     * @param config The player configure.
     */
	@Override
	public void setPlayerConfig(VOPlayerConfig config){
    	// The config object itself is kept, not a copy, so getBoolConfig and getObjConfig see its
    	// current contents when they run; passing null removes all overrides.
    	mutex_.lock();
    	try {
    		this.mConfig = config;
    	}
    	finally {
    		mutex_.unlock();
    	}
   	}

     /**
     * Sets the Dolby audio features.
     * @param features The Dolby features, please refer to the definition of VOOSMPAudioDolbyFeatures.
     */
	@Override
	public VO_OSMP_RETURN_CODE setAudioDolbyFeatures(VOOSMPAudioDolbyFeatures features)
	{
		//Dolby specifics
		VO_OSMP_RETURN_CODE ret = setParameter(268, features.endPoint.getValue());
		// These writes are plain setParameter calls with no mutex_ taken around the group, so
		// another thread's calls can fall between them. Every write is attempted, and the first
		// result other than VO_OSMP_ERR_NONE is reported. A null features throws NullPointerException
		// before anything is written.
		ret = firstError(ret, setParameter(269, features.postprocessing ? 1 : 0));
		ret = firstError(ret, setParameter(270, features.dialogueEnhancementLevel));
		// This flag maps to 2 when set and 1 when clear, unlike the neighbouring flags, which use
		// 1 and 0.
		ret = firstError(ret, setParameter(271, features.dualDecodingAndMixing ? 2 : 1));
		ret = firstError(ret, setParameter(274, features.mixingBalance));
		// The ids are not written in numeric order: 274 is sent before 272 and 273, and a
		// maintainer adding one must place it deliberately.
		ret = firstError(ret, setParameter(272, features.inputMode.getValue()));
		ret = firstError(ret, setParameter(273, features.program.getValue()));
		// Like the earlier flags, enableJOC is sent as 1 or 0.
		ret = firstError(ret, setParameter(275, features.enableJOC ? 1 : 0));
		
		// Example: if the write for 270 fails and every later write succeeds, firstError keeps the
		// failure from 270, so that code is returned.
		return ret;
	}

	/**
	 * Keeps the earliest failure: returns prev unless it is VO_OSMP_ERR_NONE, in which case next
	 * is returned, so a chain of calls reports the first non-success code.
	 */
	private static VO_OSMP_RETURN_CODE firstError(VO_OSMP_RETURN_CODE prev, VO_OSMP_RETURN_CODE next) {
		return (prev != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) ? prev : next;
	}

    /**
     * Enable(connect) the audio effect system or not.
     * @param value Enable the audio effect system or not.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAudioEffect(boolean value) {
    	// Native-only; the flag goes straight across JNI.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	int ret = mJNI.nativeEnableAudioEffect(value);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Enable the audio processing output.
     * @param value Enable the audio processing output.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE enablePCMOutput(boolean value){
    	// Native-only; the int result is mapped after the call.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	int ret = mJNI.nativeEnablePCMOutput(value);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}	
    }

    /**
     * Set the audio playback speed.
     * @param speed The new speed set to the player.
     * @return Success or failure.
     */ 
    @Override
    public VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed) {
     	// The speed is logged in debug and sent unchanged; no range check here.
     	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	    	if(voLog.enablePrintLog())
	    		voLog.i2("speed " + speed);
	
	    	int ret = mJNI.nativeSetAudioPlaybackSpeed(speed);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

    /**
     * Enable/Disable low latency streaming function.
	 * @param enable Enable/Disable low latency streaming or not. 
     * @return VO_OSMP_RETURN_CODE Success or failure
     */
	@Override
	public VO_OSMP_RETURN_CODE enableLowLatencyMode(boolean enable) {
		// Native-only; the flag is logged in debug first.
		mutex_.lock();
		try
		{
			if(mJNI == null || !mJNI.mJNILoaded) 
			{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if(voLog.enablePrintLog())
				voLog.i2("enable " + enable);

			int ret = mJNI.nativeEnableLowLatencyMode(enable);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		finally
		{
			mutex_.unlock();
		}
	}

    /**
     * Set the low latency streaming's buffering threshold.
	 * @param lower	The low value of buffering threshold
	 * @param upper	The high value of buffering threshold
     * @return VO_OSMP_RETURN_CODE Success or failure for set buffering threshold function
     */
	@Override
	public VO_OSMP_RETURN_CODE setLowLatencyBufferingThreshold(int lower, int upper) {
		// lower and upper are not compared here; any ordering check is left to native code.
		mutex_.lock();
		try
		{
			if(mJNI == null || !mJNI.mJNILoaded) 
			{
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if(voLog.enablePrintLog())
				voLog.i2("lower: " + lower + ", upper: " + upper);

			int ret = mJNI.nativeSetLowLatencyBufferingThreshold(lower, upper);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		finally
		{
			mutex_.unlock();
		}
	}

////////////////////////////////////////////////////////////////////////////////////

    /*
     * Player implementation that forwards setter and control calls to the native (JNI)
     * and Java implementations while holding a lock.
     */

    @Override
    public VO_OSMP_RETURN_CODE setPresentationDelay(int time) {
        // Native-only; the delay is logged in debug and sent unchanged.
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("time " + time);
            }
            int ret = mJNI.nativeSetPresentationDelay(time);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only; the window length is not validated here.
     */
    @Override
    public VO_OSMP_RETURN_CODE setLatencyWindowLength(int windowLength) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("windowLength " + windowLength);
            }
            int ret = mJNI.nativeSetLatencyWindowLength(windowLength);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The SEI flag's numeric value goes to native code; a null flag throws inside the try.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableSEI(VO_OSMP_SEI_INFO_FLAG seiFlag) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeEnableSEI(seiFlag.getValue());
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Unlike enableSEI, this goes to the Java delegate, which returns a VO_OSMP_RETURN_CODE
     * directly.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableSEIPostProcessVideo(boolean enable) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("enable " + (enable ? "true" : "false"));
            }
            return mJavaImpl.enableSEIPostProcessVideo(enable);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only; the count is passed unchanged.
     */
    @Override
    public VO_OSMP_RETURN_CODE setPDConnectionRetryCount(int times) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeSetPDConnectionRetryCount(times);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only flag, logged in debug before the call.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableCPUAdaptation(boolean enable) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("enable " + (enable ? "true" : "false"));
            }
            int ret = mJNI.nativeEnableCPUAdaptation(enable);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only flag with the same shape as enableCPUAdaptation.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAudioOnlyAdaptation(boolean enable) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("enable " + (enable ? "true" : "false"));
            }
            int ret = mJNI.nativeEnableAudioOnlyAdaptation(enable);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Uses the generic nativeSetParam with id 116 and 1 or 0, not a dedicated native method.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableSwitchAudioGroup(boolean enable) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("enable " + (enable ? "true" : "false"));
            }

            int pValue = enable ? 1 : 0;
            int ret = mJNI.nativeSetParam(116L, pValue);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Takes upper before lower, the reverse of setLowLatencyBufferingThreshold, and passes them to
     * native code in that order.
     */
    @Override
    public VO_OSMP_RETURN_CODE setBitrateThreshold(int upper, int lower) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("upper " + upper + " lower " + lower);
            }
            int ret = mJNI.nativeSetBitrateThreshold(upper, lower);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * All four bounds go unchanged to native code; their ordering is not checked here.
     */
    @Override
    public VO_OSMP_RETURN_CODE setBAResolutionThreshold(int widthLower, int widthUpper, int heightLower, int heightUpper) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("widthLower " + widthLower + ", widthUpper " + widthUpper + ", heightLower " + heightLower + ", heightUpper " + heightUpper);
            }
            int ret = mJNI.nativeSetBAResolutionThreshold(widthLower, widthUpper, heightLower, heightUpper);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only; the count is not validated here.
     */
    @Override
    public VO_OSMP_RETURN_CODE setSegmentDownloadRetryCount(int count) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeSetSegmentDownloadRetryCount(count);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only flag; the result is mapped through valueOf.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableDolbyLibrary(boolean enable) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeEnableDolbyLibrary(enable);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Sends the codec enum's numeric value with the flag; a null type throws inside the try.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAudioDecoderLibrary(VO_OSMP_AUDIO_CODEC_TYPE type, boolean enable) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeEnableAudioDecoderLibrary(type.getValue(), enable);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Java-only; the delegate's code is returned unchanged.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableVOAdaptivePlayback(boolean enable) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            return mJavaImpl.enableVOAdaptivePlayback(enable);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Central write path reached from setAudioDolbyFeatures, setTimeListener and addConfiguration;
     * key and value go unchanged to the Java delegate, which returns a VO_OSMP_RETURN_CODE.
     */
    @Override
    public VO_OSMP_RETURN_CODE setParameter(final int key, final Object value) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            return mJavaImpl.setParameter(key, value);
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE addConfiguration(String jsonString) {
        // Preset to the uninitialized code's value, which is what the method returns when the JSON
        // cannot be parsed.
        int nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        mutex_.lock();
        try {
            // Null or empty input returns VO_OSMP_ERR_ARGUMENT from inside the try, after the lock
            // is taken.
            if (jsonString == null || jsonString.length() == 0)
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
            // Strings longer than 1028 characters are not logged.
            if (voLog.enablePrintLog() && jsonString.length() <= 1028) {
                voLog.i("@@@VOCommonPlayerImpl", "string: %s", jsonString);
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String audioFailedInvokeName = "audio_render_failed";
                // optString returns an empty string for a missing key, so the length test decides
                // whether this entry applies.
                String audioFailedCmd = jsonObject.optString(audioFailedInvokeName);
                if (null != audioFailedCmd && audioFailedCmd.length() > 0) {
                    voLog.e("@@@VOCommonPlayerImpl", "addConfiguration:" + audioFailedCmd);
                    // The command goes through setParameter, which re-enters mutex_; its result is
                    // ignored, VO_OSMP_ERR_NONE is returned, and no other key in the JSON is
                    // examined.
                    setParameter(-0x7FFFFFEB, audioFailedCmd);
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                }

                String uuidv1Name = "UUIDPrefix";
                String uuidv1 = jsonObject.optString(uuidv1Name);
                if (uuidv1 != null && uuidv1.length() > 0) {
                    // Only the prefix is stored; the rest of the JSON is not forwarded anywhere.
                    voOSUniqID.setDrmUUIDPrefix(uuidv1);
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                }

                // Preset to VO_OSMP_ERR_IMPLEMENT's value so that, when the library is missing,
                // the log-configuration fallback below still decides the outcome.
                nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
                if(mJNI != null && mJNI.mJNILoaded) {
                    nRet = mJNI.nativeAddConfiguration(jsonString);
                }
                // Fall back to the log configuration when the native side did not accept it
                if (nRet != 0)
                    nRet = voLog.AddConfigure(jsonString);
                // Example: native code returns a non-zero value, so voLog.AddConfigure runs and
                // its result is returned; a native 0 skips the fallback and is returned as is.
                return VO_OSMP_RETURN_CODE.valueOf(nRet);
            } catch (JSONException e) {
                // A malformed JSON string is printed and falls through to return the preset
                // uninitialized code after the unlock.
                e.printStackTrace();
            }

        } finally {
            mutex_.unlock();
        }
        return VO_OSMP_RETURN_CODE.valueOf(nRet);
    }

    /**
     * The connection type's numeric value goes to native code; a null argument throws inside the
     * try.
     */
    @Override
    public VO_OSMP_RETURN_CODE setRTSPConnectionType(VO_OSMP_RTSP_CONNECTION_TYPE connectionType) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeSetRTSPConnectionType(connectionType.getValue());
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The port object is passed across JNI unchanged.
     */
    @Override
    public VO_OSMP_RETURN_CODE setRTSPConnectionPort(final VOOSMPRTSPPort rtspPort) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeSetRTSPConnectionPort(rtspPort);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The native object is cast to Parcel and parsed into a new VOOSMPRTSPStatisticsImpl; null is
     * returned only when the library is not available.
     */
    @Override
    public VOOSMPRTSPStatistics getRTSPStatistics() {
        VOOSMPRTSPStatistics rtspstats = null;
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return null;
            }
            Object objRTSPStats;
            objRTSPStats = mJNI.nativeGetRTSPStatistics();
            rtspstats = new VOOSMPRTSPStatisticsImpl();
            ((VOOSMPRTSPStatisticsImpl)rtspstats).parse((Parcel)objRTSPStats);
            return rtspstats;

        } finally {
            mutex_.unlock();
        }

    }

    /**
     * Native-only flag with the standard library check.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableRTSPOverHTTP(boolean enable) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeEnableRTSPOverHTTP(enable);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Port number passed unchanged; no range check here.
     */
    @Override
    public VO_OSMP_RETURN_CODE setRTSPOverHTTPConnectionPort(int portNum) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeSetRTSPOverHTTPConnectionPort(portNum);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only; the count is passed unchanged.
     */
    @Override
    public VO_OSMP_RETURN_CODE setRTSPMaxSocketErrorCount(int maxCount) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeSetRTSPMaxSocketErrorCount(maxCount);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The timeout in milliseconds goes unchanged to native code.
     */
    @Override
    public VO_OSMP_RETURN_CODE setRTSPConnectionTimeout(int msec) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int ret = mJNI.nativeSetRTSPConnectionTimeout(msec);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The call is logged before the library check, so the info line appears even on failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setHTTPVerificationInfo(final VOOSMPVerificationInfo verifInfo) {
        mutex_.lock();

        try {
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPVerificationInfo");

            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

            int ret = mJNI.nativeSetHTTPVerificationInfo(verifInfo);
            return VO_OSMP_RETURN_CODE.valueOf(ret);

        } finally {
            mutex_.unlock();
        }

    }

    /**
     * Header name and value go unchanged to native code; neither is null checked here.
     */
    @Override
    public VO_OSMP_RETURN_CODE setHTTPHeader(String pHeader, String pData) {
        mutex_.lock();

        try {
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPHeader");

            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

            int ret = mJNI.nativeSetHTTPHeader(pHeader, pData);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The proxy object is passed across JNI as is.
     */
    @Override
    public VO_OSMP_RETURN_CODE setHTTPProxy(final VOOSMPHTTPProxy proxy) {
        mutex_.lock();

        try {
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPProxy");

            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

            int ret = mJNI.nativeSetHTTPProxy(proxy);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }

    }


    /**
     * Single exit: result is set on both branches and returned after the unlock.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setHTTPRetryTimeout(int timeout) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPRetryTimeout");

            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                int retValue = mJNI.nativeSetHTTPRetryTimeout(timeout);
                result
                    = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Same single-exit shape as setHTTPRetryTimeout, with the flag logged in debug.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE enableHTTPGzipRequest(boolean enable) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "enableHTTPGzipRequest");

            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("enable " + ((enable) ? "true" : "false"));
                }

                int retValue = mJNI.nativeEnableHTTPGzipRequest(enable);
                result
                    = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Lock-free; without the library it returns the uninitialized code's value in place of a
     * count.
     */
    @Override
    public int getVideoCount() {
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
        return mJNI.nativeGetVideoCount();
    }

    /**
     * Audio counterpart of getVideoCount with the same unlocked fallback.
     */
    @Override
    public int getAudioCount() {
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
        return mJNI.nativeGetAudioCount();
    }

    /**
     * Logs on every call, then follows the same unlocked pattern as the other count getters.
     */
    @Override
    public int getSubtitleCount() {
        voLog.i("@@@VOCommonPlayerImpl", "getSubtitleCount");
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
        return mJNI.nativeGetSubtitleCount();
    }

    /**
     * Checks only the library, without the lock, and then reports VO_OSMP_ERR_IMPLEMENT;
     * checkedIndexes and type are ignored.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE selectMultiTracks(int[] checkedIndexes, int type) {
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        // Multi-track selection is not supported here
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Passes index to native code under the lock with no range check; getVideoCount gives the
     * number of entries.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE selectVideo(int index) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("index " + index);
                }

                int retValue = mJNI.nativeSelectVideo(index);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Audio counterpart of selectVideo; index is not validated here.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE selectAudio(int index) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("index " + index);
                }

                int retValue = mJNI.nativeSelectAudio(index);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Subtitle counterpart of selectVideo; the native result is mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE selectSubtitle(int index) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("index " + index);
                }

                int retValue = mJNI.nativeSelectSubtitle(index);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Lock-free native query; false when the library is not available.
     */
    @Override
    public boolean isVideoAvailable(int index) {
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return false;
        }
        return mJNI.nativeIsVideoAvailable(index);
    }

    /**
     * Lock-free; same fallback as isVideoAvailable.
     */
    @Override
    public boolean isAudioAvailable(int index) {
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return false;
        }
        return mJNI.nativeIsAudioAvailable(index);
    }

    /**
     * Logs on every call, then queries native code without the lock.
     */
    @Override
    public boolean isSubtitleAvailable(int index) {
        voLog.i("@@@VOCommonPlayerImpl", "isSubtitleAvailable");
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return false;
        }
        return mJNI.nativeIsSubtitleAvailable(index);
    }

    /**
     * Takes no arguments and passes the native result through; logged with an empty debug message.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE commitSelection() {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                voLog.i2("");
                int retValue = mJNI.nativeCommitSelection();
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Same shape as commitSelection, calling nativeClearSelection instead.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE clearSelection() {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                voLog.i2("");
                int retValue = mJNI.nativeClearSelection();
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Lock-free. The native Parcel is parsed into a new VOOSMPAssetPropertyImpl; the result stays
     * null only when the library is not available.
     */
    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getVideoProperty(int index) {
        VOCommonPlayerAssetSelection.VOOSMPAssetProperty result = null;

        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
        } else {
            Parcel parcel = (Parcel) mJNI.nativeGetVideoProperty(index);
            VOOSMPAssetPropertyImpl property = new VOOSMPAssetPropertyImpl();
            property.parse(parcel);
            result = property;
        }
        return result;
    }

    /**
     * Audio counterpart of getVideoProperty with the same unlocked parse.
     */
    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getAudioProperty(int index) {
        VOCommonPlayerAssetSelection.VOOSMPAssetProperty result = null;

        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
        } else {
            Parcel parcel = (Parcel) mJNI.nativeGetAudioProperty(index);
            VOOSMPAssetPropertyImpl property = new VOOSMPAssetPropertyImpl();
            property.parse(parcel);
            result = property;
        }
        return result;
    }

    /**
     * Subtitle counterpart of getVideoProperty with the same unlocked parse.
     */
    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getSubtitleProperty(int index) {
        VOCommonPlayerAssetSelection.VOOSMPAssetProperty result = null;

        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
        } else {
            Parcel parcel = (Parcel) mJNI.nativeGetSubtitleProperty(index);
            VOOSMPAssetPropertyImpl property = new VOOSMPAssetPropertyImpl();
            property.parse(parcel);
            result = property;
        }
        return result;
    }

    /**
     * Same unlocked parse pattern as the property getters, producing a VOOSMPAssetIndexImpl.
     */
    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetIndex getPlayingAsset() {
        VOCommonPlayerAssetSelection.VOOSMPAssetIndex result = null;

        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
        } else {
            Parcel parcel = (Parcel) mJNI.nativeGetPlayingAsset();
            VOOSMPAssetIndexImpl property = new VOOSMPAssetIndexImpl();
            property.parse(parcel);
            result = property;
        }
        return result;
    }

    /**
     * Parses the current selection into a VOOSMPAssetIndexImpl without the lock.
     */
    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetIndex getCurrentSelection() {
        VOCommonPlayerAssetSelection.VOOSMPAssetIndex result = null;

        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
        } else {
            Parcel parcel = (Parcel) mJNI.nativeGetCurrentSelection();
            VOOSMPAssetIndexImpl property = new VOOSMPAssetIndexImpl();
            property.parse(parcel);
            result = property;
        }
        return result;
    }

    /**
     * Handled by the Java delegate, not native code; its int result is mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setDefaultAudioLanguage(String type) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;

        mutex_.lock();

        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("type " + type);
                }

                int retValue = mJavaImpl.setDefaultAudioLanguage(type);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }

        return result;
    }

    /**
     * Java-only, like setDefaultAudioLanguage.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setDefaultSubtitleLanguage(String type) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("type " + type);
                }

                int retValue = mJavaImpl.setDefaultSubtitleLanguage(type);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * The array is passed unchanged to the Java delegate; the log line omits its contents.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setPreferredAudioLanguage(String languageList[]) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                voLog.i("@@@VOCommonPlayerImpl", "setPreferredAudioLanguage");
                int retValue = mJavaImpl.setPreferredAudioLanguage(languageList);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Subtitle counterpart of setPreferredAudioLanguage.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setPreferredSubtitleLanguage(String languageList[]) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                voLog.i("@@@VOCommonPlayerImpl", "setPreferredSubtitleLanguage");
                int retValue = mJavaImpl.setPreferredSubtitleLanguage(languageList);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    /**
     * Goes to the JNI object under the lock; the path is logged in debug and not null checked.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitlePath(String path) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("path " + path);
                }

                int retValue = mJNI.setSubtitlePath(path);
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitle(boolean value) {
        // Preset so that an UnsatisfiedLinkError from a missing native method leaves
        // VO_OSMP_ERR_IMPLEMENT as the result instead of propagating.
        int trimResult = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        mutex_.lock();
        try
        {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                if(voLog.enablePrintLog()){
                    voLog.i2("enable " + ((value) ? "true" : "false"));
                }

                trimResult = mJNI.nativeEnableSubtitle(value);
            }
        }
        catch(UnsatisfiedLinkError e)
        {
            if(voLog.enablePrintLog()){
                voLog.e("@@@VOCommonPlayerImpl", "_> nativeEnableSubtitle: native method is not found!", e);
            }
        }

        finally
        {
            mutex_.unlock();
        }

        // This log runs after the unlock and reports the same code that is returned.
        if(voLog.enablePrintLog()){
            voLog.i("@@@VOCommonPlayerImpl", "_> nativeEnableSubtitle: " + value + ", RETURN: " + VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(trimResult));
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(trimResult);
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleTrim(String fontfacename) {
        // Preset to VO_OSMP_ERR_NONE's value, but every path reaching the final return overwrites
        // it with the delegate's result.
        int retValue = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();

        mutex_.lock();

        try
        {
            if(voLog.enablePrintLog()){
                voLog.i("@@@VOCommonPlayerImpl", "setSubtitleTrim: __" + fontfacename + "__");
            }

            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            // Trim handling lives in the Java delegate; its int result is mapped after unlocking.
            retValue = mJavaImpl.setSubtitleTrim(fontfacename);
        }
        finally
        {
            mutex_.unlock();
        }

        if(voLog.enablePrintLog()){
            voLog.i("@@@VOCommonPlayerImpl", "_> setSubtitleTrim: " + fontfacename + ", RETURN: " + retValue);
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
    }

    /**
     * The native result is logged with the colour value before being mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontColor(int value) {
        VOOSMPType.VO_OSMP_RETURN_CODE trimResult;

        mutex_.lock();
        try
        {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                int retnativeSetSubtitleFontColor = mJNI.nativeSetSubtitleFontColor(value);

                if(voLog.enablePrintLog()){
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontColor: " + value + ", RETURN: " + retnativeSetSubtitleFontColor);
                }

                int retValue = retnativeSetSubtitleFontColor;
                trimResult = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        }
        finally
        {
            mutex_.unlock();
        }

        return trimResult;
    }

    /**
     * Same pattern as setSubtitleFontColor for opacity.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontOpacity(int value) {
        VOOSMPType.VO_OSMP_RETURN_CODE trimResult;

        mutex_.lock();

        try
        {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                int retnativeSetSubtitleFontOpacity = mJNI.nativeSetSubtitleFontOpacity(value);
                if(voLog.enablePrintLog()){
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontOpacity: " + value + ", RETURN: " + retnativeSetSubtitleFontOpacity);
                }

                int retValue = retnativeSetSubtitleFontOpacity;
                trimResult = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        }
        finally
        {
            mutex_.unlock();
        }

        return trimResult;
    }

    /**
     * Same pattern for the font size scale; the value is not range checked here.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int value) {
        VOOSMPType.VO_OSMP_RETURN_CODE trimResult;

        mutex_.lock();
        try
        {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                int retnativeSetSubtitleFontSizeScale = mJNI.nativeSetSubtitleFontSizeScale(value);
                if(voLog.enablePrintLog()){
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontSizeScale: " + value + ", RETURN: " + retnativeSetSubtitleFontSizeScale);
                }

                int retValue = retnativeSetSubtitleFontSizeScale;
                trimResult = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        }
        finally
        {
            mutex_.unlock();
        }

        return trimResult;
    }

    /**
     * Same pattern for image subtitles' size scale.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleImageSizeScale(int value) {
        VOOSMPType.VO_OSMP_RETURN_CODE trimResult;

        mutex_.lock();
        try
        {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                int retnativeSetSubtitleImageSizeScale = mJNI.nativeSetSubtitleImageSizeScale(value);
                if(voLog.enablePrintLog()){
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleImageSizeScale: " + value + ", RETURN: " + retnativeSetSubtitleImageSizeScale);
                }

                int retValue = retnativeSetSubtitleImageSizeScale;
                trimResult = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        }
        finally
        {
            mutex_.unlock();
        }

        return trimResult;
    }

    /**
     * Same pattern for the font background colour.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBackgroundColor(int color)    {
        VOOSMPType.VO_OSMP_RETURN_CODE trimResult;

        mutex_.lock();
        try
        {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                int retnativeSetSubtitleFontBackgroundColor = mJNI.nativeSetSubtitleFontBackgroundColor(color);
                if(voLog.enablePrintLog()){
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontBackgroundColor: " + color + ", RETURN: " + retnativeSetSubtitleFontBackgroundColor);
                }

                int retValue = retnativeSetSubtitleFontBackgroundColor;
                trimResult = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        }
        finally
        {
            mutex_.unlock();
        }

        return trimResult;
    }


    /**
     * Background opacity goes unchanged to native code; the result is mapped inside the try.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int percentageOpaque) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleFontBackgroundOpacity(percentageOpaque);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontBackgroundOpacity: " + percentageOpaque,
                            ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Window background colour goes to native code; failure falls through to
     * VO_OSMP_ERR_UNINITIALIZE.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundColor(int color) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleWindowBackgroundColor(color);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl",
                            "_> nativeSetSubtitleWindowBackgroundColor: " + color + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Same pattern for window background opacity.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundOpacity(int percentageOpaque) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleWindowBackgroundOpacity(percentageOpaque);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl",
                            "_> nativeSetSubtitleWindowBackgroundOpacity: " + percentageOpaque + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only flag; the result is logged and mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontItalic(boolean bItalic) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleFontItalic(bItalic);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontItalic: " + bItalic + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only flag with the same structure as setSubtitleFontItalic.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBold(boolean bBold) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeStSubtitleFontBold(bBold);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeStSubtitleFontBold: " + bBold + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native-only flag; logged and mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontUnderline(boolean bUnderLine) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleFontUnderline(bUnderLine);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl",
                            "_> nativeSetSubtitleFontUnderline: " + bUnderLine + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The font name goes unchanged to native code; no null check here.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontName(String strFontName) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleFontName(strFontName);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontName: " + strFontName + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Edge type value passed unchanged to native code.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int edgeType) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleFontEdgeType(edgeType);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontEdgeType: " + edgeType + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Edge colour passed unchanged to native code.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int edgeColor) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleFontEdgeColor(edgeColor);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl", "_>nativeSetSubtitleFontEdgeColor: " + edgeColor + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Edge opacity passed unchanged to native code.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int percentageOpaque) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int res = mJNI.nativeSetSubtitleFontEdgeOpacity(percentageOpaque);
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl",
                            "_>nativeSetSubtitleFontEdgeOpacity: " + percentageOpaque + ", RETURN: " + res);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontPosition(int offsetTop, int offsetLeft, int offsetBottom,
                                                                  int offsetRight, boolean bScaling) {
        int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "_>"
                    + "setSubtitleFontPosition: " + offsetTop + "," + offsetLeft + "," + offsetBottom + ","
                    + offsetRight + "," + bScaling + ", RETURN: " + res);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Runs without mutex_. The native reset comes first; a missing native method leaves
     * VO_OSMP_ERR_IMPLEMENT in res, and the Java-side reset still runs afterwards. The Java
     * delegate is read into a local so a concurrent destroy cannot null it between check and call.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE resetSubtitleParameter() {
        int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                res = mJNI.nativeResetSubtitleParameter();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } catch (UnsatisfiedLinkError e) {
            if (voLog.enablePrintLog()) {
                voLog.w("@@@VOCommonPlayerImpl", "_>nativeResetSubtitleParameter: Native method not found!" + e);
            }
        }

        VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
        if (javaImpl != null) {
            javaImpl.resetSubtitleParameter();
        } else {
            voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }

        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "_>nativeResetSubtitleParameter, RETURN: " + res);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
    }

    /**
     * Lock-free; the sample text and View go to native code, and a missing native method leaves
     * VO_OSMP_ERR_IMPLEMENT as the result.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE previewSubtitle(String strSampleText, View view) {
        int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                res = mJNI.nativePreviewSubtitle(strSampleText, view);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } catch (UnsatisfiedLinkError e) {
            if (voLog.enablePrintLog()) {
                voLog.e("@@@VOCommonPlayerImpl", "_>nativePreviewSubtitley: native method is not defined!", e);
            }
        }

        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "_> nativePreviewSubtitle, RETURN: " + res);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
    }

    /**
     * Lock-free and Java-only; the delegate is read into a local before the null check, and its
     * int result is logged and mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleTypeface(Typeface typeface) {
        int ret;
        VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
        if (javaImpl != null) {
            ret = javaImpl.setSubtitleTypeface(typeface);
        } else {
            voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "_>setSubtitleTypeface: " + typeface + ", RETURN: " + ret);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
    }

    /**
     * Device query answered by native code under the lock; without the library it returns the
     * uninitialized code's value in place of a count.
     */
    @Override
    public int getNumberOfCores() {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getNumberOfCores");

            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                return mJNI.nativeGetNumberOfCores();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native query under the lock; false when the library is not available.
     */
    @Override
    public boolean hasNeon() {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "hasNeon");

            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                return mJNI.nativeHasNeon();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return false;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native query; without the library the uninitialized code's value is returned in place of a
     * frequency.
     */
    @Override
    public long getMaxCPUFrequency() {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getMaxCPUFrequency");

            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                return mJNI.nativeGetMaxCPUFrequency();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();

        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Constant answer; the lock touches no shared state here.
     */
    @Override
    public VOCommonPlayerDeviceInfo.VO_OSMP_DEVICE_INFO_OS_TYPE getOSType() {
        mutex_.lock();
        try {
            return VOCommonPlayerDeviceInfo.VO_OSMP_DEVICE_INFO_OS_TYPE.VO_OSMP_DEVICE_INFO_OS_ANDROID;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Reads android.os.Build.VERSION.RELEASE, so it works before init.
     */
    @Override
    public String getOSVersion() {
        mutex_.lock();
        try {
            return Build.VERSION.RELEASE;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Reads android.os.Build.MODEL, so it works before init.
     */
    @Override
    public String getDeviceModel() {
        mutex_.lock();
        try {
            return Build.MODEL;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The delegate is copied into a local before the null check; the parameter string is passed
     * unchanged.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE loadAdCall(String strADCallParameter) {
        mutex_.lock();
        try {
            VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
            if (javaImpl != null) {
                return javaImpl.loadAdCall(strADCallParameter);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Same local-copy pattern as loadAdCall; the URL is passed unchanged.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE loadVideoByUrl(String strVideoURL) {
        mutex_.lock();
        try {
            VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
            if (javaImpl != null) {
                return javaImpl.loadVideoByUrl(strVideoURL);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Logs, then returns an empty string without consulting either delegate.
     */
    @Override
    public String getVideoAdClickThru() {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getVideoAdClickThru");

            return "";
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Every argument is ignored; after logging it returns VO_OSMP_ERR_IMPLEMENT.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE loadVideoById(String videoID, String advertisingID, int startTime, int flag,
            VOOSMPType.VO_OSMP_LAYOUT_TYPE type, String strOnceUXURLParam) {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "loadVideoById");

            int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The tracking object is ignored; the result is VO_OSMP_ERR_IMPLEMENT.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setAdTrackingAPI(VOOSMPAdTracking pAdTracking) {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "setAdTrackingAPI");

            int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * bFull is ignored; the result is VO_OSMP_ERR_IMPLEMENT.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE enableFullScreen(boolean bFull) {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "enableFullScreen");

            int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * This overload goes to the Java delegate's matching resume with mode and time; no native call
     * or library check happens here.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE resume(VOOSMPType.VO_OSMP_AD_RESUME_MODE nMode, long nTime) {
        mutex_.lock();
        try {
            if (mJavaImpl != null) {
                voLog.i("@@@VOCommonPlayerImpl", "resume");

                int ret = mJavaImpl.resume(nMode, nTime);
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Returns an empty string after destroy; otherwise the Java delegate's answer.
     */
    @Override
    public String getProcessorType() {
        mutex_.lock();
        try {
            VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
            if (javaImpl != null) {
                return javaImpl.getProcessorType();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return "";
            }
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Without the library it falls back to VO_OSMP_DOWNLOAD_STALL, a status value rather than an
     * error code; a null type throws inside the try.
     */
    @Override
    public VOOSMPType.VO_OSMP_DOWNLOAD_STATUS getDownloadStatus(VOOSMPType.VO_OSMP_SOURCE_STREAMTYPE type) {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getDownloadStatus");

            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                int ret = mJNI.nativeGetDownloadStatus(type.getValue());
                return VOOSMPType.VO_OSMP_DOWNLOAD_STATUS.valueOf(ret);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_DOWNLOAD_STATUS.VO_OSMP_DOWNLOAD_STALL;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Native query; the uninitialized code's value is returned in place of a duration on failure.
     */
    @Override
    public int getValidBufferDuration() {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getValidBufferDuration");

            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                return mJNI.nativeGetValidBufferDuration();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        } finally {
            mutex_.unlock();
        }
    }

    // Forwards player calls to the native JNI layer and the Java implementation,
    // guarding each call with a shared lock.

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setDRMFilePath(String drmFilePath) {
        mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;

            // The argument check runs before the library check, the reverse of
            // setDeviceCapabilityByFile, so an empty path reports VO_OSMP_ERR_ARGUMENT even when
            // the library is missing.
            if (drmFilePath == null || drmFilePath.length() <= 0) {
                voLog.e("@@@VOCommonPlayerImpl", "setting DRMFilePath is null");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
            }
            voLog.i("@@@VOCommonPlayerImpl", "setDRMFilePath");
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetDRMFilePath(drmFilePath));

            return ret;
        } finally {
            mutex_.unlock();
        }
    }
    
    /**
     * Native-only flag; the preset VO_OSMP_ERR_IMPLEMENT is always replaced or bypassed before
     * return.
     */
    @Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsFoundation(boolean bAnalyticsFoundation) {
	    mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;

    	    if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
    	    if (voLog.enablePrintLog()) {
    	        voLog.i2("enable " + (bAnalyticsFoundation ? "true":"false"));
    	    }
    	    int iRet = mJNI.nativeEnableAnalyticsFoundation(bAnalyticsFoundation); 
    	    ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);
    	    
    	    return ret;
        } finally {
            mutex_.unlock();
        }
	}
    
    /**
     * The identifier is logged in debug and sent unchanged to native code.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsFoundationCUID(String sCUID) {
        mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (voLog.enablePrintLog()) {
                voLog.i2("cuid: " + sCUID);
            }
            int iRet = mJNI.nativeSetAnalyticsFoundationCUID(sCUID);
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);

            return ret;
        } finally {
            mutex_.unlock();
        }
    }
    
    /**
     * The Surface goes to the Java delegate, whose int result is mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSurface(Surface surface) {
        mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;

            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            voLog.i("@@@VOCommonPlayerImpl", "setSurface");
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setSurface(surface));

            return ret;
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * The lock is taken before eRetCode is set, and the final log runs after the unlock; a missing
     * native method is caught, so the same code is reported either way.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleBoundingBox(int top,int left,int bottom,int right)
    {
        mutex_.lock();
        VOOSMPType.VO_OSMP_RETURN_CODE eRetCode = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        try {
            if(mJNI!=null && VOCommonPlayerJNI.mJNILoaded) {
                    // The native result is not used; the reported code stays VO_OSMP_ERR_IMPLEMENT.
                    mJNI.nativeSetSubtitleBoundingBox(top, left, bottom, right);
            } else {
                    voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } catch (java.lang.UnsatisfiedLinkError e) {
            if (voLog.enablePrintLog()) {
                voLog.e("@@@VOCommonPlayerImpl", "nativeSetSubtitleBoundingBox: Native method is not found!", e);
            }
        } finally {
            mutex_.unlock();
        }
        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "nativeSetSubtitleBoundingBox: " + top +"," + left +"," + bottom +"," + right + ", RETURN: " + VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(eRetCode.getValue()));
        }
        
        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(eRetCode.getValue());
    }

    /**
     * Both enums are converted with getValue inside the try, so a null argument throws
     * NullPointerException there and propagates after the lock is released.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleGravity(VOOSMPType.VO_OSMP_HORIZONTAL horizontal,
            VOOSMPType.VO_OSMP_VERTICAL vertical) {
        mutex_.lock();
        VOOSMPType.VO_OSMP_RETURN_CODE eRetCode = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        try {
            if(mJNI!=null && VOCommonPlayerJNI.mJNILoaded) {
                    // The native result is not used; the reported code stays VO_OSMP_ERR_IMPLEMENT.
                    mJNI.nativeSetSubtitleGravity(horizontal.getValue(), vertical.getValue());
            } else {
                    voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } catch (java.lang.UnsatisfiedLinkError e) {
            if (voLog.enablePrintLog()) {
                voLog.e("@@@VOCommonPlayerImpl", "setSubtitleGravity: Native method is not found!", e);
            }
        } finally {
            mutex_.unlock();
        }
        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "setSubtitleGravity: " + horizontal +"," + vertical + ",RETURN:"+VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(eRetCode.getValue()));            
        }
        
        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(eRetCode.getValue());
    }

	/**
	 * Unlike enableAnalyticsFoundation, this goes to the Java delegate, not to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsFoundationLocation(boolean bEnable) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
    	    if (voLog.enablePrintLog()) {
    	        voLog.i2("enable " + (bEnable ? "true":"false"));
    	    }
    	    int iRet = mJavaImpl.enableAnalyticsFoundationLocation(bEnable); 
    	    return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);
        } finally {
            mutex_.unlock();
        }	
	}
	
    /**
     * Only the push-buffer flag is forwarded, with param1 passed as a raw long; any other flag
     * gives VO_OSMP_ERR_IMPLEMENT. The log calls param2.toString before the checks, so a null flag
     * throws when logging is on.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE openSource(long param1, VOOSMPType.VO_OSMP_SRC_FLAG param2) {
        mutex_.lock();
        try {
            if (voLog.enablePrintLog()) {
                voLog.i2("source: 0x%X flag: %s", param1, param2.toString());
            }
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE; 
            }

            if( VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_PUSH_BUFFER_FUNCTION == param2 ){
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeOpenSource(param1,param2.getValue()));
            }
            else{
                return  VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
            }
        } finally {
            mutex_.unlock();
        }
    }
	
	
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSegmentStartParam(HashMap<String, String> param) {
        return null;
    }
    
    /**
     * The policy's numeric value goes to native code; a null policy throws inside the try.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setHDCPPolicy(VOOSMPType.VO_OSMP_HDCP_POLICY policy) {
        mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int iRet = mJNI.nativeSetHDCPPolicy(policy.getValue());
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);

            return ret;
        } finally {
            mutex_.unlock();
        }
    }
    
    /**
     * The preference is logged before the library check, then sent as its numeric value.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setPreference(VOOSMPType.VO_OSMP_PREFERENCE preference) {
        mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
            if (voLog.enablePrintLog()) {
                voLog.i2("preference " + preference);
            }
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            int iRet = mJNI.nativeSetPreference(preference.getValue());
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);

            return ret;
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setADSkipAction() {
        return null;
    }

    /**
     * Returns an empty string after destroy; otherwise the string from the Java delegate for that
     * timestamp.
     */
    @Override
    public String getFrameScrubbingThumbnail(int timeStamp) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return "";
            }
            if (voLog.enablePrintLog()) {
                voLog.i("@@@VOCommonPlayerImpl", "timeStamp: %d", timeStamp);
            }
            return mJavaImpl.getFrameScrubbingThumbnail(timeStamp);
        } finally {
            mutex_.unlock();
        }
    }
    
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsExport(boolean bEnableAnalyticsExport) {
        mutex_.lock();
        try {
            if (voLog.enablePrintLog()) {
                voLog.i2("enable " + (bEnableAnalyticsExport ? "true":"false"));
            }
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            
            
            // The caller's flag is replaced by a Boolean stored under VOAnalyticsExport in
            // mConfig, when there is one. Example: caller passes true, config holds false, so
            // export is turned off while the log above shows true.
            bEnableAnalyticsExport = getBoolConfig(bEnableAnalyticsExport, "VOAnalyticsExport");
            
            int iRet = mJavaImpl.enableAnalyticsExport(bEnableAnalyticsExport); 
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);
	    } finally {
	        mutex_.unlock();
	    }  
	}

    /**
     * Native-only read; null is returned both when the library is missing and when native code
     * returns null.
     */
    @Override
    public String getAnalyticsExportPacket() {
        mutex_.lock();
        String jsonStr = null;
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getAnalyticsExportPacket");
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return null;
            }
            jsonStr = mJNI.nativeGetAnalyticsExportPacket();
        } finally {
            mutex_.unlock();
        }

        return jsonStr;
    }

    /**
     * Same pattern as getAnalyticsExportPacket, reading from nativeGetAnalyticsVoExportPacket.
     */
    @Override
    public String getAnalyticsVoExportPacket() {
        mutex_.lock();
        String jsonStr = null;
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getAnalyticsExportPacket");
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return null;
            }
            jsonStr = mJNI.nativeGetAnalyticsVoExportPacket();
        } finally {
            mutex_.unlock();
        }

        return jsonStr;
    }
    
    /**
	 * @brief setAnalyticsExportListener
	 * @param lisListener the listener that receives analytics export callbacks
	 * @return  VO_OSMP_RETURN_CODE The operation is successful or not
	 */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsExportListener(VOOSMPAnalyticsExportListener lisListener) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            voLog.i("@@@VOCommonPlayerImpl", "setAnalyticsExportListener");
            
            // A non-null VOAnalyticsExportListener entry in mConfig replaces the argument; the
            // cast throws ClassCastException if that entry has another type.
            lisListener = (VOOSMPAnalyticsExportListener) getObjConfig(lisListener, "VOAnalyticsExportListener");
            
            int iRet = mJavaImpl.setAnalyticsExportListener(lisListener);
            
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);            
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsVoExportListener(VOOSMPAnalyticsExportListener lisListener) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            voLog.i("@@@VOCommonPlayerImpl", "setAnalyticsExportListener");
            
            // Reads the same config key as setAnalyticsExportListener, so one configured listener
            // overrides the argument of both methods.
            lisListener = (VOOSMPAnalyticsExportListener) getObjConfig(lisListener, "VOAnalyticsExportListener");
            
            int iRet = mJavaImpl.setAnalyticsVoExportListener(lisListener);
            
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);
        } finally {
            mutex_.unlock();
        }
    }
    
    /**
     * A missing native method is caught and leaves VO_OSMP_ERR_IMPLEMENT as the result; the
     * library check otherwise decides between the native code and VO_OSMP_ERR_UNINITIALIZE.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitleAutoAdjustment(boolean enable) {
        mutex_.lock();
        VOOSMPType.VO_OSMP_RETURN_CODE eRetCode = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                eRetCode = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableSubtitleAutoAdjustment(enable));
            }
            else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        }
        catch (java.lang.UnsatisfiedLinkError e) {
            if (voLog.enablePrintLog()) {
                voLog.w("@@@VOCommonPlayerImpl", "nativeEnableSubtitleAutoAdjustment: Native method not found!" + e);
            }
        }
        finally {
            mutex_.unlock();
        }
        
        return eRetCode;
    }
	
    /**
     * Java-only; the delegate's int result is mapped.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE enforceSoftwareVideoScaling(boolean enforce) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            voLog.i("@@@VOCommonPlayerImpl", "enforceSoftwareVideoScaling");            
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.enforceSoftwareVideoScaling(enforce));
        } finally {
            mutex_.unlock();
        }        
    }
    
    /**
     * Takes no lock; events arriving after destroy are logged and dropped, and all others go to
     * the Java delegate unchanged.
     */
    public void onVOEventInternal(int EventID, long Param1, long Param2, Object Param3) {
        // Local copy so a concurrent destroy cannot null the field between check and call.
        VOCommonPlayerJavaImpl mJavaImpl = this.mJavaImpl;
        if (null == mJavaImpl) {
            voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
            return ;
        }
        mJavaImpl.onVOEventInternal(EventID, Param1, Param2, Param3);
    }

	/**
	 * Native-only; width and height are not validated here.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setHWDecoderMaxResolution(int width, int height) {
		mutex_.lock();
		try {
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
				int ret = mJNI.nativeSetHWDecoderMaxResolution(width, height);
					return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
			}

			voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		finally {
			mutex_.unlock();
		}
	}

	/**
	 * The flag and speed are logged in debug and sent together to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setPlayIFrameOnly(boolean bEnable, float fSpeed) {
		mutex_.lock();
		try {
			if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
				if (voLog.enablePrintLog()) {
					voLog.i2("enable " + (bEnable ? "true":"false") + " speed " + fSpeed);
				}
				int ret = mJNI.nativeSetPlayIFrameOnly(bEnable, fSpeed);
				return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
			}

			voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		finally {
			mutex_.unlock();
		}
	}

	/**
	 * The library check precedes the argument check; 0 is accepted and only negative rates give
	 * VO_OSMP_ERR_ARGUMENT.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setPlayIFrameFPS(int frameRate) {
		mutex_.lock();
		try {
			if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
				if (frameRate < 0) {
					return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
				}
				if (voLog.enablePrintLog()) {
					voLog.i2("set IFrame FPS: " + frameRate);
				}
				int ret = mJNI.nativeSetPlayIFrameFPS(frameRate);
				return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
			}

			voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		finally {
			mutex_.unlock();
		}		
	}

	/**
	 * The failure branch falls out of the try and returns false after the unlock.
	 */
	@Override
	public boolean canPlayIframeOnly() {
		mutex_.lock();
		try {
			if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {				
				return mJNI.nativeCanPlayIframeOnly();
			}

			voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			
		}
		finally {
			mutex_.unlock();
		}
		
		return false;
	}

	/**
	 * Native-only flag, logged in debug.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsAgent(boolean bAnalyticsAgent) {
        mutex_.lock();
        try {
            if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
                if (voLog.enablePrintLog()) {
                    voLog.i2("enable " + (bAnalyticsAgent ? "true":"false"));
                }
                int ret = mJNI.nativeEnableAnalyticsAgent(bAnalyticsAgent);
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
            }

            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        finally {
            mutex_.unlock();
        }
	}

	/**
	 * The identifier is logged in debug and sent unchanged.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsAgentCUID(String sCUID) {
        mutex_.lock();
        try {
            if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
                if (voLog.enablePrintLog()) {
                    voLog.i2("cuid " + sCUID);
                }
                int ret = mJNI.nativeSetAnalyticsAgentCUID(sCUID);
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
            }

            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        finally {
            mutex_.unlock();
        }
	}
	
	/**
	 * The query string goes unchanged to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setURLQueryString(String sQueryString) {
        mutex_.lock();
        try {
            if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
                int ret = mJNI.nativeSetURLQueryString(sQueryString);
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
            }

            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        finally {
            mutex_.unlock();
        }
	}


	/**
	 * Needs both the loaded library and the Java delegate, checked in that order, so both failures
	 * return the same code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableCardBoardVideo(boolean bEnable){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if(null == mJavaImpl){
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			if (voLog.enablePrintLog()) voLog.i2("enable " + (bEnable ? "true" : "false"));
			
			return mJavaImpl.enableCardBoardVideo(bEnable);
		} finally {
			mutex_.unlock();
		}
	}
	/**
	 * Same double check as enableCardBoardVideo before the Java delegate handles the flag.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableSphericalVideo(boolean bEnable){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if(null == mJavaImpl){
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			if (voLog.enablePrintLog()) voLog.i2("enable spherical " + (bEnable?"true":"false"));
			return  mJavaImpl.enableSphericalVideo(bEnable);
		} finally {
			mutex_.unlock();
		}
	}
	/**
	 * Same double check as enableSphericalVideo.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableCubemapVideo(boolean bEnable){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if(null == mJavaImpl){
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			if (voLog.enablePrintLog()) voLog.i2("enable cube " + (bEnable ? "true" : "false"));
			
			return mJavaImpl.enableCubemapVideo(bEnable);
		} finally {
			mutex_.unlock();
		}
	}
	
	/**
	 * Java-only; unlike its neighbours it does not check the native library.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableRecording(boolean bEnable){
		try {
			mutex_.lock();
			if(null == mJavaImpl){
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			if (voLog.enablePrintLog()) voLog.i2("enable recording " + (bEnable?"true":"false"));
			return mJavaImpl.enableRecording(bEnable);

		} finally {
			mutex_.unlock();
		}
	}
	/**
	 * Forwarded to the delegate's setLowBacklightEnhanceLevel; the log prints the array reference,
	 * not its values.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setNightVisionLevel(float []fLevel) {
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if(null == mJavaImpl){
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			if (voLog.enablePrintLog()) voLog.i2("enhancement level " + fLevel);
			return mJavaImpl.setLowBacklightEnhanceLevel(fLevel);
		} finally {
			mutex_.unlock();
		}
	}
	
	/**
	 * Native-only flag; the result is mapped.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAntiMirror(boolean enAble){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			if (voLog.enablePrintLog()) voLog.i2("enable " + (enAble ? "true" : "false"));
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableAntiMirror(enAble));
		} finally {
			mutex_.unlock();
		}		
	}
	
	/**
	 * Forwards heading, pitch and field of view unchanged to the Java delegate.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setSphericalVideoView(float heading, float pitch, float fov){
		// Local copy: this method runs without the lock
		VOCommonPlayerJavaImpl mJavaImpl = this.mJavaImpl;
		if(null == mJavaImpl){
			voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		return mJavaImpl.setSphericalVideoView(heading, pitch, fov);
	}
	/**
	 * Also lock-free; the view object is logged through its toString and passed on.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setSphericalVideoView(VOOSMPSphericalVideoView view){
		if(null == mJavaImpl){
			voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		if (voLog.enablePrintLog()) {
			voLog.i("@@@VOCommonPlayerImpl", "VOOSMPSphericalVideoView is: " + view);
		}
		return mJavaImpl.setSphericalVideoView(view);
	}
	/**
	 * Native query under the lock; false when the library is not available.
	 */
	@Override
	public boolean isThumbnailAvailable(){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return false;
			}
			return mJNI.nativeIsThumbnailAvailable();

		} finally {
			mutex_.unlock();
		}
	}
	/**
	 * Falls back to the VO_OSMP_THUMBNAILS_TYPE_MAX constant when the library is not available.
	 */
	@Override
	public VOOSMPType.VO_OSMP_THUMBNAILS_TYPE getThumbnailType(){
		try {
			mutex_.lock();
			VOOSMPType.VO_OSMP_THUMBNAILS_TYPE type = VOOSMPType.VO_OSMP_THUMBNAILS_TYPE.VO_OSMP_THUMBNAILS_TYPE_MAX;
			
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return type;
			}
			return VOOSMPType.VO_OSMP_THUMBNAILS_TYPE.valueOf(mJNI.nativegetThumbnaiType());
		} finally {
			mutex_.unlock();
		}
    }
	/**
	 * The range, preference value and interval go unchanged to native code; a null preference
	 * throws inside the try.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE requestThumbnails(long startPosition, long endPosition,
			VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE preference, long minInterval){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeRequestThumbnails
						(startPosition, endPosition, preference.getValue(), minInterval));
		} finally {
			mutex_.unlock();
		}
	}
	/**
	 * The URI string goes unchanged to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setThumbnailURI(String url){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetThumbnailURI(url));
		} finally {
			mutex_.unlock();
		}
	}
	/**
	 * Both limits go unchanged to native code.
	 */
	@Override	
	public VOOSMPType.VO_OSMP_RETURN_CODE enableClientSideDVR(long timeLimit, long storageLimit){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableClientDVR(timeLimit, storageLimit));
		} finally {
			mutex_.unlock();
		}
    }
	/**
	 * Native counterpart of enableClientSideDVR.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE disableClientSideDVR(){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeDisableClientDVR());
		} finally {
			mutex_.unlock();
		}
    }

	/**
	 * Routes through setParameter, so it takes mutex_ and fails with VO_OSMP_ERR_UNINITIALIZE
	 * after destroy.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setTimeListener(VOCommonPlayerTimeListener timeListener) {
		// 69650: time callback parameter id
		return setParameter(69650, timeListener);
	}

	/**
	 * This method and the next two forward without mutex_, using a local copy of mJavaImpl that
	 * is checked for null first.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAudioFocusManagement(boolean enableAudioFocusManagement) {
		VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
		if (null == javaImpl) {
			voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		return javaImpl.enableAudioFocusManagement(enableAudioFocusManagement);
	}

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE configureSynchronousPlayback(
			VOSynchronousType option, String serverIP) {
		// option and serverIP go to the delegate without checks.
		VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
		if (null == javaImpl) {
			voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		return javaImpl.configureSynchronousPlayback(option, serverIP);
	}

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE limitBAbyViewSize(View view) {
		VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
		if (null == javaImpl) {
			voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		return javaImpl.limitBAbyViewSize(view);
	}
	/**
	 * The height goes unchanged to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setThumbnailMaxHeight(int iMaxHeight){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetThumbnailMaxHeight(iMaxHeight));
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * Takes no lock itself; getParameter does. -1 is returned when the library is missing, when
	 * the parameter is null, and when any exception occurs, such as a ClassCastException from a
	 * non-Integer result.
	 */
	@Override
	public int getLicenseLeftDays(){
		try {
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return -1;
			}
			int result = -1;
			// 114: CHECK_LICENSE_DISPLAY option
			Object obj = getParameter(114);
			if(obj!=null){
				result = (Integer)obj;
				voLog.i2("@@@VOCommonPlayerImpl", ">>> getParameter(CHECK_LICENSE_DISPLAY), ret= "+result);
			}
			else{
				voLog.i2("getParameter return null pointer");
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The call is logged before the lock is taken; the codec type string goes unchanged to native
	 * code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setAdaptationByVideoCodecType(String videoCodecType) {
		try {
			voLog.i("@@@VOCommonPlayerImpl", "setAdaptationByVideoCodecType");
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			int ret = mJNI.nativeSetAdaptationByVideoCodecType(videoCodecType);
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * Java-only; the delegate's code is returned unchanged.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enablePersistentDrmLicense(boolean enable) {
		try {
			mutex_.lock();
			
			if(null == mJavaImpl){
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}

			return mJavaImpl.enablePersistentDrmLicense(enable);
			
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * Logged before locking; the type goes unchanged to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setCCMpeg2CEAType(int type) {
		try {
			voLog.i("@@@VOCommonPlayerImpl", "setCCMpeg2CEAType");
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			int ret = mJNI.nativeSetCCMpeg2CEAType(type);
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(ret);
			
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * Native-only flag.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableDRMOfflineMode(boolean enable) {
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableDRMOfflineMode(enable));
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * The identifier is logged in debug and sent unchanged.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsAgentAppID(String appID) {
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			if (voLog.enablePrintLog()) voLog.i2("appID " + appID);
			
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetAnalyticsAgentAppID(appID));
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * Key and data go unchanged to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE addAnalyticsInfo(String key, String data) {
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeAddAnalyticsInfo(key, data));
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * The path goes unchanged to native code; no existence check here.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setSSLCaCertPath(String strPath) {
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetSSLCaCertPath(strPath));
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * The key string goes unchanged to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setSSLPinnedPublicKey(String strKey) {
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetSSLPinnedPublicKey(strKey));
		} finally {
			mutex_.unlock();
		}
	}
	
	/**
	 * Neither argument is logged here; both go straight to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setCertPassphrase(String passwd, String strPKS12Path){
		try{
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetCertPassphrase(passwd, strPKS12Path));
		}finally{
			mutex_.unlock();
		}
	}
	
	/**
	 * Returns the configured value only when it is a Boolean; a missing mConfig, a missing key or
	 * a value of another type keeps orignal. Example: valueForKey returns the String "true", so
	 * orignal is kept.
	 */
	private Boolean getBoolConfig(Boolean orignal, String tag){
		VOPlayerConfig mConfig = this.mConfig;
		if(mConfig == null)
			return orignal;
		Object obj = mConfig.valueForKey(tag);
		if(obj instanceof Boolean)
			return (Boolean) obj;
		else
			return orignal;
	}
	
	/**
	 * Any non-null configured value wins regardless of type; the caller's cast decides whether it
	 * fits.
	 */
	private Object getObjConfig(Object orignal, String tag){
		VOPlayerConfig mConfig = this.mConfig;
		if(mConfig == null)
			return orignal;
		Object obj = mConfig.valueForKey(tag);
		return null != obj ? obj : orignal;
	}
	
	/**
	 * Both timeouts go unchanged to native code.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setSocketOptions(int recvTimeout, int sendTimeout){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetSocketOptions(recvTimeout, sendTimeout));
			
		} finally {
			mutex_.unlock();
		}
	}

    // Picks the app's external files dir, falls back to internal files dir, then to /sdcard
    private String getPackageFileStorage(Context context, boolean isVr) {
        String _StoagePath = "/sdcard";
        if (null == context)
            return _StoagePath;
        // External storage is tried when it is mounted, or on API level 9 and above when it is not
        // removable; isVr selects the "VR" subdirectory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Environment.isExternalStorageRemovable())) {
            try {
            	// getExternalFilesDir can return null, in which case getPath throws and the catch
            	// keeps the previous path.
            	if(isVr)
            		_StoagePath = context.getExternalFilesDir("VR").getPath();
            	else
                _StoagePath = context.getExternalFilesDir(null).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File libFile = new File(_StoagePath);
        // listFiles returns null for a path that is not a readable directory, so either test moves
        // the choice to the internal files directory; when the external branch was skipped,
        // "/sdcard" itself is what gets tested.
        if (!libFile.exists() || libFile.listFiles() == null) {
            try {
                _StoagePath = context.getFilesDir().getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The "/sdcard" fallback returns without a trailing slash, while the other paths get one
        // appended, so callers see both forms.
        if (null == _StoagePath || _StoagePath.length() <= 0) {
            _StoagePath = "/sdcard";
            return _StoagePath;
        }
        _StoagePath += "/";
        {
            // Written with android.util.Log rather than voLog, so this line is emitted whatever
            // voLog's settings are.
            Log.i("LogSystem", "Writing storage path is "+_StoagePath);
        }
        return _StoagePath;
    }

}
