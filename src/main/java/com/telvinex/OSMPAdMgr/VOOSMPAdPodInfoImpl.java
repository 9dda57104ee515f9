/*
 * Carries the number of ads in a pod, fixed at construction.
 */
package com.telvinex.OSMPAdMgr;

class VOOSMPAdPodInfoImpl implements VOOSMPAdPodInfo {
    private int mNumAd = 0;

    public VOOSMPAdPodInfoImpl (int numAd) {
    	mNumAd = numAd;
    }
    
	@Override
	public int getNumAd() {
		return mNumAd;
	}

}
