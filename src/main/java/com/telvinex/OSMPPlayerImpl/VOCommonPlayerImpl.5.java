package com.telvinex.OSMPPlayerImpl;
import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Facade over the native player (mJNI) and a Java-side helper (mJavaImpl). Setters run under
 * mutex_. The count, availability, property and asset getters take no lock, so they can interleave
 * with a setter running on another thread.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {
    private VOCommonPlayerJNI mJNI = null;
    private VOCommonPlayerJavaImpl mJavaImpl = null;
    /**
     * Reentrant, so a thread that already holds it can call another locked method of this class
     * without deadlocking. Every lock() is paired with an unlock() in a finally block, and that
     * includes the early returns made inside try blocks.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setHTTPRetryTimeout(int timeout) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            voLog.i("@@@VOCommonPlayerImpl", "setHTTPRetryTimeout");

            // Both checks are needed. mJNI can be null, and the static mJNILoaded flag covers a
            // native library that failed to load. Either case returns VO_OSMP_ERR_UNINITIALIZE
            // without touching native code.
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
                // The enablePrintLog check skips building the message string when logging is off.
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

    @Override
    public int getVideoCount() {
        // On failure this returns the numeric value of VO_OSMP_ERR_UNINITIALIZE in place of a
        // count. Callers tell the two apart only by the value.
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
        return mJNI.nativeGetVideoCount();
    }

    @Override
    public int getAudioCount() {
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
        return mJNI.nativeGetAudioCount();
    }

    @Override
    public int getSubtitleCount() {
        voLog.i("@@@VOCommonPlayerImpl", "getSubtitleCount");
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
        return mJNI.nativeGetSubtitleCount();
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE selectMultiTracks(int[] checkedIndexes, int type) {
        // Takes no lock. A missing native layer is reported as uninitialized before the
        // not-implemented result below.
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        // Multi-track selection is not supported here
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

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

    @Override
    public boolean isVideoAvailable(int index) {
        // Uninitialized returns false, which is indistinguishable from a track that is simply
        // unavailable.
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return false;
        }
        return mJNI.nativeIsVideoAvailable(index);
    }

    @Override
    public boolean isAudioAvailable(int index) {
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return false;
        }
        return mJNI.nativeIsAudioAvailable(index);
    }

    @Override
    public boolean isSubtitleAvailable(int index) {
        voLog.i("@@@VOCommonPlayerImpl", "isSubtitleAvailable");
        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
            return false;
        }
        return mJNI.nativeIsSubtitleAvailable(index);
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE commitSelection() {
        VOOSMPType.VO_OSMP_RETURN_CODE result;
        mutex_.lock();
        try {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            } else {
                // Unlike the other setters, this log call is not gated by enablePrintLog.
                voLog.i2("");
                int retValue = mJNI.nativeCommitSelection();
                result = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(retValue);
            }
        } finally {
            mutex_.unlock();
        }
        return result;
    }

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

    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getVideoProperty(int index) {
        // Stays null when the native layer is unavailable, so callers must null-check the
        // property.
        VOCommonPlayerAssetSelection.VOOSMPAssetProperty result = null;

        if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
            voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
        } else {
            // The native result is cast to Parcel, so any other object type throws
            // ClassCastException here.
            Parcel parcel = (Parcel) mJNI.nativeGetVideoProperty(index);
            // A fresh wrapper is built on every call and nothing is cached, so each call reflects
            // the native state at that moment.
            VOOSMPAssetPropertyImpl property = new VOOSMPAssetPropertyImpl();
            property.parse(parcel);
            result = property;
        }
        return result;
    }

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

    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetIndex getPlayingAsset() {
        // Null when the native layer is unavailable. Otherwise the asset indexes are parsed from
        // the Parcel that the native layer returns.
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

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setDefaultAudioLanguage(String type) {
        VOOSMPType.VO_OSMP_RETURN_CODE result;

        mutex_.lock();

        try {
            // These language setters depend only on mJavaImpl, not on the native library. They can
            // therefore succeed while mJNI is null or the library is not loaded.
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
        // Preset to VO_OSMP_ERR_IMPLEMENT so that if the native method is missing (the
        // UnsatisfiedLinkError caught below), the caller gets "not implemented" and no error
        // propagates.
        int trimResult = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
        mutex_.lock();
        try
        {
            if (mJNI == null || VOCommonPlayerJNI.mJNILoaded == false) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                // Returning inside try still runs the finally block, so the lock is released on
                // this path too.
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

        // Logging happens after unlock, so building and writing the message does not lengthen the
        // time the lock is held.
        if(voLog.enablePrintLog()){
            voLog.i("@@@VOCommonPlayerImpl", "_> nativeEnableSubtitle: " + value + ", RETURN: " + VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(trimResult));
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(trimResult);
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleTrim(String fontfacename) {
        // This mJavaImpl check runs before the lock is taken, unlike the other mJavaImpl-based
        // setters, which check after locking.
        if (null == mJavaImpl){
            voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }

        // The call below always overwrites this unless it throws. In that case the exception
        // propagates and this initial value is never returned.
        int retValue = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();

        mutex_.lock();

        try
        {
            if(voLog.enablePrintLog()){
                voLog.i("@@@VOCommonPlayerImpl", "setSubtitleTrim: __" + fontfacename + "__");
            }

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

                // Logs the raw native int before it is mapped to a return code, so codes that
                // valueOf does not name still show up in the log.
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

        
    }
