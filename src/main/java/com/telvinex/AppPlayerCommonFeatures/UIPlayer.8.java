package com.telvinex.AppPlayerCommonFeatures;
import android.content.SharedPreferences;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppUI.AssetDialog;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOCommonPlayerSubtitle;
import com.telvinex.OSMPPlayer.VOOSMPAudioDolbyFeatures;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.Arrays;

public class UIPlayer
{
	// [start] Member Definition
	private static SharedPreferences m_spMain = null;
	private VOCommonPlayerControl m_osmpControl = null;
	private VOCommonPlayerConfiguration m_osmpConfiguration = null;
	private VOCommonPlayerSubtitle m_osmpSubtitle = null;
	private AppBehaviorManager m_appBehavior = null;

	/**
	 * Applies the stored option selections to the player; a selection of 1 means on and any other
	 * value means off. Only a failed SEI post-process call ends it early, so the options after it
	 * are then not applied. Otherwise it returns the Dolby features result when those are enabled,
	 * and ERR_NONE when they are not.
	 */
	private VOOSMPType.VO_OSMP_RETURN_CODE updatePostprocessingSettings() {
		VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		OptionItem audioEffectItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_ID.getValue());
		if(null != audioEffectItem) {
			boolean value  = (1 == audioEffectItem.getSelect()) ? true: false;
			m_osmpConfiguration.enableAudioEffect(value);
			// The headphone endpoint is set only when the effect is enabled. Disabling it leaves
			// the endpoint as it was.
			if (value) {
				m_osmpConfiguration.setAudioEffectEndpointType(VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE.VO_OSMP_AUDIO_EFFECT_ENDPOINT_HEADPHONE);
			}
			voLog.d("@@@UIPlayer", "UIPlayer enableAudioEffect:" + value);
		}

