package com.telvinex.OSMPPlayerImpl;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerDeviceInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdTracking;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Facade over two backends: mJNI for native calls and mJavaImpl for Java-side work. A null backend
 * is reported as VO_OSMP_ERR_UNINITIALIZE, or a neutral value, instead of throwing.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {
    private VOCommonPlayerJNI mJNI = null;

    private VOCommonPlayerJavaImpl mJavaImpl = null;

    /**
     * Serializes most entry points. Every lock() is paired with an unlock() in a finally block, so
     * a throwing native or Java call still releases it.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int percentageOpaque) {
        // lock() sits before the try, so a failed lock() never reaches the finally and never
        // unlocks a lock this thread does not hold.
        mutex_.lock();
        try {
            // Both checks are needed: the instance may be null, and mJNILoaded is static, so it
            // reflects whether the library loaded at all.
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                // The percentage is not range-checked here; it reaches native unchanged.
                int res = mJNI.nativeSetSubtitleFontBackgroundOpacity(percentageOpaque);
                // The guard skips the string concatenation when logging is off; error logs below
                // are always written.
                if (voLog.enablePrintLog()) {
                    voLog.i("@@@VOCommonPlayerImpl", "_> nativeSetSubtitleFontBackgroundOpacity: " + percentageOpaque,
                            ", RETURN: " + res);
                }
                // The native int result is mapped to the enum, so native and Java codes must share
                // values.
                return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            // Reached only when the JNI guard fails; the success path has already returned.
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        } finally {
            mutex_.unlock();
        }
    }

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

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBold(boolean bBold) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                // The native method name is used exactly as the JNI side declares it.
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

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontName(String strFontName) {
        mutex_.lock();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                // The name, including null, is passed to native unchanged.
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
        // The parameters are only logged. No native or Java call is made, and the result is always
        // VO_OSMP_ERR_NONE.
        int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "_>"
                    + "setSubtitleFontPosition: " + offsetTop + "," + offsetLeft + "," + offsetBottom + ","
                    + offsetRight + "," + bScaling + ", RETURN: " + res);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE resetSubtitleParameter() {
        // Default for the case where the native symbol is missing and the catch below swallows the
        // error.
        int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        // This method, previewSubtitle and setSubtitleTypeface run without taking mutex_.
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                res = mJNI.nativeResetSubtitleParameter();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
        } catch (UnsatisfiedLinkError e) {
            // A missing native method is not fatal. res stays VO_OSMP_ERR_IMPLEMENT, and the
            // Java-side reset below still runs.
            if (voLog.enablePrintLog()) {
                voLog.w("@@@VOCommonPlayerImpl", "_>nativeResetSubtitleParameter: Native method not found!" + e);
            }
        }

        // The field is read once into a local, so the null check and the call use the same
        // reference even if the field is cleared meanwhile.
        VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
        if (javaImpl != null) {
            javaImpl.resetSubtitleParameter();
        } else {
            voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
            // The native reset, if any, has already run at this point, so this error can follow a
            // partial reset.
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }

        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "_>nativeResetSubtitleParameter, RETURN: " + res);
        }
        // The returned code reflects only the native step; the Java reset's outcome is not
        // checked.
        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE previewSubtitle(String strSampleText, View view) {
        int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        try {
            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                // Native renders sampleText into the given view; a missing native method is caught
                // below and gives VO_OSMP_ERR_IMPLEMENT.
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

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleTypeface(Typeface typeface) {
        int ret;
        // Handled only on the Java side, so it works without the JNI library, but fails once
        // mJavaImpl is null.
        VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
        if (javaImpl != null) {
            // The Java implementation returns a raw int, which is mapped to the enum on return.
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
            // On failure the caller gets the integer value of VO_OSMP_ERR_UNINITIALIZE, not a core
            // count.
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        } finally {
            mutex_.unlock();
        }
    }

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
            // On failure the answer is false, which looks the same as a device without NEON.
            return false;
        } finally {
            mutex_.unlock();
        }
    }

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
            // The failure code is widened to long so it fits the frequency return type.
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();

        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOCommonPlayerDeviceInfo.VO_OSMP_DEVICE_INFO_OS_TYPE getOSType() {
        mutex_.lock();
        try {
            // The result is constant, but the lock is still taken, as in every other locked entry
            // point.
            return VOCommonPlayerDeviceInfo.VO_OSMP_DEVICE_INFO_OS_TYPE.VO_OSMP_DEVICE_INFO_OS_ANDROID;
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public String getOSVersion() {
        mutex_.lock();
        try {
            // Read from android.os.Build; no native library is needed.
            return Build.VERSION.RELEASE;
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public String getDeviceModel() {
        mutex_.lock();
        try {
            return Build.MODEL;
        } finally {
            mutex_.unlock();
        }
    }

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

    @Override
    public String getVideoAdClickThru() {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getVideoAdClickThru");

            // This method always returns the empty string.
            return "";
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE loadVideoById(String videoID, String advertisingID, int startTime, int flag,
            VOOSMPType.VO_OSMP_LAYOUT_TYPE type, String strOnceUXURLParam) {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "loadVideoById");

            // The arguments are ignored, and the result is always VO_OSMP_ERR_IMPLEMENT;
            // setAdTrackingAPI and enableFullScreen behave the same way.
            int res = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(res);
        } finally {
            mutex_.unlock();
        }
    }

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

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE resume(VOOSMPType.VO_OSMP_AD_RESUME_MODE nMode, long nTime) {
        mutex_.lock();
        try {
            // mJavaImpl is read twice here, with the lock held for both reads, unlike the
            // local-copy pattern used elsewhere.
            if (mJavaImpl != null) {
                voLog.i("@@@VOCommonPlayerImpl", "resume");

                // nTime is passed through with nMode unchanged; the Java side returns an int code.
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

    @Override
    public String getProcessorType() {
        mutex_.lock();
        try {
            VOCommonPlayerJavaImpl javaImpl = mJavaImpl;
            if (javaImpl != null) {
                return javaImpl.getProcessorType();
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                // An empty string signals that the player is destroyed, since there is no return
                // code here.
                return "";
            }
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOOSMPType.VO_OSMP_DOWNLOAD_STATUS getDownloadStatus(VOOSMPType.VO_OSMP_SOURCE_STREAMTYPE type) {
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getDownloadStatus");

            if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
                // A null type throws NullPointerException at getValue(). The finally block still
                // releases the lock.
                int ret = mJNI.nativeGetDownloadStatus(type.getValue());
                return VOOSMPType.VO_OSMP_DOWNLOAD_STATUS.valueOf(ret);
            } else {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            }
            // When JNI is unavailable the status reports a stall rather than an error code.
            return VOOSMPType.VO_OSMP_DOWNLOAD_STATUS.VO_OSMP_DOWNLOAD_STALL;
        } finally {
            mutex_.unlock();
        }
    }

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
            // Like getNumberOfCores, failure returns the error code's integer value in place of a
            // duration.
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        } finally {
            mutex_.unlock();
        }
    }
}
