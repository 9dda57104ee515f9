package com.telvinex.VOOSMPStreamingDownloader;

import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;

/**
 * This interface is for TelviNex OSMP player Streaming Downloader.
 * <p>
 * After creating an instance, initialize and open a HTTP streaming URL for
 * downloading. Then control the downloading process by start, stop, pause,
 * and resume methods.
 */
public interface VOOSMPStreamingDownloader extends VOCommonPlayerAssetSelection{
	/**
	 * Initialize the streaming downloader with initial settings.
	 *
	 * @param a_Listener
	 *            An instance of the VOOSMPStreamingDownloaderListener class
	 *            to handle streaming downloader events.
	 * @param a_InitParam
	 *            An instance of VOOSMPStreamingDownloaderInitParam class. The
	 *            init param stores initial information.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE init(VOOSMPStreamingDownloaderListener a_Listener,
			VOOSMPStreamingDownloaderInitParam a_InitParam);

	/**
	 * Sets any third-party library for decryption.
	 *
	 * @param a_szLibName
	 *            The DRM library name.
	 * @param a_szVOLibPath
	 *            The DRM library path.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE setDRMLibrary(String a_szLibName, String a_szVOLibPath);

	/**
	 * Opens a URL of the streaming with related DRM and subtitle parameters.
	 *
	 * @param a_szStreamURL
	 *            The streaming URL
	 * @param a_nExtensionTag
	 *            Extension tag.
	 * @param a_szDownlodDirectory
	 *            The download directory.
	 * @param a_OpenParam
	 *            An instance of VOOSMPStreamingDownloaderOpenParam class. The
	 *            open param stores open param information.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE open(String a_szStreamURL,
			int a_nExtensionTag,
			String a_szDownlodDirectory,
			VOOSMPStreamingDownloaderOpenParam a_OpenParam);

	/**
	 * This method is deprecated.
	 * Opens a URL of the streaming.
	 *
	 * @param a_szStreamURL
	 *            The streaming URL
	 * @param a_nExtensionTag
	 *            Extension tag.
	 * @param a_szDownlodDirectory
	 *            The download directory.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	@Deprecated
	VOOSMPType.VO_OSMP_RETURN_CODE open(String a_szStreamURL,
                             int a_nExtensionTag, String a_szDownlodDirectory);

	/**
	 * Sets the DRM file path.
	 *
	 * @param a_szDRMFilePath
	 *            The file path.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE setDRMFilePath(String a_szDRMFilePath);

	/**
	 * Sets verification info, used together with third-party DRM support.
	 *
	 * @param a_VerInfo
	 *            An instance of VOOSMPVerificationInfo class.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE setDRMVerificationInfo(
			VOOSMPVerificationInfo a_VerInfo);

	/**
	 * Sets a user-unique identifier for the DRM library to identify the user
	 * account/device.
	 *
	 * @param a_szDRMUniqueIdentifier
	 *            A unique identifier.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE setDRMUniqueIdentifier(
			String a_szDRMUniqueIdentifier);

	/**
	 * Returns the user-unique identifier set for the DRM library.
	 *
	 * @return The unique identifier, or null when none is set.
	 */
	String getDRMUniqueIdentifier();

	/**
	 * Starts downloading process.
	 *
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE start();

	/**
	 * Pauses downloading process.
	 *
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE pause();

	/**
	 * Resumes downloading process.
	 *
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE resume();

	/**
	 * Stops downloading process.
	 * 
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE stop();

	/**
	 * Closes the downloader and relevant resources.
	 *
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE close();

	/**
	 * Returns the current state.
	 *
	 * @return {@link VOOSMPType.VO_OSMP_DOWNLOADER_STATE}
	 */
	VOOSMPType.VO_OSMP_DOWNLOADER_STATE getCurrentState();

	/**
	 * Sets maximum downloading speed.
	 *
	 * @param a_nSpeed
	 *            The maximum download speed.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE setMaxDownloadSpeed(int a_nSpeed);

	/**
	 * Adds a configuration.
	 *
	 * @param a_szConfig
	 *            The configuration name.
	 * @return VO_OSMP_RETURN_CODE
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE addConfiguration(String a_szConfig);
	
	/**
	 * Sets the number of threads.
	 *
	 * @param a_nThreadNumber
	 *            The number of threads.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE setThreadNumber(int a_nThreadNumber);
	
	/**
	 * Returns the stream duration.
	 *
	 * @return The stream duration with type of
	 *         {@link VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo}.
	 */
	VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo getDuration();

	/**
	 * Deletes content.
	 *
	 * @param a_szDeleteContent
	 *            The content to be deleted.
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE deleteContent(String a_szDeleteContent);
	
	/**
	 * Returns the DRM key expired status.
	 *
	 * @return {@link VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS}
	 */
	VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS getDRMKeyExpiredStatus();
	
	/**
	 * Returns the DRM license info.
	 *
	 * @return The JSON string to describe the license information
	 */
	String getDRMLicenseInfo();
	
	/**
	 * Renews DRM license.
	 */
	void renewDRMLicense();
	
	/**
	 * Sets the HTTP header.
	 *
	 * @param a_szHeader
	 *		The customized HTTP header
	 * @param a_szValue
	 *		The customized HTTP header value
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE setHttpHeader(String a_szHeader, String a_szValue);
	
	/**
	 * Destroys the downloader.
	 *
	 * @return VO_OSMP_ERR_NONE for success; otherwise an error code has been
	 *         returned.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE destroy();
}