		OptionItem SEIPostProcessVideoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLESEIPOSIPROCESSVIDEO_ID.getValue());
		if(null != SEIPostProcessVideoItem) {
			boolean value  = (1 == SEIPostProcessVideoItem.getSelect()) ? true: false;
			voLog.d("@@@UIPlayer", "UIPlayer enableSEIPostProcessVideo:" + value);
			ret = m_osmpConfiguration.enableSEIPostProcessVideo(value);
			// The codec display is switched before the result is checked, so it follows the
			// requested value even when the SDK call fails.
			AssetDialog.setVideoCodecDisplay (!value);
			// Returning here skips the low-res, night vision and Dolby settings below.
			if (ret != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
				return ret;
			}
		}

		OptionItem postProcess = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_POST_PROCESS_LOW_RES_ID.getValue());
		if(null != postProcess) {
			if (postProcess.getSelect() == 1){
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SEI_POST_PROCESS_LOW_RES_ENHANCEMENT_ON);
				voLog.d("@@@UIPlayer", "UIPlayer enableLowResolution: ON");
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SEI_POST_PROCESS_LOW_RES_ENHANCEMENT_OFF);
				voLog.d("@@@UIPlayer", "UIPlayer enableLowResolution: OFF");
			}
		}

		OptionItem enableAdaptiveNightVision = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_ADAPTIVE_NIGHT_VISION.getValue());
		if(null != enableAdaptiveNightVision) {
			if (enableAdaptiveNightVision.getSelect() == 1){
				VOOSMPType.VO_OSMP_RETURN_CODE retCode = m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_ADAPTIVE_NIGHT_VISION_ON);
				voLog.d	("@@@UIPlayer", "UIPlayer enableAdaptiveNightVision: ON");
				// A license failure is reported to the player but does not change the returned
				// code. Other return codes from these preference calls are ignored.
				if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL == retCode) {
					voLog.w("@@@UIPlayer", "enableAdaptiveNightVision: ON license check fail, retCode:" + retCode);
					BasePlayer.getBasePlayerInstance().onProcessReturnCode("enableAdaptiveNightVision", retCode);
				}
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_ADAPTIVE_NIGHT_VISION_OFF);
				voLog.d("@@@UIPlayer", "UIPlayer enableAdaptiveNightVision: OFF");
			}
		}

		OptionItem nightVisionDemoMode = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_NIGHT_VISION_DEMO_MODE.getValue());
		if(null != nightVisionDemoMode) {
			if (nightVisionDemoMode.getSelect() == 1){
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NIGHT_VISION_DEMO_MODE_ON);
				voLog.d("@@@UIPlayer", "UIPlayer enableNightVisionDemoMode: ON");
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NIGHT_VISION_DEMO_MODE_OFF);
				voLog.d("@@@UIPlayer", "UIPlayer enableNightVisionDemoMode: OFF");
			}
		}

		OptionItem dolbyFeatures = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_DOLBY_FEATURES.getValue());
		if (null != dolbyFeatures)
		{
			if (dolbyFeatures.getSelect() == 1)
			{
				voLog.d("@@@UIPlayer", "UIPlayer dolbyFeatures: Enable");
				// A new object is built on every call, so any field whose option is missing keeps
				// the SDK's default rather than an earlier value.
				VOOSMPAudioDolbyFeatures dFeatures = new VOOSMPAudioDolbyFeatures();

				OptionItem dolbyFeaturesEndPoint =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_ENDPOINT.getValue());
				if (null != dolbyFeaturesEndPoint)
				{
					int val  = dolbyFeaturesEndPoint.getSelect();
					// Selections other than 1 or 2 leave the endpoint unset.
					if (val == 1){
						dFeatures.setEndPoint(VOOSMPAudioDolbyFeatures.VOOSMPDolbyEndPoint.STEREO_SPEAKER);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesEndPoint: speaker");
					}
					else if (val == 2) {
						dFeatures.setEndPoint(VOOSMPAudioDolbyFeatures.VOOSMPDolbyEndPoint.STEREO_HEADPHONE);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesEndPoint: headphone");
					}
				}

				OptionItem dolbyFeaturesPostprocessing =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_POSTPROCESSING.getValue());
				if (null != dolbyFeaturesPostprocessing)
				{
					if (dolbyFeaturesPostprocessing.getSelect() == 1) {
						dFeatures.setPostprocessing(true);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesPostprocessing: ON");

						// get dialogue enhancement value
						OptionItem dialogueEnhancement = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_DIALOGUE_ENHANCEMENT.getValue());
						if (null != dialogueEnhancement) {
							// The level is read from the first value-list item, not from the
							// selection. It is used only while post-processing is on.
							int lev = dialogueEnhancement.getValueListItem(0).getValue();
							// Accepted range is 0 to 12 inclusive. Out-of-range values are logged
							// and skipped, not clamped.
							if (lev >=0 && lev <= 12) {
								dFeatures.setDialogueEnhancementLevel(lev);
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDialogueEnhancement level: " + lev);
							}
							else {
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDialogueEnhancement level(invalid): " + lev);
							}
						}
					}
					else {
						dFeatures.setPostprocessing(false);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesPostprocessing: OFF");
					}
				}

				OptionItem dolbyFeaturesDualDecode =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_DUAL_DECODING_MIXING.getValue());
				if (null != dolbyFeaturesDualDecode)
				{
					if (dolbyFeaturesDualDecode.getSelect() == 1) {
						dFeatures.setDualDecodingAndMixing(true);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDualDecode: Dual Decoding and Mixing");

						// get mixing balance
						OptionItem dolbyFeaturesMixingBalance = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_MIXING_BALANCE.getValue());
						if (null != dolbyFeaturesMixingBalance) {
							int balance = dolbyFeaturesMixingBalance.getValueListItem(0).getValue();
							// Accepted range is -32 to 32 inclusive. For example, 40 is logged as
							// invalid and the SDK default stays.
							if (balance >= -32 && balance <= 32) {
								dFeatures.setMixingBalance(balance);
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesMixingBalance: " + balance);
							}
							else {
								voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesMixingBalance (invalid): " + balance);
							}
						}
					}
					else{
						dFeatures.setDualDecodingAndMixing(false);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesDualDecode: Decode main only");
					}
				}

				OptionItem dolbyFeaturesInputmode =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_INPUTMODE.getValue());
				if (null != dolbyFeaturesInputmode)
				{
					if (dolbyFeaturesInputmode.getSelect() == 1) {
						dFeatures.setInputMode(VOOSMPAudioDolbyFeatures.VOOSMPDolbyInputMode.DUAL);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesInputmode: DualInput");
					}
					else {
						dFeatures.setInputMode(VOOSMPAudioDolbyFeatures.VOOSMPDolbyInputMode.SINGLE);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesInputmode: SingleInput");
					}
				}

				OptionItem dolbyFeaturesProgram =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_AUDIO_PROGRAM.getValue());
				if (null != dolbyFeaturesProgram)
				{
					int program = dolbyFeaturesProgram.getSelect();
					// 0 means no program is set. Only 1 to 3 are passed on, and any other value is
					// dropped without logging.
					if (program == 0) {
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesAudioProgram 0 (disable)");
					}
					else if (program >= 1 && program <= 3) {
						dFeatures.setProgram(VOOSMPAudioDolbyFeatures.VOOSMPDolbyProgram.valueOf(program));
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesAudioProgram: " + program);
					}
				}

				OptionItem dolbyFeaturesJOC =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_FEATURES_ENABLE_JOC.getValue());
				if (null != dolbyFeaturesJOC)
				{
					if (dolbyFeaturesJOC.getSelect() == 1){
						dFeatures.setEnableJOC(true);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesJoc: enable");
					}
					else{
						dFeatures.setEnableJOC(false);
						voLog.d("@@@UIPlayer", "UIPlayer dolbyFeaturesJoc: disable");
					}
				}

				// Reached only when Dolby features are enabled. Disabling them sends nothing, so
				// features applied earlier are not cleared here.
				ret = m_osmpConfiguration.setAudioDolbyFeatures(dFeatures);

			}
			else
			{
				voLog.d("@@@UIPlayer", "UIPlayer dolbyFeatures: Disable");
			}

		}

		return ret;
	}

	/**
	 * Returns false when the option is absent.
	 */
	public boolean isAdaptiveNightVisionOn(){
		boolean isNightMode = false;
		OptionItem optionItemEnableAdaptiveNightVision = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_ADAPTIVE_NIGHT_VISION.getValue());
		isNightMode =  (null != optionItemEnableAdaptiveNightVision) && (1 == optionItemEnableAdaptiveNightVision.getSelect());
		return isNightMode;
	}

	private void setSubtitleUrl(String url) {
		// Requires a '.' after the first character. This skips the "0" default from preferences,
		// empty strings and paths that start with a dot.
		if (url.indexOf(".") > 0){
			m_osmpSubtitle.setSubtitlePath(url);
			voLog.d("@@@UIPlayer", "UIPlayer setSubtitlePath: " + url);
		}
	}

	private void updateSubtitleCommonItems() {
		voLog.d("@@@UIPlayer", "UIPlayer updateSubtitleCommonItems().");
		OptionItem subtitleItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SUBTITLE_ID.getValue());
		if(null != subtitleItem) {
			boolean value  = (1 == subtitleItem.getSelect()) ? true: false;
			m_osmpSubtitle.enableSubtitle(value);
			voLog.d("@@@UIPlayer", "UIPlayer enableSubtitle: " + value);
		}

		OptionItem subtitleDsiplayItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_SUBTITLE_TO_EVENT_ID.getValue());
		if(null != subtitleDsiplayItem) {
			if (subtitleDsiplayItem.getSelect() == 1){
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SUBTITLE_TO_EVENT);
				voLog.i("@@@UIPlayer", "UIPlayer enable subtitle to be sent by event but not rendered");
			}else{
				m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SUBTITLE_TO_DISPLAY);
				voLog.i("@@@UIPlayer", "UIPlayer enable subtitle to be rendered normally");
			}
		}

		String subtitleUrl;
		OptionItem subtitleUrlItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SUBTITLEURL_ID.getValue());
		if(null != subtitleUrlItem) {
			// The URL is stored in preferences under the option's ID as a string, not in the
			// option item itself.
			subtitleUrl = m_spMain.getString(String.valueOf(subtitleUrlItem.getId()), "0");
			setSubtitleUrl(subtitleUrl);
		}

		//subtitle
		OptionItem enablePreferredSubtitleLanguageItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEDEFAULTSUBTITLELANGUAGE_ID.getValue());
		if (null != enablePreferredSubtitleLanguageItem && (1 == enablePreferredSubtitleLanguageItem.getSelect())) {
			OptionItem preferredSubtitleLanguageItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETDEFAULTSUBTITLELANGUAGE_ID.getValue());
			if (null != preferredSubtitleLanguageItem) {
				// The first value-list item holds the languages separated by ';'. For example,
				// "eng;fre" becomes ["eng", "fre"]. Trailing empty entries are dropped by split.
				String[] subtitleList=(preferredSubtitleLanguageItem.getValueListItem(0).getText()).split("\\;");
				CommonFunc.getUIPlayer().getAssetHelper().setPreferredSubtitleLanguage(subtitleList);
				voLog.d("@@@UIPlayer", "UIPlayer setPreferredSubtitleLanguage:" + Arrays.toString(subtitleList));
			}
		}


		OptionItem ceaTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ST_CCMPEG2_CEATYPE_ID.getValue());
		// The first option only switches this on. The CEA type itself comes from the second
		// option, whose selection is used as an index into its own value list.
		if (null != ceaTypeItem && (1 == ceaTypeItem.getSelect())) {
			ceaTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ST_SETCCMPEG2_CEATYPE.getValue());
			int selIndex = ceaTypeItem.getSelect();
			int ceaType = ceaTypeItem.getValueListItem(selIndex).getValue();
			m_osmpSubtitle.setCCMpeg2CEAType(ceaType);
			voLog.d("@@@UIPlayer", "UIPlayer setCCMpeg2CEAType: " + ceaType);
		}


	}

}
