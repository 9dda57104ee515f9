package com.telvinex.OSMPPlayerImpl;
import android.view.Surface;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

// Forwards player calls to the native JNI layer and the Java implementation,
// guarding each call with a shared lock.
public class VOCommonPlayerImpl implements VOCommonPlayer{
	/**
	 * When null, or when VOCommonPlayerJNI.mJNILoaded is false, native-backed calls return
	 * VO_OSMP_ERR_UNINITIALIZE, or null or false for queries.
	 */
	private VOCommonPlayerJNI mJNI = null;
	/**
	 * Null means the player is destroyed; calls routed here then return VO_OSMP_ERR_UNINITIALIZE.
	 */
	private VOCommonPlayerJavaImpl mJavaImpl = null;

    /**
     * Every forwarding call takes this lock and releases it in finally. Because it is reentrant, a
     * nested call on the same thread does not block itself.
     */
    private final ReentrantLock mutex_ = new ReentrantLock();
    
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setDRMFilePath(String drmFilePath) {
        mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;

            // The argument is checked before the JNI state, so a null or empty path returns
            // VO_OSMP_ERR_ARGUMENT even when the library is not loaded.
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
            // sCUID is not checked, so null or empty values go straight to native code.
            int iRet = mJNI.nativeSetAnalyticsFoundationCUID(sCUID);
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);

