/*
 * Keeps the LicenseManagerInterface calls working while none of them does license work. The
 * constructor obtains a VOOSMPLicenseManager from its factory and stores it. Every public method
 * only writes an "obsoleted" log line when logging is enabled and returns a fixed value: 0, null
 * or false.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.ContentValues;
import android.content.Context;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.UUID;

public class LicenseManager implements LicenseManagerInterface {

	private static final String TAG = "@@@LicenseManager";

	VOOSMPLicenseManager mLicenseManager = null;

	public LicenseManager(Context context) {

		// The factory call runs once per instance, and no method here calls the stored object.
		mLicenseManager = VOOSMPLicenseManager.newLicenseManager(context);
	}

	public int initDrmStack() {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling initDrmStack() is obsoleted!");
		}
		return 0;
	}

	public byte[] initDrmStack(String type) {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling initDrmStack() is obsoleted!");
		}
		return null;
	}

	public int uninitDrmStack() {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling uninitDrmStack() is obsoleted!");
		}
		return 0;
	}

	public int checkRightStatus(String base64PlayReadyHeader) {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling checkRightStatus() is obsoleted!");
		}
		// A fixed 0 equals RIGHTS_VALID, so callers reading this value see valid rights whatever
		// the header.
		return 0;
	}

	public byte[] generateLicenseChallenge(String base64PlayReadyHeader,
			String customData, boolean should_store_license) {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling generateLicenseChallenge() is obsoleted!");
		}
		return null;
	}

	public int processLicenseResponse(String base64LicenseResponse) {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling generateLicenseChallenge() is obsoleted!");
		}
		// A fixed 0 equals ERROR_NONE, so callers treat every response as accepted.
		return 0;
	}

	public ContentValues getLicenseDetails(String base64PlayReadyHeader) {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling getLicenseDetials() is obsoleted!");
		}
		return null;
	}

	public int deleteLicense(String base64PlayReadyHeader) {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling deleteLicense() is obsoleted!");
		}
		return 0;
	}

	public int deleteAllLicenses() {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling deleteAllLicenses() is obsoleted!");
		}
		return 0;
	}

	public int deleteExpiredLicenses() {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling deleteExpiredLicenses() is obsoleted!");
		}
		return 0;
	}

	public boolean isCryptoSchemeSupported(UUID uuid) {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling isCryptoSchemeSupported() is obsoleted!");
		}
		// Reports every UUID as unsupported.
		return false;
	}
}
