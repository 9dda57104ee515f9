/*
 * Keeps a copy of the ad cue point times passed to setAdCuePoints and hands them out through
 * getAdCuePoints.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

class VOOSMPAdCuePointsInfoImpl implements VOOSMPAdCuePointsInfo {
    private static final String TAG = "@@@VOOSMPAdCuePointsInfoImpl";
    private float[]      mAdCuePoints     = null;

    public VOOSMPAdCuePointsInfoImpl() {
    }
    
    public void setAdCuePoints(float[] values) {
    	// Null or empty input returns early and keeps any earlier array instead of clearing it.
    	if (values == null || values.length == 0) return;
    	
    	int	sz = values.length;
    	voLog.i(TAG, "setAdCuePoints: " + sz);
    	
    	mAdCuePoints = new float[sz];
    	for (int i = 0; i < sz; i++) {
    		mAdCuePoints[i] = values[i];
    		voLog.i(TAG, "mAdCuePoints[" + i + "] = " + mAdCuePoints[i]);
    	}
    }
    
	/**
	 * Returns the stored array itself, or null before any non-empty set.
	 */
	@Override
	public float[] getAdCuePoints() {
		return mAdCuePoints;
	}

}
