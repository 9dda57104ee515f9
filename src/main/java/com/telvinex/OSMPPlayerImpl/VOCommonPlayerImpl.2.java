package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_COLORTYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RENDER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import java.util.concurrent.locks.ReentrantLock;

// Player control methods, each guarded by a lock and delegating to the Java
// or JNI implementation.
public class VOCommonPlayerImpl implements VOCommonPlayer
{
	/**
	 * Either delegate may be null; each method checks the one it uses and returns
	 * VO_OSMP_ERR_UNINITIALIZE instead of calling through.
	 */
	private VOCommonPlayerJNI mJNI = null;
	private VOCommonPlayerJavaImpl mJavaImpl = null;
	/**
	 * One lock serializes every player call, so that native and Java state change together. Being
	 * reentrant, it can be taken again by the thread already holding it.
	 */
	private final ReentrantLock mutex_ = new ReentrantLock();
	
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
		VO_OSMP_RETURN_CODE nRet;
		// The lock is taken before the try so that finally only releases a lock that is held.
		// Early returns inside the try still unlock.
		mutex_.lock();
		try
		{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			if (voLog.enablePrintLog()) {
				// Logging is guarded so the varargs are not built when logging is off. A null
				// openParam is logged as zeros rather than dereferenced.
				voLog.i2("url: %s, flag: %d, type: %d, openParam: getDecoderType: %d - getDuration: %d - getFileSize: %d", url, flag.getValue(), type.getValue(), (openParam !=null) ? openParam.getDecoderType() : 0, openParam == null ? 0L : openParam.getDuration(), (openParam != null) ? openParam.getFileSize() : 0L);
			}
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
		VO_OSMP_RETURN_CODE ret;
		mutex_.lock();
		try
		{
			if (voLog.enablePrintLog()) {
				voLog.i2("url: %s", url);
			}
			// The Java side prepares first. Any code other than VO_OSMP_ERR_NONE is returned
			// unchanged and the native prepare is skipped, so native prepare runs only after Java
			// prepare succeeds.
			VO_OSMP_RETURN_CODE jretCode = mJavaImpl.prepare(openParam);
			if (jretCode != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
				voLog.i2("Currently not support this DRM type");
				return jretCode;
			}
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
		int ret;
		mutex_.lock();
		try
		{
			// The JNI check comes before the Java check, so a missing native library reports
			// VO_OSMP_ERR_UNINITIALIZE even when the Java side exists.
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if (mJavaImpl == null)
				{
					voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
				}

				voLog.i2("");
				// The Java side is closed and its ID3 state reset before the native close. The
				// result is taken only from nativeClose, so Java-side failures here do not change
				// the returned code.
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
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				voLog.i2("");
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
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				voLog.i2("");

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
		voLog.i2("");
		// The log line is written here and the work is done in sp_Pause, which takes the lock
		// itself. Calling sp_Pause directly skips only this log line.
		VO_OSMP_RETURN_CODE ret = sp_Pause();
		return ret;
	}

	public VO_OSMP_RETURN_CODE sp_Pause()
	{
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				ret = mJNI.nativePause();
				if(voLog.enablePrintLog()) {
					// The native code is logged in hex before it is mapped to an enum.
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
		// This starts at 0 because an exception from nativeStop is only logged, and the method
		// then returns the code for 0 rather than propagating the exception.
		int ret = 0;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				voLog.i2("");

				try {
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
		// The uninitialized code is widened to long on the failure path, so callers get a numeric
		// code in place of a position result.
		int value = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if(voLog.enablePrintLog()) {
					voLog.i2("msec: %d", msec);
				}
				// The native result is returned as a raw long with no mapping to
				// VO_OSMP_RETURN_CODE.
				long ret = mJNI.nativeSetPosition(msec);
				return ret;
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
		int value = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				// This does the same as setPosition but does not log msec.
				long ret = mJNI.nativeSetUTCPosition(msec);
				return ret;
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
		// The same level is applied to both channels through the two-argument overload.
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

		mutex_.lock();
		try{
			VO_OSMP_RETURN_CODE ret;

			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}

			// Volume is handled entirely on the Java side; no JNI check is made here.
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

	@Override
	public VO_OSMP_RETURN_CODE suspend(boolean keepAudio)
	{
		mutex_.lock();
		try
		{
			// Both delegates are checked before anything is suspended, so a missing Java side
			// leaves the native side untouched.
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if (mJavaImpl == null)
				{
					voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
				}
				// Native suspend runs before the Java suspend. Only the native code is returned.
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
			// Resume goes only through the Java side. sv is passed through untyped.
			ret = mJavaImpl.resume(sv);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		finally
		{
			mutex_.unlock();
		}
	}
	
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
			// The Java result is returned as is, without mapping from int.
			return mJavaImpl.setSurfaceChangeFinished();
		}
		finally
		{
			mutex_.unlock();
		}
	}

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

	@Override
	public VO_OSMP_RETURN_CODE redrawVideo()
	{
		// This always returns VO_OSMP_ERR_IMPLEMENT without taking the lock.
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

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
			// The Java side returns an int that is mapped to an enum here.
			return VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setScreenBrightnessMode(mode));
		}finally{
			mutex_.unlock();
		}
	}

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

	@Override
	public VO_OSMP_RETURN_CODE startSEINotification(int interval)
	{
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				// interval is passed through unchanged; no range check is made here.
				return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeStartSEINotification(interval));
			} else {
				voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
			}
		}
		finally
		{
			mutex_.unlock();
		}
		// This is reached only when the JNI check fails, because the success branch returns from
		// inside the try.
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	}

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

	@Override
	public VO_OSMP_RETURN_CODE updateSourceURL(String url) {
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				if(voLog.enablePrintLog()) {
					// The url is concatenated only when logging is on.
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

	@Override
	public VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval,VOOSMPAnalyticsFilter filter)
	{
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				// filter is passed to native unchanged, including when it is null.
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
		int ret;
		mutex_.lock();
		try
		{
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded)
			{
				// data is handed to native as is; null or empty arrays are not checked here.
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
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			// The enum is reduced to its numeric value before it crosses to the Java
			// implementation.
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
		mutex_.lock();
		try{
			if (mJavaImpl == null)
			{
				voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
			}
			// Render type is applied only on the Java side.
			return mJavaImpl.setRenderType(render);
		}finally{
			mutex_.unlock();
		}
	}

}
