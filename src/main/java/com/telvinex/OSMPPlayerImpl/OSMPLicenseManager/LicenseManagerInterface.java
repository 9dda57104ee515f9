/*
 * Declares the public license-manager calls with their DRM_TYPE choices and the status and error
 * codes, whose values match those in DrmSessionUnified.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.ContentValues;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

public interface LicenseManagerInterface {

	/**
	 * Names the DRM families that the MediaDrm-path methods of DrmSessionUnified take as a
	 * parameter.
	 */
	public enum DRM_TYPE {
		DRM_TYPE_UNKNOWN, DRM_TYPE_PLAYREADY, DRM_TYPE_WIDEVINE, DRM_TYPE_PLAYREADY_STREAM
	};

	public static final int RIGHTS_VALID = 0;
	public static final int RIGHTS_INVALID = 1;
	public static final int RIGHTS_EXPIRED = 2;
	public static final int RIGHTS_NOT_ACQUIRED = 3;
	public static final int ERROR_NONE = 0;
	public static final int ERROR_UNKNOWN = -2000;

	int initDrmStack();

	/**
	 * This overload alone may throw UnsupportedSchemeException, so callers must catch it.
	 */
	byte[] initDrmStack(String type) throws UnsupportedSchemeException;

	int uninitDrmStack();

	int checkRightStatus(String base64PlayReadyHeader);

	byte[] generateLicenseChallenge(String base64PlayReadyHeader,
			String customData, boolean should_store_license);

	int processLicenseResponse(String base64LicenseResponse);

	ContentValues getLicenseDetails(String base64PlayReadyHeader);

	int deleteLicense(String base64PlayReadyHeader);

	int deleteAllLicenses();

	int deleteExpiredLicenses();

	boolean isCryptoSchemeSupported(UUID uuid);
}
