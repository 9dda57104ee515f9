package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;

import com.telvinex.AppUI.DRMFactory;
import com.telvinex.AppUI.FeatureManager;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

/**
 * Common player control, for some basic  operations for CommonPlayer.
 */
public class APPCommonPlayerControlHelper {
	private static final String TAG = "@@@OSMP+APPCommonPlayerControl";

	/**
	 * create common player instance
	 * @param context app context
	 * @param engineType the engine to be init, such as VO Engine.
	 * @return player instance.
	 */
	public static VOCommonPlayer createPlayer(Context context, VOOSMPType.VO_OSMP_PLAYER_ENGINE engineType)
	{
		String path = CommonFunc.getUserNativeLibPath(context);

		VOOSMPInitParam initParam =  new VOOSMPInitParam();
		// context should be passed to OSMP SDK
		initParam.setContext(context);
		initParam.setLibraryPath(path);

		// When no DRM player is created, the plain implementation is used instead.
		VOCommonPlayer player =FeatureManager.getInstance(context).createDRMPlayer();
		if(player == null)
		{
			voLog.i(TAG, "createDRMPlayer return null.");
			player = new VOCommonPlayerImpl();
		}

		// The DRM type is saved for whichever player was created, before init runs.
		DRMFactory.getInstance().saveDRMTypeInfo(player, FeatureManager.getInstance(context).getDRMType());
		// The player is returned even when init fails. The result is only logged, so callers get
		// no error.
		VOOSMPType.VO_OSMP_RETURN_CODE nRet = player.init(engineType, initParam);
		if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE)
			voLog.i(TAG, "MediaPlayer is initialized.");
		else
			voLog.e(TAG, "MediaPlayer is initialized failed! ret : " + nRet);
		return player;
	}
}
