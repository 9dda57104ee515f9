package com.telvinex.AppPlayerCommonFeatures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.Preference;

import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * CAdFlowManager, used to do Ad.
 */
public class CAdFlowManager {
	/**
	 * Every method here is empty or returns a fixed value, so no ad flow runs and no listener is
	 * ever called.
	 */
	private static final String TAG = "@@@CAdFlowManager";
	/**
	 * AdSeekBarListener
	 */
	public interface AdSeekBarListener {

		/**
		 * No method of this interface is ever called from this class.
		 */
		void setMaxTime(long max);
		void setMinTime(long min);
		void setAdCuePoints(float[] cuePoints);
	}

	/**
	 * Constructor for CAdFlowManager.
	 * @param context MainActivity.
	 * @param appBehaviorManager appBehaviorManger
	 */
	public CAdFlowManager(Context context, AppBehaviorManager appBehaviorManager)
	{
	}

	/**
	 * unInit
	 */
	public void unInit() {
	}

	/**
	 * setBasePlayerContext
	 * @param context player context
	 */
	public void setBasePlayerContext(Context context) {
	}

	/**
	 * setAdSeekBarListener
	 * @param adSeekBarListener seekbar listener
	 */
	public void setAdSeekBarListener(AdSeekBarListener adSeekBarListener) {
	}

	/**
	 * setSDKPlayer
	 * @param commonPlayer player
	 * @return VO_OSMP_RETURN_CODE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setSDKPlayer(VOCommonPlayer commonPlayer) {
		// Always returns VO_OSMP_ERR_IMPLEMENT, and the player is not kept.
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	/**
	 * setUIListener
	 * @param uiListener APPUIEventListener
	 */
	public void setUIListener(UIPlayer.APPUIEventListener uiListener) {
	}

	/**
	 * start to play
	 * @param contentURL source url
	 * @return return code
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE start(UIPlayer SDKLayoutObject, String contentURL) {
		// Reports success without starting anything. The layout object and URL are ignored.
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * notify Configuration Changed
	 * @return return code
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE notifyConfigurationChanged(Configuration newConfig) {
		// Always reports success, and the configuration is ignored.
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * setSurfaceChangeFinished
	 */
	public void setSurfaceChangeFinished() {

	}

	/**
	 * skip Ad
	 */
	public void skipAd()
	{

	}

	/**
	 * get Ad Position
	 * @return the current ad time
	 */
	public long getAdPosition() {
		// Always -1, meaning no ad position. getAdDuration likewise always gives 0.
		return -1;
	}

	/**
	 * get Display Message
	 * @return the display message
	 */
	public String getDisplayMessage() {
		// Always an empty string, never null.
		return "";
	}

	/**
	 * notify Click Through
	 */
	public void notifyClickThrough() {

	}

	/**
	 * notify Full screen
	 */
	public void notifyFullscreen() {
	}

	/**
	 * notify Exit Full screen
	 */
	public void notifyExitFullscreen() {

	}

	/**
	 * notify Unmute
	 */
	public void notifyUnmute() {
	}

	/**
	 * notify Mute
	 */
	public void notifyMute() {
	}

	/**
	 * notify App Foreground Background Change
	 * @param isToBackground true when the app goes to the background
	 */
	public void notifyAppFgBgChange(boolean isToBackground) {
	}

	/**
	 * get Ad Duration
	 * @return duration
	 */
	public long getAdDuration() {
		// Always 0, whatever the state.
		return 0;
	}

	/**
	 * onStop should be called in onStop in MainActivity.
	 */
	public void onStop() {

	}

	/**
	 * onResume should be called in onResume in MainActivity.
	 * @param ac current activity
	 */
	public void onResume(Activity ac) {

	}

	/**
	 * onPause should be called in onPause in MainActivity.
	 */
	public void onPause() {

	}

	/**
	 * onActivityResult
	 * @param requestCode request code
	 * @param resultCode  result Code
	 * @param data intent
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * onPreferenceChange
	 * @param preference preference
	 * @param newValue  parameter
	 */
	public void onPreferenceChange(Preference preference, Object newValue) {
	}

	/**
	 * use to enable NielsenOptOut.
	 * @param parentActivity parentActivity
	 */
	public void NielsenOptOut(Activity parentActivity) {
	}
}
