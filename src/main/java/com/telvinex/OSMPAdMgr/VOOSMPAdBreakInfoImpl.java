/*
 * Holds an immutable description of one ad break: its position type, the number of standalone ads,
 * and whether it contains an ad pod, all fixed by the constructor.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

class VOOSMPAdBreakInfoImpl implements VOOSMPAdBreakInfo {
    private static final String TAG = "@@@VOOSMPAdBreakInfoImpl";
    private VOOSMP_AD_BREAK_TYPE      mBreakType      = null;
    private int                       mNumStandaloneAd= 0;
    private boolean                  mHasAdPod       = false;

    public VOOSMPAdBreakInfoImpl (VOOSMP_AD_BREAK_TYPE type, int numAd, boolean bPod) {
    	mBreakType = type;
    	mNumStandaloneAd = numAd;
    	mHasAdPod  = bPod;
    }
    
	/**
	 * Maps integer break codes to positions; VO_OSMP_AD_BREAK_TYPE_MAX, with value -1, is the
	 * result for an unmatched code.
	 */
	enum VOOSMP_AD_BREAK_TYPE {
		VO_OSMP_AD_BREAK_PRE_ROLL(0),
		VO_OSMP_AD_BREAK_MID_ROLL(1),
	    VO_OSMP_AD_BREAK_POST_ROLL(2),
		VO_OSMP_AD_BREAK_TYPE_MAX(-1); 

	    private int mValue;
	    VOOSMP_AD_BREAK_TYPE(int id) {
			mValue = id;
		}
	    public int getValue() {
			return mValue;
		}
	    /**
	     * Overloads the compiler-generated valueOf(String). A linear search returns the first
	     * constant whose value equals id, and an unknown id such as 5 is logged in hex and yields
	     * VO_OSMP_AD_BREAK_TYPE_MAX.
	     */
	    public static VOOSMP_AD_BREAK_TYPE valueOf(int id){
	    	for (int i= 0; i < VOOSMP_AD_BREAK_TYPE.values().length ; i++) {
				if (VOOSMP_AD_BREAK_TYPE.values()[i].getValue() == id)	return VOOSMP_AD_BREAK_TYPE.values()[i];
			}
			voLog.e(TAG, "VOOSMP_AD_BREAK_TYPE does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_AD_BREAK_TYPE_MAX;
	    }
	}

	/**
	 * For a VO_OSMP_AD_BREAK_TYPE_MAX or null break type, isPreroll, isMidroll and isPostroll all
	 * return false.
	 */
	@Override
	public boolean isPreroll() {
		return (mBreakType == VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_PRE_ROLL);
	}

	@Override
	public boolean isPostroll() {
		return (mBreakType == VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_POST_ROLL);
	}

	@Override
	public boolean isMidroll() {
		return (mBreakType == VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_MID_ROLL);
	}

	@Override
	public boolean hasAdPod() {
		return (mHasAdPod);
	}

	@Override
	public int getNumStandaloneAd() {
		return (mNumStandaloneAd);
	}

}
