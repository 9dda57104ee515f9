package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType;

/** IMA SDK Settings used in AdRequest
 *  You can set the active view of application for IMA.
 *  IMA UI will be added to this view
 *
 */
public class VOOSMPAdIMASettings {
	
	/**
	 * Both are null until set. VOOSMPAdCallParam falls back to UI settings only when this whole
	 * object is null, not when one of these fields is.
	 */
	private View        mView 		= null;
	private Context     mContext     	= null;

	public VOOSMPAdIMASettings() {

	}
	
	/**
	 * Sets the view.
	 * 
	 * @param view	It's used by IMA for ad UI.
	 * @return VOOSMP_RETURN_CODE  value
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setView(View view) {
		// No checks are made; null is accepted and ERR_NONE is always returned.
		mView = view;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	public View getView() {
		return mView;
	}
	
	/**
	 * Sets the context.
	 * 
	 * @param context	It's used by IMA etc.
	 * @return VOOSMP_RETURN_CODE  value
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setContext(Context context) {
		mContext = context;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	public Context getContext() {
		return mContext;
	}
	
}
