package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * common player's asset helper class.
 */
public class APPCommonPlayerAssetHelper {

	/**
	 * The ordinal order matters because selectMultiAssets sends type.ordinal() to the player:
	 * Audio=0, Video=1, Subtitle=2. Reordering changes the track type sent.
	 */
	public enum AssetType {
		Asset_Audio,
		Asset_Video,
		Asset_Subtitle,
	}

	public enum AssetStatus {
		Asset_Playing,
		Asset_Selected,
	}

	protected VOCommonPlayerAssetSelection m_osmpAsset;

	/**
	 * need set player to execute the assest operation
	 * @param player current player
	 */
	public void setPlayer(VOCommonPlayer player){
		// Until a player is set, every method returns its "not ready" value: -1, false, null or
		// VO_OSMP_ERR_STATUS.
		m_osmpAsset = player;
	}

	/**
	 * get the number of one kind of asset;
	 * @param type video, audio, subtitle
	 * @return the count of the asset.
	 */
	public int getAssetCount(AssetType type){
		// -1 means no player, which is distinct from a real count of 0.
		if (m_osmpAsset == null)
			return -1;
		// A null type falls through and returns 0.
		int count = 0;
		if (type == AssetType.Asset_Video){
			count = m_osmpAsset.getVideoCount();
		}
		if (type == AssetType.Asset_Audio){
			count = m_osmpAsset.getAudioCount();
		}
		if (type == AssetType.Asset_Subtitle){
			count = m_osmpAsset.getSubtitleCount();
		}
		return count;
	}

	/**
	 * get whether one asset is playable.
	 * @param type video, audio, subtitle
	 * @return true is playable
	 */
	public boolean isTrackAvailable(AssetType type, int index){
		if (m_osmpAsset == null)
			return false;
		boolean ret = false;
		if (type == AssetType.Asset_Video){
			ret = m_osmpAsset.isVideoAvailable(index);
		}
		else if (type == AssetType.Asset_Audio){
			ret = m_osmpAsset.isAudioAvailable(index);
		}
		else if (type == AssetType.Asset_Subtitle){
			ret = m_osmpAsset.isSubtitleAvailable(index);
		}
		return ret;
	}

	/**
	 * get the playing or selected index
	 * @param type is video, audio, subtitle
	 * @param status asset status : playing or selected
	 * @return the index of asset
	 */
	public int getAssetIndex(AssetType type, AssetStatus status){
		if (m_osmpAsset == null)
			return -1;
		// -1 is also returned when the status matches neither case or the player gives no index.
		int index = -1;
		VOCommonPlayerAssetSelection.VOOSMPAssetIndex assetIndex = null;
		if (status == AssetStatus.Asset_Playing)
			assetIndex = m_osmpAsset.getPlayingAsset();

		if (status == AssetStatus.Asset_Selected)
			assetIndex = m_osmpAsset.getCurrentSelection();

		if (assetIndex == null)
		{
			return index;
		}

		if (type == AssetType.Asset_Video){
			index = assetIndex.getVideoIndex();
		}
		if (type == AssetType.Asset_Audio){
			index = assetIndex.getAudioIndex();
		}
		if (type == AssetType.Asset_Subtitle){
			index = assetIndex.getSubtitleIndex();
		}
		return index;

	}

	/**
	 * get the property of one asset
	 * @param type : video, audio, subtitle
	 * @param index: the external index of the asset
	 * @return property of the asset
	 */
	public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getAssetProperty(AssetType type, int index){
		if (m_osmpAsset == null)
			return null;
		if (type == AssetType.Asset_Video){
			return m_osmpAsset.getVideoProperty(index);
		}
		if (type == AssetType.Asset_Audio){
			return m_osmpAsset.getAudioProperty(index);
		}
		if (type == AssetType.Asset_Subtitle){
			return m_osmpAsset.getSubtitleProperty(index);
		}
		return null;
	}

	/**
	 * select asset. will take effect after commitSelection().
	 * @param type video, audio, subtitle
	 * @param index external index, gotten from getAssetProperty()
	 * @return select asset status
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE selectAsset(AssetType type, int index){
		if (m_osmpAsset == null)
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		// VO_OSMP_ERR_IMPLEMENT survives only when type is null.
		VOOSMPType.VO_OSMP_RETURN_CODE nRet = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		if (type == AssetType.Asset_Video){
			// Each select call is bracketed by timing entries with separate start and complete
			// ids. commitSelection uses one id for both.
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SELECT_VIDEO);
			nRet = m_osmpAsset.selectVideo(index);
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SELECT_VIDEO_COMPLETE);
		}
		if (type == AssetType.Asset_Audio){
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SELECT_AUDIO);
			nRet = m_osmpAsset.selectAudio(index);
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SELECT_AUDIO_COMPLETE);
		}
		if (type == AssetType.Asset_Subtitle){
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SELECT_SUBTITLE);
			nRet = m_osmpAsset.selectSubtitle(index);
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SELECT_SUBTITLE_COMPLETE);
		}
		return nRet;
	}

	/**
	 * select multiple tracks of one asset type
	 * @param checkedIndexes indexes of the tracks
	 * @param type video, audio, subtitle
	 * @return select status
	 */

	public VOOSMPType.VO_OSMP_RETURN_CODE selectMultiAssets(int[] checkedIndexes, AssetType type){
		if (m_osmpAsset == null)
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		VOOSMPType.VO_OSMP_RETURN_CODE nRet = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		// A null array returns VO_OSMP_ERR_IMPLEMENT without calling the player.
		if(checkedIndexes!= null)
		{
			// The track type is sent as the AssetType ordinal, so the enum order above must not
			// change.
			nRet = m_osmpAsset.selectMultiTracks(checkedIndexes, type.ordinal());
		}
		return nRet;

	}

	/**
	 * commit the selected assets.
	 * @return commit asset status
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE commitSelection(){
		if (m_osmpAsset == null)
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		TimeCal.printStartTime(TimeCal.API_TIME_TYPE.COMMIT_SELECTION);
		VOOSMPType.VO_OSMP_RETURN_CODE nRet =  m_osmpAsset.commitSelection();
		TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.COMMIT_SELECTION);
		return nRet;
	}

	/**
	 * clearSelection
	 * @return VO_OSMP_RETURN_CODE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE clearSelection()
	{
		if (m_osmpAsset == null)
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		return m_osmpAsset.clearSelection();
	}

	/**
	 * setPreferredAudioLanguage
	 * @return VO_OSMP_RETURN_CODE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setPreferredAudioLanguage(String[] languages)
	{
		if (m_osmpAsset == null)
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		return m_osmpAsset.setPreferredAudioLanguage(languages);
	}

	/**
	 * setPreferredSubtitleLanguage
	 * @return VO_OSMP_RETURN_CODE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setPreferredSubtitleLanguage(String[] language)
	{
		if (m_osmpAsset == null)
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		return m_osmpAsset.setPreferredSubtitleLanguage(language);
	}

	/**
	 * setChoiceType
	 * @return VO_OSMP_RETURN_CODE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setChoiceType() {
		// Always returns VO_OSMP_ERR_ARGUMENT and sets nothing.
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
	}

}
