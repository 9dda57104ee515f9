/*
 * Offers Nielsen-named hooks that do nothing: both parameter getters return null, every other
 * method returns at once, and the constructor keeps no reference to the flow manager.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.app.Activity;
import android.content.Intent;

import com.telvinex.OSMPAdMgr.VOOSMPAdInfo;
import com.telvinex.OSMPAdMgr.VOOSMPTrackingEventInfo;
import com.telvinex.OSMPAdMgr.VOOSMPTrackingEventListener;

import java.util.HashMap;

public class AdFlowNielsen {
	private static final String TAG = "@@@AdFlowNielsen";
	
	public AdFlowNielsen(CAdFlowManager parentCaflowMgr) {	}

	/**
	 * Returns null, not an empty map, so any caller must handle null.
	 */
	public HashMap<String, Object> getNielsenEnableSDKParams()
	{
		return null;
	}
	public HashMap<String, Object> getNielsenPlaylistSDKParams()
	{
		return null;
	}	

	public void onTrackingEventForNielsen(VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID eventId, VOOSMPTrackingEventInfo eventInfo, VOOSMPAdInfo adInfo)
	{
		return;
	}

	public void notifyAppFgBgChange(boolean appOnBackground)
	{
		return;
	}
	
	public void NielsenOptOut(Activity parentActivity)
	{
		return;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return;
	}
	
}
