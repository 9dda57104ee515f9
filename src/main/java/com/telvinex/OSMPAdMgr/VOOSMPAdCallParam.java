package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.view.View;

/**
 * The parameter for starting ad call.
 *
 */
public class VOOSMPAdCallParam {
	private String mAdCallUrl = null;
	/**
	 * No default; null until set. A null type makes getView and getContext use the UI settings.
	 */
	private VOOSMPAdType.VO_OSMP_AD_CALL_TYPE mAdCallType;
	private VOOSMPAdIMASettings mIMASettings = null;
	private VOOSMPAdUISettings mUISettings = null;
	
	public VOOSMPAdCallParam() {
	}
	
	public String getAdCallUrl() {
		return mAdCallUrl;
	}	
	
	public VOOSMPAdType.VO_OSMP_AD_CALL_TYPE getAdCallType() {
		return mAdCallType;
	}
	
	/**
	 * Sets up adCallUrl. It needs to be set before the
	 * Ad manager prepared to call ad.
	 * @param adCallUrl
	 * @return VO_OSMP_AD_RETURN_CODE
	 */
	public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdCallUrl(String adCallUrl) {
		// No checks are made. Null clears the value and the call still returns ERR_NONE, as do the
		// other setters.
		mAdCallUrl = adCallUrl;
		return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
	}

	/**
	 * Sets up ad call type, need to be set before the Ad manager prepared to call ad.
	 * @param adCallType
	 * @return VO_OSMP_AD_RETURN_CODE
	 */
	public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdCallType(VOOSMPAdType.VO_OSMP_AD_CALL_TYPE adCallType) {
		mAdCallType = adCallType;
		return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
	}
	
	/** 
	 * Sets up IMA settings, need to be set if type is IMA, and before the Ad manager prepared to call ad.
	 * @param setIMASettings
	 * @return VO_OSMP_AD_RETURN_CODE
	 */
	public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setIMASettings(VOOSMPAdIMASettings setIMASettings) {
		mIMASettings = setIMASettings;
		return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
	}
	
	/** sets UI settings
	 * @param uiSettings
	 * @return VO_OSMP_AD_RETURN_CODE
	 */
	public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setUISettings(VOOSMPAdUISettings uiSettings) {
		mUISettings = uiSettings;
		return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
	}

	/** 
	 * Gets the view which is from VOOSMPAdIMASettings or VOOSMPAdUISettings
	 * IMA will use the VOOSMPAdIMASettings's view, other type will use the view from
	 * VOOSMPAdUISettings.
	 * @return View
	 */
	public View getView() {
		// IMA settings are used only when they are set. A null IMA settings object falls back to
		// the UI settings' video view even for IMA. A set one is used even if its view is null.
		if (mAdCallType == VOOSMPAdType.VO_OSMP_AD_CALL_TYPE.VO_OSMP_AD_CALL_IMA
				&& mIMASettings != null ) {
			return mIMASettings.getView();
		} else {
			if (mUISettings != null) {
				return mUISettings.getVideoView();
			}
		}
		// Reached when neither settings object is available.
		return null;
	}
	
	/** Gets the context  
	 * IMA will use the context from VOOSMPAdIMASettings, for other types use the context from
	 * VOOSMPAdUISettings.
	 * @return Context
	 */
	public Context getContext() {
		// Same selection rule as getView, so view and context always come from the same settings
		// object.
		if (mAdCallType == VOOSMPAdType.VO_OSMP_AD_CALL_TYPE.VO_OSMP_AD_CALL_IMA
				&& mIMASettings != null ) {
			return mIMASettings.getContext();
		} else {
			if (mUISettings != null) {
				return mUISettings.getContext();
			}
		}
		return null;
	}
	
	/** 
	 * Gets the UI define string.
	 * @return String
	 */
	public  String getVPAIDUIConfiguration(){
		// Returns an empty string, not null, when UI settings are absent.
		return mUISettings != null ? mUISettings.getVPAIDUIConfiguration():"";
	}

}
