package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.graphics.Rect;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPAudioDolbyFeatures;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayer.VOPlayerConfig;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSUniqID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every lock-taking method holds mutex_ for its whole body and unlocks in finally, so early
 * returns and exceptions always release it. A call guards either on the native library (mJNI
 * present and mJNILoaded) or on mJavaImpl, and returns VO_OSMP_ERR_UNINITIALIZE when its guard
 * fails.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {

	private Context 			context_;
	
	/**
	 * Checked together with mJNILoaded before every native call; a null mJNI and a library that
	 * failed to load are handled the same way.
	 */
	private VOCommonPlayerJNI	mJNI = null;
	/**
	 * Null means the player is destroyed; calls routed to it return VO_OSMP_ERR_UNINITIALIZE.
	 */
	private VOCommonPlayerJavaImpl mJavaImpl = null;
   	private VOPlayerConfig mConfig = null;
    /**
     * Reentrant, so a locked method can call another locking method on the same thread without
     * deadlock.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();
	
/////////////////////////////// SETTERS////////////////////////////////////////////

    /** (non-Javadoc)
     * @see com.telvinex.OSMPPlayer.VOCommonPlayer#enableDeblock(boolean)
     */
    @Override
    public VO_OSMP_RETURN_CODE enableDeblock(boolean value) {
    	// valueOf converts the native integer result into the return-code enum; the same pattern
    	// is used by every native setter below.
    	mutex_.lock();
    	try {
	    	if(mJNI == null || !mJNI.mJNILoaded) {
	    		voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
	    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
	    	}
	
	    	// The check skips building the log string when printing is off.
	    	if(voLog.enablePrintLog())
	    		voLog.i2("enable " + (value?"true":"false"));
	    	int ret = mJNI.nativeEnableDeblock(value);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
    	}
    	finally {
    		mutex_.unlock();
    	}
    }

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
    		voLog.i("@@@VOCommonPlayerImpl", "VOCommonPlayerImpl setDeviceCapabilityByFile ");
	    	// The library check runs before the argument check, so with the library not loaded
	    	// even a null filename reports VO_OSMP_ERR_UNINITIALIZE rather than
	    	// VO_OSMP_ERR_ARGUMENT.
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
	        // DRM setup needs both the native library and the Java side, so either guard fails the
	        // call with VO_OSMP_ERR_UNINITIALIZE before any DRM state changes.
	        boolean wartermarkstatus = false;
	        // 156: watermark support flag
	        Object result = getParameter(156);
	        if(result == null){
	            voLog.i2("getParameter return null pointer");
	        } else{
	            // The cast assumes getParameter hands back an Integer for this key; any other type
	            // throws ClassCastException here, and mutex_ is still released by the finally
	            // block.
	            int wartermarkflag = (Integer)result;
	            // Only the exact value 1 turns the watermark on; any other integer, like a null
	            // result, leaves it off.
	            wartermarkstatus = (wartermarkflag==0x01)?true:false;
	            voLog.i2("Water mark support status is %s", ((wartermarkstatus==true)?"on":"off"));
	               
	        }
	    	
	    	int ret = mJNI.nativeSetDRMLibrary(library_name, api_name);


            // Post-processing is switched on only for the API name "voGetVerimatrixDRMAPI" with
            // the watermark on. Every other case, including a null api_name, calls the disable
            // path, so a setting left from an earlier call is cleared.
            if(api_name != null && api_name.equals("voGetVerimatrixDRMAPI") && wartermarkstatus == true)
            {
                 mJavaImpl.enableVerimatrixPostProcessVideo(true);
            }
            else
            {
                  mJavaImpl.enableVerimatrixPostProcessVideo(false);
            }
            // context_ is passed straight to voOSUniqID to build the identifier sent to the native
            // layer.
            voOSUniqID id = new voOSUniqID(context_);
	    	String UID = id.getDrmUUIDString();

	    	// The identifier is sent whatever nativeSetDRMLibrary returned. The code handed back
	    	// to the caller comes only from nativeSetDRMLibrary.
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
    	mutex_.lock();
    	try {
	    	// Unlike the mJavaImpl calls that return a code directly, setDRMAdapter here yields an
	    	// integer that is mapped through valueOf.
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
	    	// The identifier is ignored and nothing is stored; the lock is taken only to match the
	    	// other setters.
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
    	// Takes no lock itself; setInitialBufferingTime locks, so the deprecated name behaves
    	// identically.
    	return setInitialBufferingTime(time);
    }

    /**
     * Set the initial buffering time.
     * @param time in milliseconds
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setInitialBufferingTime(int time) {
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
    	// Delegates without locking; setMaxBufferingTime takes mutex_.
    	return setMaxBufferingTime(time);
    }

    /**
     * Set the max buffering time.
     * @param time in milliseconds
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setMaxBufferingTime(int time) {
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
    	// Delegates without locking; setPlaybackBufferingTime takes mutex_.
    	return setPlaybackBufferingTime(time);
    }

    /**
     * Set the back buffering time.
     * @param time in milliseconds
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE setBackBufferTime(int time) {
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
    	mutex_.lock();
    	try {
    		// Stored under the lock so that other locked methods see a whole reference. null is
    		// accepted and replaces any earlier config.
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
		setParameter(268, features.endPoint.getValue());
		// These writes are plain setParameter calls with no mutex_ taken around the group, so
		// another thread's calls can fall between them. Their results are discarded, and the
		// method always reports VO_OSMP_ERR_NONE. A null features throws NullPointerException
		// before anything is written.
		setParameter(269, features.postprocessing ? 1 : 0);
		setParameter(270, features.dialogueEnhancementLevel);
		// This flag maps to 2 when on and 1 when off, unlike the other booleans here, which map to
		// 1 and 0.
		setParameter(271, features.dualDecodingAndMixing ? 2 : 1);
		setParameter(274, features.mixingBalance);
		setParameter(272, features.inputMode.getValue());
		setParameter(273, features.program.getValue());
		setParameter(275, features.enableJOC ? 1 : 0);
		
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

    /**
     * Enable(connect) the audio effect system or not.
     * @param value Enable the audio effect system or not.
     * @return Success or failure.
     */
    @Override
    public VO_OSMP_RETURN_CODE enableAudioEffect(boolean value) {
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

			// Both bounds go to the native layer as given; no check here that lower is below
			// upper.
			int ret = mJNI.nativeSetLowLatencyBufferingThreshold(lower, upper);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		finally
		{
			mutex_.unlock();
		}
	}

////////////////////////////////////////////////////////////////////////////////////
	
}
