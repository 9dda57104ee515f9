/*
 * Wraps a voSphericalVideoViewImpl built from a Context and forwards start, stop, pause and resume
 * to its tracking calls. When no Context is given or creation returns null, the impl stays null,
 * and each of these calls logs that and returns without acting, so callers need not check first.
 */
package com.telvinex.OSMPSensor;

import android.content.Context;

import com.telvinex.AppPlayerCommonFeatures.voLog;

public class voSphericalRotation {
	private static final String TAG = "voSphericalRotation";
	private Context mContext = null;
    private voSphericalVideoViewImpl mSphericalImpl = null;

    public voSphericalRotation(Context context) {
    	if (context != null) {
    		mContext = context;
    		mSphericalImpl = voSphericalVideoViewImpl.createFromContext(context);
    	}
    	
		// Also reached for a null context, so that case is logged as a failed creation too.
		if (mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "failed to create instance of " + TAG);
			}
		}    
    }

	public void start() {
		if(mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "mSphericalImpl is null");
			}
			
			return;
		}
		
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "sensor start");
		}
		
		mSphericalImpl.startTracking();
	}

	public void stop() {
		if(mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "mSphericalImpl is null");
			}
			
			return;
		}
		
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "sensor stop");
		}
		
		mSphericalImpl.stopTracking();
	}

	public void pause() {
		if(mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "mSphericalImpl is null");
			}
			
			return;
		}
		
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "sensor pause");
		}
		
		mSphericalImpl.pauseTracking();
	}

	public void resume() {
		if(mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "mSphericalImpl is null");
			}
			
			return;
		}

		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "sensor resume");
		}
		
		mSphericalImpl.resumeTracking();
	}

	/**
	 * Returns null when construction failed, so callers must check before use.
	 */
	public voSphericalVideoViewImpl getSphericalImpl() {
		return mSphericalImpl;
	}
}
