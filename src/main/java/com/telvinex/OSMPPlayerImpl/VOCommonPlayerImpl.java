package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.os.Parcel;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPAdOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsInfo;
import com.telvinex.OSMPPlayer.VOOSMPAudioRenderListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPSEIPicTiming;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DISPLAY_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_MODULE_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_OUTPUT_CONTROL_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SEI_INFO_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayer.VOPlayerConfig;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSUniqID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Front end that forwards each call either to the native layer (mJNI) or to mJavaImpl. Calls that
 * change state or fetch larger data hold mutex_. The simple getters for state, status, position
 * and screen settings do not take it.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {
    private static final String TAG = "@@@VOCommonPlayerImpl";
    private VOCommonPlayerJNI mJNI = null;
    private VOCommonPlayerJavaImpl mJavaImpl = null;
    private VOPlayerConfig mConfig = null;
    /**
     * A ReentrantLock, so a thread that already holds it can lock it again without blocking. Every
     * lock() is paired with unlock() in a finally block, so early returns and exceptions still
     * release it.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();
    private final String DefaultStoragePath;
    public long mNativeContextAudio;

    private Context context_;

    /**
     * mJNI must exist before mJavaImpl, since the same instance is handed to it. Both then share
     * one native wrapper.
     */
    public VOCommonPlayerImpl() {
        DefaultStoragePath = "/sdcard";
        mNativeContextAudio = 0L;
        context_ = null;
        mJNI = new VOCommonPlayerJNI(this);
        mJavaImpl = new VOCommonPlayerJavaImpl(this, mJNI);
    }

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
     * Always answers VO_OSMP_ERR_IMPLEMENT, whatever the tag or parameters.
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
     * The fallback is the error code's int value widened to float, not a real frame rate.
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
     * The period is logged only when print logging is on. Unlike the sibling methods, the
     * not-loaded path returns without logging.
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
     * The native result is cast straight to Parcel. Any other type throws ClassCastException while
     * the lock is held, and finally still releases it.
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
     * Returns an empty array, never null, once the player is destroyed. getAudioDecodingBitrate
     * does the same.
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
     * The listener goes to mJavaImpl as is, and its return code is passed through without mapping.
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
     * A raw value of -1 from mJavaImpl means no engine type, and is reported as null rather than
     * mapped through valueOf.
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
     * When the library is missing, VO_OSMP_STATUS_INITIALIZING is returned, not an error value.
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
     * When the library is missing, the fallback is VO_OSMP_STATE_UNINITIALIZED.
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

    @Override
    public boolean canBePaused() {
        if (null == mJavaImpl) {
            voLog.e(TAG, "The player is destroyed.");
            return false;
        }
        return mJavaImpl.canBePaused();
    }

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
     * No lock is taken here. When the library is not loaded, the numeric value of
     * VO_OSMP_ERR_UNINITIALIZE is returned in place of a time. The other position and duration
     * getters below follow the same rule.
     */
    @Override
    public long getPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            long time = mJNI.nativeGetPosition();
            return time;
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getMinPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            long time = mJNI.nativeGetMinPosition();
            return time;
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getMaxPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            long time = mJNI.nativeGetMaxPosition();
            return time;
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getUTCPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            long time = mJNI.nativeGetUTCPosition();
            return time;
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getPTSPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            long time = mJNI.nativeGetPTSPosition();
            return time;
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getPRFTPosition() {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            long time = mJNI.nativeGetPRFTPosition();
            return time;
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    @Override
    public long getDuration() {

        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            long time = mJNI.nativeGetDuration();
            return time;
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
    }

    /**
     * After destroy, VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX is returned as the no-value result instead
     * of a real mode.
     */
    @Override
    public VO_OSMP_SCREEN_BRIGHTNESS_MODE getScreenBrightnessMode() {
        if (null == mJavaImpl) {
            voLog.e(TAG, "The player is destroyed.");
            return VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
        }
        return mJavaImpl.getScreenBrightnessMode();
    }

    @Override
    public int getScreenBrightness() {
        if (null == mJavaImpl) {
            voLog.e(TAG, "The player is destroyed.");
            return 0;
        }
        return mJavaImpl.getScreenBrightness();
    }

    /**
     * Not locked, and not checked for destroy. context_ is null until init has run.
     */
    @Override
    public String getDRMUniqueIdentifier() {
        voOSUniqID id = new voOSUniqID(context_);
        return id.getDrmUUIDString();
    }

    /**
     * Every exception is printed and turned into a null result, so callers never see a throw from
     * here.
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
     * Returns null if the library is not loaded, if no Parcel comes back, or if any exception is
     * thrown while fetching or parsing.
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

    @Override
    public boolean isOutputControlActive(VO_OSMP_OUTPUT_CONTROL_TYPE outputControlType) {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeIsOutputControlActive(outputControlType.getValue());
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return false;
        }
    }

    @Override
    public boolean isOutputControlEnforce(VO_OSMP_OUTPUT_CONTROL_TYPE outputControlType) {
        if (null != mJNI && VOCommonPlayerJNI.mJNILoaded) {
            return mJNI.nativeIsOutputControlEnforce(outputControlType.getValue());
        } else {
            voLog.e(TAG, "Fail to load JNI library");
            return false;
        }
    }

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
     * Single-argument form passes null as the second argument to getParameter2 and returns its
     * result unchanged.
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
     * Loads the native library before mJavaImpl.init runs, so the engine starts only once the JNI
     * calls are usable. If loadJNI fails, VO_OSMP_ERR_JNI is returned and mJavaImpl.init is never
     * reached.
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
            // context_ is stored before the log library is set up. getDRMUniqueIdentifier later
            // reads this same context_.
            context_ = (Context) initParam.getContext();
            voLog.initLogLib(path, getPackageFileStorage(context_, false));
            // VOCommonPlayerJNI.mJNILoaded is static, so once loaded it stays true for every
            // instance. Each guarded call also needs this instance's mJNI to be non-null.
            if (!VOCommonPlayerJNI.loadJNI(path)) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
            }
            return mJavaImpl.init(playerType, initParam);
        } finally {
            mutex_.unlock();
        }
    }

    /**
     * Tears down mJavaImpl before mJNI, because mJavaImpl was built around mJNI. Only mJavaImpl's
     * code is returned, and mJNI.destroy() has no effect on the result. A second call finds both
     * null and returns VO_OSMP_ERR_NONE.
     */
    @Override
    public VO_OSMP_RETURN_CODE destroy() {
        mutex_.lock();
        try {
            int ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
            mConfig = null;
            if (null != mJavaImpl) {
                ret = mJavaImpl.destroy().getValue();
                // Nulling both fields is what later calls test for. After this they return
                // VO_OSMP_ERR_UNINITIALIZE, null, false, 0 or an empty array instead of reaching
                // the engine.
                mJavaImpl = null;
            }

            if (null != mJNI) {
                mJNI.destroy();
                mJNI = null;
            }

            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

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

}
