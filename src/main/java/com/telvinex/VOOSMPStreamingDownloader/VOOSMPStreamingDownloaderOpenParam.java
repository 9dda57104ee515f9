package com.telvinex.VOOSMPStreamingDownloader;

import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Open parameters for the TelviNex OSMP player Streaming Downloader: download
 * directory, DRM license manager and external subtitle URL.
 */
public class VOOSMPStreamingDownloaderOpenParam {

	/**
	 * The directory, subtitle URL and license manager are all null until set.
	 */
	private String mDownloadDir = null;

	private String mSubtitleURL = null;

	private VOOSMPDrmLicenseManager mDrmLicMgr;

	/**
	 * Gets the DRM license manager.
	 *
	 * @return An instance of the VOOSMPDrmLicenseManager class.
	 */
	public VOOSMPDrmLicenseManager getDrmLicenseManager()
	{
		return mDrmLicMgr;
	}

	/**
	 * Gets the download directory.
	 *
	 * @return The download directory.
	 */
	public String getDownloadDir()
	{
		return mDownloadDir;
	}

	/**
	 * Gets the external subtitle URL.
	 *
	 * @return The external subtitle URL.
	 */
	public String getSubtitleURL()
	{
		return mSubtitleURL;
	}

	/**
	 * Sets the DRM license manager.
	 *
	 * @param a_DrmLicMgr
	 *            An instance of the VOOSMPDrmLicenseManager class
	 * @return VO_OSMP_ERR_NONE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setDrmLicenseManager(VOOSMPDrmLicenseManager a_DrmLicMgr)
	{
		// Every setter stores its argument without checks, null included, and always returns
		// VO_OSMP_ERR_NONE, so the return value never signals an error.
		mDrmLicMgr = a_DrmLicMgr;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Sets the download directory.
	 *
	 * @param a_szDownloadDir
	 *            The download directory
	 * @return VO_OSMP_ERR_NONE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setDownloadDir(String a_szDownloadDir)
	{
		mDownloadDir = a_szDownloadDir;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * set the external subtitle url for the main content
	 * @param a_szSubtitleURL url for external subtitle.
	 * @return VO_OSMP_ERR_NONE
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE setExternalSubtitleURL(String a_szSubtitleURL)
	{
		mSubtitleURL = a_szSubtitleURL;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

}
