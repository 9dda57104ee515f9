package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPHTTPProxy;
import com.telvinex.OSMPPlayer.VOOSMPRTSPPort;
import com.telvinex.OSMPPlayer.VOOSMPRTSPStatistics;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AUDIO_CODEC_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RTSP_CONNECTION_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SEI_INFO_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSUniqID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player implementation that forwards setter and control calls to the native (JNI)
 * and Java implementations while holding a lock.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {

    /**
     * The lock must stay reentrant: addConfiguration calls setParameter while already holding it,
     * and a non-reentrant lock would deadlock there. Every public method takes it first and
     * releases it in a finally block, so early returns and exceptions still unlock.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();
    /**
     * A null value, or one whose library flag is false, makes every native-backed method return
     * ERR_UNINITIALIZE.
     */
    private VOCommonPlayerJNI mJNI = null;
    /**
     * A null value means the player is destroyed; the methods that delegate here then return
     * ERR_UNINITIALIZE.
     */
    private VOCommonPlayerJavaImpl mJavaImpl = null;

    @Override
    public VO_OSMP_RETURN_CODE setPresentationDelay(int time) {
        mutex_.lock();
        try {
            // Every native-backed call first checks that the JNI wrapper exists and its library
            // loaded. Otherwise it returns ERR_UNINITIALIZE without touching native code.
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            // String concatenation happens only when printing is enabled, so disabled logging
            // costs no allocation.
            if (voLog.enablePrintLog()) {
                voLog.i2("time " + time);
            }
            int ret = mJNI.nativeSetPresentationDelay(time);
            // The native int status is mapped back to the enum, so the meaning of each code comes
            // from VO_OSMP_RETURN_CODE.
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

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

    @Override
    public VO_OSMP_RETURN_CODE enableSEI(VO_OSMP_SEI_INFO_FLAG seiFlag) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            // A null seiFlag throws NullPointerException here. The finally block still releases
            // the lock. The same holds for the enum arguments in enableAudioDecoderLibrary and
            // setRTSPConnectionType.
            int ret = mJNI.nativeEnableSEI(seiFlag.getValue());
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE enableSEIPostProcessVideo(boolean enable) {
        mutex_.lock();
        try {
            // Calls routed to the Java implementation check only mJavaImpl. A null value here
            // means the player has been destroyed, whatever the JNI state.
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

            // The native parameter call takes an int, so the flag is passed as 1 or 0.
            int pValue = enable ? 1 : 0;
            // Unlike the dedicated setters, this goes through the generic native parameter call
            // with a fixed key.
            int ret = mJNI.nativeSetParam(116L, pValue);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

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

    @Override
    public VO_OSMP_RETURN_CODE setParameter(final int key, final Object value) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            // Keys and values are not validated here; interpretation is left to the Java
            // implementation.
            return mJavaImpl.setParameter(key, value);
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE addConfiguration(String jsonString) {
        // This starts as the uninitialized code because a JSONException skips every assignment
        // below, so malformed JSON falls through to the final return with ERR_UNINITIALIZE, not
        // ERR_ARGUMENT.
        int nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        mutex_.lock();
        try {
            // Null or empty input is rejected before any parsing or native call.
            if (jsonString == null || jsonString.length() == 0)
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
            // Long configuration strings are not logged; only strings up to 1028 characters are
            // printed.
            if (voLog.enablePrintLog() && jsonString.length() <= 1028) {
                voLog.i("@@@VOCommonPlayerImpl", "string: %s", jsonString);
            }
            try {
                // Keys are checked in a fixed order and the first non-empty one wins. A string
                // with both audio_render_failed and UUIDPrefix only applies the first, and neither
                // reaches the native or log configuration.
                JSONObject jsonObject = new JSONObject(jsonString);
                String audioFailedInvokeName = "audio_render_failed";
                // optString gives an empty string for a missing key, so the length check, not the
                // null check, is what skips absent entries.
                String audioFailedCmd = jsonObject.optString(audioFailedInvokeName);
                if (null != audioFailedCmd && audioFailedCmd.length() > 0) {
                    voLog.e("@@@VOCommonPlayerImpl", "addConfiguration:" + audioFailedCmd);
                    // This re-enters setParameter on the same thread while holding the lock. It
                    // returns success even if setParameter reports an error, because that result
                    // is discarded.
                    setParameter(-0x7FFFFFEB, audioFailedCmd);
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                }

                String uuidv1Name = "UUIDPrefix";
                String uuidv1 = jsonObject.optString(uuidv1Name);
                if (uuidv1 != null && uuidv1.length() > 0) {
                    // A UUID prefix is stored process-wide through voOSUniqID and needs no loaded
                    // JNI library, so it succeeds even before the native side is ready.
                    voOSUniqID.setDrmUUIDPrefix(uuidv1);
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                }

                // If the JNI library is not loaded, nRet keeps this value and the log
                // configuration below is tried instead.
                nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
                if(mJNI != null && mJNI.mJNILoaded) {
                    // A return of 0 counts as accepted. Any other value, including the
                    // ERR_IMPLEMENT set above, hands the same string to voLog.AddConfigure, whose
                    // result becomes the final return.
                    nRet = mJNI.nativeAddConfiguration(jsonString);
                }
                // Fall back to the log configuration when the native side did not accept it
                if (nRet != 0)
                    nRet = voLog.AddConfigure(jsonString);
                return VO_OSMP_RETURN_CODE.valueOf(nRet);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } finally {
            mutex_.unlock();
        }
        return VO_OSMP_RETURN_CODE.valueOf(nRet);
    }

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

    @Override
    public VO_OSMP_RETURN_CODE setRTSPConnectionPort(final VOOSMPRTSPPort rtspPort) {
        mutex_.lock();
        try {
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            // The port object is passed to native code as is, without a null check on this side.
            int ret = mJNI.nativeSetRTSPConnectionPort(rtspPort);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOOSMPRTSPStatistics getRTSPStatistics() {
        VOOSMPRTSPStatistics rtspstats = null;
        mutex_.lock();
        try {
            // Unlike the setters, this getter reports an unloaded library by returning null, so
            // callers must null-check the result.
            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return null;
            }
            Object objRTSPStats;
            // The native result is cast to Parcel for parsing, so any other object type fails with
            // a ClassCastException while the lock is held.
            objRTSPStats = mJNI.nativeGetRTSPStatistics();
            rtspstats = new VOOSMPRTSPStatisticsImpl();
            ((VOOSMPRTSPStatisticsImpl)rtspstats).parse((Parcel)objRTSPStats);
            return rtspstats;

        } finally {
            mutex_.unlock();
        }

    }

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

    @Override
    public VO_OSMP_RETURN_CODE setHTTPVerificationInfo(final VOOSMPVerificationInfo verifInfo) {
        mutex_.lock();

        try {
            // The call is logged before the JNI check, so a failed attempt still leaves a trace of
            // which setter was called.
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPVerificationInfo");

            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

            // The verification info is handed straight to native code; this method does not
            // validate or copy it.
            int ret = mJNI.nativeSetHTTPVerificationInfo(verifInfo);
            return VO_OSMP_RETURN_CODE.valueOf(ret);

        } finally {
            mutex_.unlock();
        }

    }

    @Override
    public VO_OSMP_RETURN_CODE setHTTPHeader(String pHeader, String pData) {
        mutex_.lock();

        try {
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPHeader");

            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

            // Header name and data go to native code unchecked, so null handling depends on the
            // native side.
            int ret = mJNI.nativeSetHTTPHeader(pHeader, pData);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE setHTTPProxy(final VOOSMPHTTPProxy proxy) {
        mutex_.lock();

        try {
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPProxy");

            if (mJNI == null || false == mJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }

            // The proxy object is forwarded unchecked, in the same way as the verification info
            // and the headers.
            int ret = mJNI.nativeSetHTTPProxy(proxy);
            return VO_OSMP_RETURN_CODE.valueOf(ret);
        } finally {
            mutex_.unlock();
        }

    }

}
