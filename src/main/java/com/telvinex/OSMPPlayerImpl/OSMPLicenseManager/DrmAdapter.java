/*
 * Routes each license-manager call to one of two session implementations, DrmSessionMediaDrm or
 * DrmSessionDrmManagerClient, both held as a DrmSessionUnified. The constructor's flag picks the
 * implementation for the object's whole life, and most methods test that same flag to call the
 * matching ...MediaDrm or ...DrmManagerClient method. The scheme stored by setDrmScheme is handed
 * only to the MediaDrm-side calls. Closing a session by ID, setting a property and toggling
 * persistent licenses act only in MediaDrm mode and do nothing otherwise.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.ContentValues;
import android.content.Context;
import android.media.UnsupportedSchemeException;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

import java.util.UUID;

public class DrmAdapter implements LicenseManagerInterface {
	/**
	 * Set once by the constructor and never changed, so it always agrees with the concrete type
	 * stored in unifiedDrm.
	 */
	private boolean mIsUseMediaDrm = true;
    DrmSessionUnified unifiedDrm;
    /**
     * Stays DRM_TYPE_UNKNOWN until setDrmScheme is called, so in MediaDrm mode set the scheme
     * before checking, requesting, reading or deleting licenses.
     */
    private DRM_TYPE mDrmType = DRM_TYPE.DRM_TYPE_UNKNOWN;

	public DrmAdapter(Context context, boolean isUseMediaDrm) {
        mIsUseMediaDrm = isUseMediaDrm;
        if(isUseMediaDrm) {
            unifiedDrm = new DrmSessionMediaDrm(context);
        } else {
            unifiedDrm = new DrmSessionDrmManagerClient(context);
        }
	}

	@Override
	public int initDrmStack() {
		// Calls the DrmManagerClient initialization whatever the mode, while the String overload
		// below always calls the MediaDrm one; callers use the overload that matches the flag
		// given to the constructor.
		return unifiedDrm.initDrmStackDrmManagerClient();
	}

	@Override
	public byte[] initDrmStack(String drmUUID) throws UnsupportedSchemeException {
		return unifiedDrm.initDrmStackMediaDrm(drmUUID);
	}

	@Override
	public int uninitDrmStack() {
		// Unlike initialization, teardown picks its path from the flag, so it matches whichever
		// backend the constructor created.
		return mIsUseMediaDrm ? unifiedDrm.uninitDrmStackMediaDrm() : unifiedDrm.uninitDrmStackDrmManagerClient();
	}

	@Override
	public int checkRightStatus(String drmProtectionHeader) {
		return mIsUseMediaDrm ? unifiedDrm.checkRightStatusMediaDrm(drmProtectionHeader, mDrmType) : unifiedDrm.checkRightStatusDrmManagerClient(drmProtectionHeader);
	}

	@Override
	public byte[] generateLicenseChallenge(String drmProtectionHeader, String customData, boolean should_store_license) {
		return mIsUseMediaDrm ? unifiedDrm.generateLicenseChallengeMediaDrm(drmProtectionHeader, customData, mDrmType, should_store_license) : unifiedDrm.generateLicenseChallengeDrmManagerClient(drmProtectionHeader, customData);
	}

	@Override
	public int processLicenseResponse(String licenseData) {
		return mIsUseMediaDrm ? unifiedDrm.processLicenseResponseMediaDrm(licenseData, mDrmType) : unifiedDrm.processLicenseResponseDrmManagerClient(licenseData);
	}

	@Override
	public ContentValues getLicenseDetails(String licenseTokenId) {
		return mIsUseMediaDrm ? unifiedDrm.getLicenseDetailsMediaDrm(licenseTokenId, mDrmType) : unifiedDrm.getLicenseDetailsDrmManagerClient(licenseTokenId);
	}

	@Override
	public int deleteLicense(String licenseTokenId) {
		return mIsUseMediaDrm ? unifiedDrm.deleteLicenseMediaDrm(licenseTokenId, mDrmType) : unifiedDrm.deleteLicenseDrmManagerClient(licenseTokenId);
	}

	@Override
	public int deleteAllLicenses() {
		return mIsUseMediaDrm ? unifiedDrm.deleteAllLicensesMediaDrm(mDrmType) : unifiedDrm.deleteAllLicensesDrmManagerClient();
	}

	@Override
	public int deleteExpiredLicenses() {
		return mIsUseMediaDrm ? unifiedDrm.deleteExpiredLicensesMediaDrm(mDrmType) : unifiedDrm.deleteExpiredLicensesDrmManagerClient();
	}

	@Override
	public boolean isCryptoSchemeSupported(UUID drmUUID) {
		return mIsUseMediaDrm ? unifiedDrm.isCryptoSchemeSupportedMediaDrm(drmUUID) : unifiedDrm.isCryptoSchemeSupportedDrmManagerClient(drmUUID);
	}

	public void closeSession() {
		if (mIsUseMediaDrm)
			unifiedDrm.closeSessionMediaDrm();
		else
			unifiedDrm.closeSessionDrmManagerClient();
	}

	public void closeSessionByID(byte[] sessionId) {
		if (mIsUseMediaDrm)
			unifiedDrm.closeSessionByID(sessionId);
	}

	public void setDRMPropertyS(String propertyName, String propertyValue) {
		if (mIsUseMediaDrm)
			unifiedDrm.setDRMProperty(propertyName, propertyValue);
	}

	public void notifyAbort() {
		if (mIsUseMediaDrm)
			unifiedDrm.notifyAbortMediaDrm();
		else
			unifiedDrm.notifyAbortDrmManagerClient();
	}

    public void setDrmScheme(DRM_TYPE drmType) {
        mDrmType = drmType;
    }

    public void setOnEventListener(VOCommonPlayerListener listener) {
        // Forwarded in both modes, with no flag check.
        unifiedDrm.setOnEventListener(listener);
    }

    public void enablePersistentLcs(boolean enable) {
        if(mIsUseMediaDrm){
            unifiedDrm.enablePersistentLcs(enable);
        }
    }
}