            return ret;
        } finally {
            mutex_.unlock();
        }
    }
    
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
            // The surface is handed to the Java implementation without a check, so null is passed
            // through.
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.setSurface(surface));

            return ret;
        } finally {
            mutex_.unlock();
        }
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleBoundingBox(int top,int left,int bottom,int right)
    {
        mutex_.lock();
        VOOSMPType.VO_OSMP_RETURN_CODE eRetCode = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        try {
            // Only UnsatisfiedLinkError is caught, and it is only logged, so a missing native
            // method does not throw. Any other throwable still propagates after finally releases
            // the lock.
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
        // Runs after the lock is released, so logging does not lengthen the time other calls wait
        // on mutex_.
        if (voLog.enablePrintLog()) {
            voLog.i("@@@VOCommonPlayerImpl", "nativeSetSubtitleBoundingBox: " + top +"," + left +"," + bottom +"," + right + ", RETURN: " + VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(eRetCode.getValue()));
        }
        
        return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(eRetCode.getValue());
    }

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

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsFoundationLocation(boolean bEnable) {
        mutex_.lock();
        try {
            // Routed to the Java implementation, so it depends on mJavaImpl being set rather than
            // on the JNI state.
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
    	    if (voLog.enablePrintLog()) {
    	        voLog.i2("enable " + (bEnable ? "true":"false"));
    	    }
    	    int iRet = mJavaImpl.enableAnalyticsFoundationLocation(bEnable); 
    	    VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);
    	    
    	    return ret;
        } finally {
            mutex_.unlock();
        }	
	}
	
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE openSource(long param1, VOOSMPType.VO_OSMP_SRC_FLAG param2) {
        mutex_.lock();
        try {
            // When logging is on, param2 is dereferenced here before any other check. param1
            // prints in hex, e.g. 255 as 0xFF.
            if (voLog.enablePrintLog()) {
                voLog.i2("source: 0x%X flag: %s", param1, param2.toString());
            }
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE; 
            }

            // Only the push-buffer flag reaches native code; every other flag returns
            // VO_OSMP_ERR_IMPLEMENT without opening anything.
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
    
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setHDCPPolicy(VOOSMPType.VO_OSMP_HDCP_POLICY policy) {
        mutex_.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
            if (null == mJNI || !VOCommonPlayerJNI.mJNILoaded) {
                voLog.e("@@@VOCommonPlayerImpl", "Fail to load JNI library");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            // A null policy throws NullPointerException here; finally still releases the lock.
            int iRet = mJNI.nativeSetHDCPPolicy(policy.getValue());
            ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);

            return ret;
        } finally {
            mutex_.unlock();
        }
    }
    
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
            // A null preference throws NullPointerException here; finally still releases the lock.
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

    @Override
    public String getFrameScrubbingThumbnail(int timeStamp) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                // Returns an empty string, not null, when the player is destroyed.
                return "";
            }
            if (voLog.enablePrintLog()) {
                voLog.i("@@@VOCommonPlayerImpl", "timeStamp: %d", timeStamp);
            }
            String strData = mJavaImpl.getFrameScrubbingThumbnail(timeStamp);
            return strData;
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
            
            
            // The flag sent on is whatever getBoolConfig yields for "VOAnalyticsExport", so the
            // caller's value can be replaced. The log line above shows the caller's value, not
            // this one.
            bEnableAnalyticsExport = getBoolConfig(bEnableAnalyticsExport, "VOAnalyticsExport");
            
            int iRet = mJavaImpl.enableAnalyticsExport(bEnableAnalyticsExport); 
            VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);
            
            return ret;
	    } finally {
	        mutex_.unlock();
	    }  
	}

    @Override
    public String getAnalyticsExportPacket() {
        mutex_.lock();
        String jsonStr = null;
        try {
            voLog.i("@@@VOCommonPlayerImpl", "getAnalyticsExportPacket");
            // Returns null while the library is unavailable; finally releases the lock before
            // either return.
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
            
            // The listener passed on comes from getObjConfig under "VOAnalyticsExportListener".
            // The cast throws ClassCastException if that yields an object of another type.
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
            
            // Reads the same config key as setAnalyticsExportListener.
            lisListener = (VOOSMPAnalyticsExportListener) getObjConfig(lisListener, "VOAnalyticsExportListener");
            
            int iRet = mJavaImpl.setAnalyticsVoExportListener(lisListener);
            
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(iRet);
        } finally {
            mutex_.unlock();
        }
    }
    
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitleAutoAdjustment(boolean enable) {
        mutex_.lock();
        // Declared before the try so it survives the catch. It stays VO_OSMP_ERR_IMPLEMENT when
        // the native method is missing, because the catch only logs.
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
	
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE enforceSoftwareVideoScaling(boolean enforce) {
        mutex_.lock();
        try {
            if (null == mJavaImpl) {
                voLog.e("@@@VOCommonPlayerImpl", "The player is destroyed.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            voLog.i("@@@VOCommonPlayerImpl", "enforceSoftwareVideoScaling");            
            // Routed to the Java implementation, so only mJavaImpl being set matters, not the JNI
            // state.
            return VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(mJavaImpl.enforceSoftwareVideoScaling(enforce));
        } finally {
            mutex_.unlock();
        }        
    }
    
    /**
     * Takes no lock, so an event can be delivered while another thread holds mutex_. Once
     * mJavaImpl is null, the event is dropped with an error log.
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

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setHWDecoderMaxResolution(int width, int height) {
		mutex_.lock();
		try {
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
				// Width and height are not range-checked here; zero or negative values reach
				// native code as given.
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

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setPlayIFrameOnly(boolean bEnable, float fSpeed) {
		mutex_.lock();
		try {
			if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
				if (voLog.enablePrintLog()) {
					voLog.i2("enable " + (bEnable ? "true":"false") + " speed " + fSpeed);
				}
				// fSpeed is not range-checked here and reaches native code as given.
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

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setPlayIFrameFPS(int frameRate) {
		mutex_.lock();
		try {
			if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
				// Checked only after the JNI state, so a negative rate reports
				// VO_OSMP_ERR_UNINITIALIZE when the library is not loaded. Zero is accepted and
				// passed to native code.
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
		
		// Reached only when the JNI layer is unavailable, so false here cannot be told apart from
		// a native answer of false.
		return false;
	}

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

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsAgentCUID(String sCUID) {
        mutex_.lock();
        try {
            if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
                if (voLog.enablePrintLog()) {
                    voLog.i2("cuid " + sCUID);
                }
                // sCUID is not checked, so null or empty values go straight to native code.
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
	
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setURLQueryString(String sQueryString) {
        mutex_.lock();
        try {
            if ((mJNI != null) && VOCommonPlayerJNI.mJNILoaded) {
                // The query string is not checked, so null or empty values go straight to native
                // code.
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
}
