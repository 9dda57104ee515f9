package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerTimeListener;
import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOPlayerConfig;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOSynchronousType;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each locked method takes mutex_ and refuses with VO_OSMP_ERR_UNINITIALIZE when the native
 * library is not loaded or the Java side is gone. It releases the lock in finally on every return
 * and exception.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {
    
	private VOCommonPlayerJNI mJNI = null;
	/**
	 * Null is reported as a destroyed player. Methods that forward to it check this first.
	 */
	private VOCommonPlayerJavaImpl mJavaImpl = null;
	private VOPlayerConfig mConfig = null;
	
	/**
	 * This lock is reentrant, so a thread that holds it may call another locked method of this
	 * class without blocking itself.
	 */
	private final ReentrantLock mutex_ = new ReentrantLock();

	
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableCardBoardVideo(boolean bEnable){
		try {
			mutex_.lock();
			// The library check comes first. Both checks give the same code, so the order only
			// decides which error is logged.
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if(null == mJavaImpl){
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			
			// The enablePrintLog guard skips building the message string when logging is off.
			if (voLog.enablePrintLog()) voLog.i2("enable " + (bEnable ? "true" : "false"));
			
			return mJavaImpl.enableCardBoardVideo(bEnable);
		} finally {
			mutex_.unlock();
		}
	}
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
	
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableRecording(boolean bEnable){
		try {
			mutex_.lock();
			// Only the Java side is used here, so the native library is not checked.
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
	
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAntiMirror(boolean enAble){
		try {
			mutex_.lock();
			// This goes straight to native code, so only the library check is made, not mJavaImpl.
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
	
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setSphericalVideoView(float heading, float pitch, float fov){
		// Local copy: this method runs without the lock
		VOCommonPlayerJavaImpl mJavaImpl = this.mJavaImpl;
		// The check and the call use the same snapshot, so clearing the field between them cannot
		// make the call below dereference null.
		if(null == mJavaImpl){
			voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		return mJavaImpl.setSphericalVideoView(heading, pitch, fov);
	}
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
	@Override
	public boolean isThumbnailAvailable(){
		try {
			mutex_.lock();
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				// False is also returned when the library is not loaded, so callers cannot tell
				// that case apart from having no thumbnails.
				return false;
			}
			return mJNI.nativeIsThumbnailAvailable();

		} finally {
			mutex_.unlock();
		}
	}
	@Override
	public VOOSMPType.VO_OSMP_THUMBNAILS_TYPE getThumbnailType(){
		try {
			mutex_.lock();
			// MAX is the value returned when the native library is unavailable.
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

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setTimeListener(VOCommonPlayerTimeListener timeListener) {
		// 69650: time callback parameter id
		return setParameter(69650, timeListener);
	}

	/**
	 * This method and the next two forward without mutex_ and without the null check on mJavaImpl
	 * that the methods above make.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAudioFocusManagement(boolean enableAudioFocusManagement) {
		return mJavaImpl.enableAudioFocusManagement(enableAudioFocusManagement);
	}

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE configureSynchronousPlayback(
			VOSynchronousType option, String serverIP) {
		return mJavaImpl.configureSynchronousPlayback(option, serverIP);
	}

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE limitBAbyViewSize(View view) {
		return mJavaImpl.limitBAbyViewSize(view);
	}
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

	@Override
	public int getLicenseLeftDays(){
		try {
			// This method does not take mutex_. It returns -1 when the library is missing, when
			// the parameter is null, or when anything throws.
			if(mJNI == null || !VOCommonPlayerJNI.mJNILoaded){
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
				return -1;
			}
			int result = -1;
			// 114: CHECK_LICENSE_DISPLAY option
			Object obj = getParameter(114);
			if(obj!=null){
				// This throws ClassCastException if the parameter is not an Integer, and the catch
				// below turns that into -1.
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
	
	private Boolean getBoolConfig(Boolean orignal, String tag){
		// The field is read once so the null check and the lookup see the same config.
		VOPlayerConfig mConfig = this.mConfig;
		if(mConfig == null)
			return orignal;
		Object obj = mConfig.valueForKey(tag);
		// Null and non-Boolean values both fall back to orignal, since instanceof is false for
		// null.
		if(obj instanceof Boolean)
			return (Boolean) obj;
		else
			return orignal;
	}
	
	private Object getObjConfig(Object orignal, String tag){
		VOPlayerConfig mConfig = this.mConfig;
		if(mConfig == null)
			return orignal;
		Object obj = mConfig.valueForKey(tag);
		// Any non-null value is returned as it is, whatever its type. Only a missing or null entry
		// yields orignal.
		return null != obj ? obj : orignal;
	}
	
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
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Environment.isExternalStorageRemovable())) {
            try {
            	// getExternalFilesDir may return null when storage is unavailable. The
            	// NullPointerException from getPath is caught and the path stays "/sdcard".
            	if(isVr)
            		_StoagePath = context.getExternalFilesDir("VR").getPath();
            	else
                _StoagePath = context.getExternalFilesDir(null).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File libFile = new File(_StoagePath);
        // An existing but empty directory still passes, since listFiles then returns an empty
        // array. Only a missing path, a non-directory or an unreadable one falls back to the
        // internal files dir.
        if (!libFile.exists() || libFile.listFiles() == null) {
            try {
                _StoagePath = context.getFilesDir().getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty path also falls back to the default here.
        if (null == _StoagePath || _StoagePath.length() <= 0) {
            _StoagePath = "/sdcard";
            return _StoagePath;
        }
        // Only this return adds the slash, e.g. ".../files" comes back as ".../files/". The early
        // returns give "/sdcard" with no slash.
        _StoagePath += "/";
        {
            Log.i("LogSystem", "Writing storage path is "+_StoagePath);
        }
        return _StoagePath;
    }

}
