package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * Implemented by the application to receive ad events.
 */
public interface VOOSMPAdEventListener {

    /** the event type */
    enum VO_OSMP_AD_EVENT_ID {
    	/** The ad pre-roll, mid-roll, or post-roll breaks have started. */
    	VO_OSMP_AD_EVENT_AD_BREAK_START(0),
    	/** The ad pre-roll, mid-roll, or post-roll breaks have completed. */
    	VO_OSMP_AD_EVENT_AD_BREAK_END(1),
    	/** This is fired when the ad pod first begins playback. */
		VO_OSMP_AD_EVENT_AD_POD_START(2),
    	/** This is fired when the ad pod completes playback. */
		VO_OSMP_AD_EVENT_AD_POD_END(3),
    	/** This is fired when an ad begins playback. */
		VO_OSMP_AD_EVENT_AD_START(4),
    	/** This is fired when an ad completes playback. */
		VO_OSMP_AD_EVENT_AD_END(5),
    	/** CuePoint is requested by player. */
		VO_OSMP_AD_EVENT_AD_CUE_POINTS(6),
    	/** To get additional SDK event information*/
		VO_OSMP_AD_EVENT_SDK_EVENT(7),
    	/** The inexistence of VAST tag of mid-roll*/
		VO_OSMP_AD_EVENT_NO_AD_VAST(8),
		/**
		 * Fallback returned by valueOf for unknown ids; it is not a real event.
		 */
		VO_OSMP_AD_EVENT_ID_MAX(-1);
		
	    private int mValue;
	    VO_OSMP_AD_EVENT_ID(int id) {
			mValue = id;
		}
	    public int getValue() {
			return mValue;
		}
	    /**
	     * Overload taking the int value. It matches by linear search and never returns null: an
	     * unknown id is logged in hex and gives ID_MAX.
	     */
	    public static VO_OSMP_AD_EVENT_ID valueOf(int id){
	    	for (int i= 0; i < VO_OSMP_AD_EVENT_ID.values().length ; i++) {
				if (VO_OSMP_AD_EVENT_ID.values()[i].getValue() == id)	return VO_OSMP_AD_EVENT_ID.values()[i];
			}
			voLog.e("@@@VOOSMPAdEventListener", "VO_OSMP_AD_EVENT_ID does not match. id = " + Integer.toHexString(id));
			return VO_OSMP_AD_EVENT_ID_MAX;
	    }
    }	
	
	 /**
     * Notify the application about an ad event.
     *
     * @param id Ad event ID
     * @param adEvent Ad event infos
     * @return VO_OSMP_AD_RETURN_CODE  value
     */
	 VOOSMPAdType.VO_OSMP_AD_RETURN_CODE onAdEvent(VO_OSMP_AD_EVENT_ID id, VOOSMPAdEventInfo adEvent);

}
