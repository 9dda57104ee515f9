/*
 * Declares the operations a DRM session offers in two families: one for the DrmManagerClient
 * framework and one keyed by a DRM_TYPE for a MediaDrm-based path. It also shares the request keys
 * for custom data, the rights-status codes and the error codes. Callers choose a family by which
 * methods they call, and an implementation may stub out the other family.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.ContentValues;
import android.media.UnsupportedSchemeException;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

import java.util.UUID;

public interface DrmSessionUnified {

	/**
	 * Used by generateLicenseChallengeDrmManagerClient as the request key for custom data, and
	 * only when that data is non-empty.
	 */
	public static final String PLAYREADY_CUSTOM_DATA_KEY = "PRCustomData";
	public static final String WIDEVINE_CUSTOM_DATA_KEY = "WVCustomData";
	/**
	 * Rights-status codes; RIGHTS_VALID and ERROR_NONE share the value 0, so a 0 result reads the
	 * same as either.
	 */
	public static final int RIGHTS_VALID = 0;
	public static final int RIGHTS_INVALID = 1;
	public static final int RIGHTS_EXPIRED = 2;
	public static final int RIGHTS_NOT_ACQUIRED = 3;
	public static final int ERROR_NONE = 0;
	/**
	 * General failure code, returned where no client exists or a header cannot be parsed.
	 */
	public static final int ERROR_UNKNOWN = -2000;

	int initDrmStackDrmManagerClient();

	int uninitDrmStackDrmManagerClient();

	int checkRightStatusDrmManagerClient(String base64PlayReadyHeader);

	byte[] generateLicenseChallengeDrmManagerClient(
			String base64PlayReadyHeader, String customData);

	int processLicenseResponseDrmManagerClient(
			String base64LicenseResponse);

	ContentValues getLicenseDetailsDrmManagerClient(
			String base64PlayReadyHeader);

	int deleteLicenseDrmManagerClient(
			String base64PlayReadyHeader);

	int deleteAllLicensesDrmManagerClient();

	int deleteExpiredLicensesDrmManagerClient();

	boolean isCryptoSchemeSupportedDrmManagerClient(UUID uuid);

	void closeSessionDrmManagerClient();

	void notifyAbortDrmManagerClient();

	void enablePersistentLcs(boolean persistent);

	void closeSessionByID(final byte[] sessionID);

	void setDRMProperty(String key, String value);

	/**
	 * Unlike the other methods, this one may throw UnsupportedSchemeException, so callers must
	 * handle it.
	 */
	byte[] initDrmStackMediaDrm(String base64PlayReadyHeader) throws UnsupportedSchemeException;

	int uninitDrmStackMediaDrm();

	int checkRightStatusMediaDrm(String base64PlayReadyHeader,
			LicenseManagerInterface.DRM_TYPE mDrmType);

	byte[] generateLicenseChallengeMediaDrm(String base64PlayReadyHeader,
			String customData,
			LicenseManagerInterface.DRM_TYPE mDrmType, boolean should_store_license);

	int processLicenseResponseMediaDrm(String base64LicenseResponse,
			LicenseManagerInterface.DRM_TYPE mDrmType);

	ContentValues getLicenseDetailsMediaDrm(String base64PlayReadyHeader,
			LicenseManagerInterface.DRM_TYPE mDrmType);

	int deleteLicenseMediaDrm(String base64PlayReadyHeader,
			LicenseManagerInterface.DRM_TYPE mDrmType);

	int deleteAllLicensesMediaDrm(LicenseManagerInterface.DRM_TYPE mDrmType);

	int deleteExpiredLicensesMediaDrm(LicenseManagerInterface.DRM_TYPE mDrmType);

	boolean isCryptoSchemeSupportedMediaDrm(UUID uuid);

	void closeSessionMediaDrm();

	void notifyAbortMediaDrm();

	/**
	 * Takes the player listener that should receive DRM events.
	 */
	void setOnEventListener(VOCommonPlayerListener voCommonPlayerListener);
}
