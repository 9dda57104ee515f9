package com.telvinex.VOOSMPStreamingDownloader;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Init parameters for the TelviNex OSMP player Streaming Downloader: the app's context, the
 * folder of the native libraries and the DRM license manager.
 */
public class VOOSMPStreamingDownloaderInitParam {

	private Context mContext = null;

	private String mLibraryPath = null;

	private VOOSMPDrmLicenseManager mDrmLicMgr = null;

	/** The app's context; its files directory is the default download directory. */
	public Context getContext()
	{
		return mContext;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE setContext(Context a_Context)
	{
		mContext = a_Context;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/** The folder of the native libraries, where the licence manager finds its DRM library. */
	public String getLibraryPath()
	{
		return mLibraryPath;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE setLibraryPath(String a_szLibraryPath)
	{
		mLibraryPath = a_szLibraryPath;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE setDrmLicenseManager(VOOSMPDrmLicenseManager a_DrmLicMgr)
	{
		mDrmLicMgr = a_DrmLicMgr;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
}
