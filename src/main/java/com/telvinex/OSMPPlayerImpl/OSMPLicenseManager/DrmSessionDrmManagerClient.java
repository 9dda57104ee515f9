/*
 * Drives a DRM plug-in through the Android DrmManagerClient API. The client is created lazily, and
 * a stack-init request yields a numeric session ID. Later calls build license challenges, feed
 * license responses, query rights and constraints, and remove stored licenses, each addressed by a
 * path built from a key ID or a keyword. License processing finishes asynchronously, so the
 * listener callbacks set shared flags that processLicenseResponseDrmManagerClient polls. While no
 * client exists, the rights, license and delete calls return 1, null or ERROR_UNKNOWN; the
 * MediaDrm half of the interface is stubs.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.ContentValues;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.text.TextUtils;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * Registers itself as the error, event and info listener of its own DrmManagerClient, so the
 * callbacks below run on the framework's listener thread while a caller may be blocked polling the
 * flags they set.
 */
public class DrmSessionDrmManagerClient implements DrmSessionUnified,
		DrmManagerClient.OnErrorListener, DrmManagerClient.OnEventListener,
		DrmManagerClient.OnInfoListener {

	private static final String TAG = "@@@AmznPRLicMgr";
	/**
	 * Sent with every DrmInfoRequest and DrmInfo built here; the framework uses it to pick the
	 * plug-in that handles the request.
	 */
	private static final String MIME = "application/vnd.ms-playready.media.pyv";

	/**
	 * Under this key a request carries either one of the stack commands below or the caller's
	 * base64 header.
	 */
	private static final String HEADER_KEY = "Header";
	private static final String RESPONSE_KEY = "Response";
	private static final String STACK_INIT = "EnterPersistentTZMode";
	private static final String STACK_UNINIT = "LeavePersistentTZMode";

	private static final String ALL_LIC = "AllLicenses";
	private static final String EXPIRE_LIC = "AllExpiredLicenses";

	/**
	 * The only UUID for which isCryptoSchemeSupportedDrmManagerClient returns true.
	 */
	private static final UUID PLAYREADY_UUID = new UUID(-7348484286925749626L,
			-6083546864340672619L);

	private Context mContext = null;
	private DrmManagerClient mDrmMgrClient = null;
	/**
	 * A value of 0 means no session: initDrmStackDrmManagerClient requests a new ID only while
	 * this is 0, and closeSessionDrmManagerClient sets it back to 0.
	 */
	private int mDrmSessionID = 0;

	// Used to reflect DrmManagerClient error/event/info listener state
	private boolean mDrmMgrClientErr = false;
	/**
	 * Set to true by onEvent on TYPE_DRM_INFO_PROCESSED; both flags are cleared just before
	 * processDrmInfo and then read by the polling loop.
	 */
	private boolean mLicenseProcessed = false;

	/**
	 * Set from another thread by notifyAbortDrmManagerClient to end the polling loop early;
	 * cleared after each wait and at the end of init.
	 */
	private boolean mUserAbort = false;

	/**
	 * Does no DRM work; the DrmManagerClient is only created by initDrmStackDrmManagerClient.
	 */
	DrmSessionDrmManagerClient(Context context) {
		mContext = context;
		mDrmMgrClient = null;
		mDrmSessionID = 0; // zero is invalid.
	}

	/**
	 * Returns the current session ID, or 0 on failure. A nonzero ID short-circuits the whole call,
	 * and a null Context returns 0 without creating a client.
	 */
	public int initDrmStackDrmManagerClient() {
		int res = mDrmSessionID;
		if (res != 0) // already initialized DRM stack
			return res;
		if (mContext == null)
			return res;

		// The client and its listeners must exist before the first acquireDrmInfo below.
		initDrmMgrClient();

		// Utility to request and initialize Playready DRM session
		DrmInfoRequest req = new DrmInfoRequest(
				DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, MIME);
		req.put(HEADER_KEY, STACK_INIT);
		DrmInfo info = mDrmMgrClient.acquireDrmInfo(req);

		// With no reply, the ID stays as it was, which is 0 on this path, so the caller sees
		// failure.
		if (info == null) {
			return mDrmSessionID;
		}

		byte[] data = info.getData();
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "initDrmStack data.length is " + data.length);
		}
		String sessionString = new String(data).trim();
		sessionString = sessionString.toUpperCase();
		// Replies starting with "8" or "FF" are treated as error codes and only logged, leaving
		// the ID at 0.
		if (sessionString.startsWith("8") || sessionString.startsWith("FF")) {
			if (voLog.enablePrintLog()) {
				voLog.e(TAG, "acquireDrmInfo failed to get DRM session ID, error = "
								+ sessionString);
			}
		} else {
			// Characters 4 to 7 hold the ID in decimal, e.g. a reply "ABCD0012XY" gives "0012" and
			// session ID 12.
			sessionString = sessionString.substring(4, 8);
			// supposed to be an integer here...
			try {
				int intSessionString = Integer.parseInt(sessionString);
				// Zero, negative or non-numeric values leave mDrmSessionID at 0.
				if (intSessionString > 0)
					mDrmSessionID = intSessionString;
				else if (voLog.enablePrintLog()) {
					voLog.e(TAG, "Invalid DRM session ID " + sessionString);
				}

			} catch (NumberFormatException e) {
				if (voLog.enablePrintLog()) {
					voLog.e(TAG, "Invalid DRM session ID " + sessionString);
				}
			}

		}

		// Clears an abort left over from earlier so it cannot end the next license wait at once.
		mUserAbort = false;
		return mDrmSessionID;
	}

	/**
	 * Returns at once when a client already exists, so the same client is reused after
	 * closeSessionDrmManagerClient.
	 */
	private boolean initDrmMgrClient() {
		if (mDrmMgrClient != null) {
			return true;
		}

		mDrmMgrClient = new DrmManagerClient(mContext);
		mDrmMgrClient.setOnErrorListener(this);
		mDrmMgrClient.setOnEventListener(this);
		mDrmMgrClient.setOnInfoListener(this);

		return true;
	}

	/**
	 * Nulling the field makes the other calls take their "not initialized" branch afterwards.
	 */
	private boolean uninitDrmMgrClient() {
		if (mDrmMgrClient != null) {
			mDrmMgrClient.release();
			mDrmMgrClient = null;
		}
		return true;
	}

	/**
	 * Joins every line of the file with no separators and returns the bytes in the platform
	 * default charset, or null if reading fails.
	 */
	private byte[] getDebugLicenseChallenge() {
		try {
			File filename = new File("/sdcard/license_challenge");
			FileReader reader = new FileReader(filename);
			BufferedReader br = new BufferedReader(reader);
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			return sb.toString().getBytes();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the stack-leave command when a client exists, then releases the client in any case;
	 * returns 0 unless a 10-byte reply carries a code.
	 */
	public int uninitDrmStackDrmManagerClient() {
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "calling uninitDrmStack");
		}

		// Utility to stop PlayReady DRM session
		int res = 0;
		if (mDrmMgrClient != null) {
			DrmInfoRequest req = new DrmInfoRequest(
					DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, MIME);
			req.put(HEADER_KEY, STACK_UNINIT);
			DrmInfo info = mDrmMgrClient.acquireDrmInfo(req);

			if (info != null) {
				// Interpret error message for the acquireDrmInfo
				byte[] data = info.getData();
				// Bytes 4 to 7 are folded into res, most significant first, e.g. bytes 0,0,1,2
				// give ((0*256+0)*256+1)*256+2 = 258.
				if (data.length == 10) {
					for (int i = 4; i < 8; ++i) {
						if (i > 4)
							res <<= 8;
						res += data[i];
					}
				}
			}
		}

		// The session ID is not cleared here; that is left to closeSessionDrmManagerClient.
		uninitDrmMgrClient();

		return res;
	}

	/**
	 * Returns 1, the same value as RIGHTS_INVALID, while no client exists; otherwise it returns
	 * the framework's rights status for playing the key's license path.
	 */
	public int checkRightStatusDrmManagerClient(String base64PlayReadyHeader) {
		if (mDrmMgrClient == null) {
			// return DRM error that DRM stack not initialized
			return 1;
		}

		String header = getPRLicPath(base64PlayReadyHeader);
		return mDrmMgrClient.checkRightsStatus(header,
				DrmStore.Action.PLAY);
	}

	private String getPRLicPath(String KID) {
		String PRLIC = KID + ".playready";
		return ("playready" + "://" + PRLIC);
	}

	/**
	 * Returns the challenge bytes from the plug-in, or null when no client exists, no reply comes
	 * back, or the reply is the 10-byte error form.
	 */
	public byte[] generateLicenseChallengeDrmManagerClient(
			String base64PlayReadyHeader, String customData) {
		if (mDrmMgrClient == null) {
			return null;
		}

		// utility to get challenge data from PlayReady header and buffer
		DrmInfoRequest req = new DrmInfoRequest(
				DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, MIME);
		req.put(HEADER_KEY, base64PlayReadyHeader);
		if (!TextUtils.isEmpty(customData)) {
			req.put(PLAYREADY_CUSTOM_DATA_KEY, customData);
		}

		DrmInfo info = mDrmMgrClient.acquireDrmInfo(req);
		if (info == null) {
			return null;
		}

		// a 10 byte answer carries an error code instead of a challenge
		int ideasError = 0;
		byte[] data = info.getData();
		// Any length other than 10 is passed back as the challenge.
		if (data.length != 10)
			return data;
		for (int i = 4; i < 8; ++i) {
			if (i > 4)
				ideasError <<= 8;
			ideasError += data[i];
		}
		return null;
	}

	/**
	 * Hands the response to the plug-in and waits for a listener callback. Returns ERROR_NONE only
	 * after TYPE_DRM_INFO_PROCESSED with no error callback; a failed processDrmInfo code comes
	 * back as is, and a timeout, error or abort give ERROR_UNKNOWN.
	 */
	public int processLicenseResponseDrmManagerClient(String base64LicenseResponse) {
		if (mDrmMgrClient == null) {
			return ERROR_UNKNOWN;
		}

		DrmInfo info = new DrmInfo(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
				new byte[1], MIME);
		info.put(RESPONSE_KEY, base64LicenseResponse);
		mDrmMgrClientErr = false;
		mLicenseProcessed = false;
		// A nonzero result means the plug-in rejected the request at once, so there is nothing to
		// wait for.
		int res = mDrmMgrClient.processDrmInfo(info);
		if (res != ERROR_NONE)
			return res;
		int cnt = 40;
		res = ERROR_UNKNOWN;
		// wait up to 2 seconds for the listener callbacks
		for (; cnt != 0 && !mDrmMgrClientErr && !mLicenseProcessed && !mUserAbort; cnt--) {
			try {
				Thread.sleep(50);
			} catch (Exception exc) {
			}
		}
		// Cleared whatever ended the loop, so one abort affects only this wait.
		mUserAbort = false;
		if (!mDrmMgrClientErr && mLicenseProcessed)
			res = ERROR_NONE;
		else if (cnt == 0) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "processDrmInfo timed out");
			}
		}

		return res;
	}

	public ContentValues getLicenseDetailsDrmManagerClient(String base64PlayReadyHeader) {
		if (mDrmMgrClient == null) {
			return null;
		}

		String header = getPRLicPath(base64PlayReadyHeader);
		return mDrmMgrClient.getConstraints(header, DrmStore.Action.DEFAULT);
	}

	/**
	 * Parses the header to get its key ID; an unreadable header gives ERROR_UNKNOWN before the
	 * client is checked.
	 */
	public int deleteLicenseDrmManagerClient(String base64PlayReadyHeader) {
		DrmProtectionHeader protectionHeader = new DrmProtectionHeader(
				base64PlayReadyHeader);
		if (!protectionHeader.isRead())
			return ERROR_UNKNOWN;
		return deleteLicenseInternal(protectionHeader.getKID());
	}

	/**
	 * Same path and return value as a single delete, with the keyword in place of a key ID.
	 */
	public int deleteAllLicensesDrmManagerClient() {
		return deleteLicenseInternal(ALL_LIC);
	}

	public int deleteExpiredLicensesDrmManagerClient() {
		return deleteLicenseInternal(EXPIRE_LIC);
	}

	public boolean isCryptoSchemeSupportedDrmManagerClient(UUID uuid) {
		if (uuid.equals(PLAYREADY_UUID))
			return true;
		return false;
	}

	/**
	 * Only forgets the ID: the client stays alive, so the next init sends the stack-init command
	 * again on the same client.
	 */
	public void closeSessionDrmManagerClient() {
		mDrmSessionID = 0;
	}

	/**
	 * Takes effect at the next 50 ms check of the polling loop in
	 * processLicenseResponseDrmManagerClient.
	 */
	public void notifyAbortDrmManagerClient() {
		// stops a pending wait in processLicenseResponseDrmManagerClient
		mUserAbort = true;
	}

	/**
	 * This and every later override up to notifyAbortMediaDrm has no effect and returns an empty
	 * array, 0, null or false, or nothing.
	 */
	@Override
	public void closeSessionByID(final byte[] sessionID) {
	}

	@Override
	public void setDRMProperty(String key, String value) {
	}

	@Override
	public byte[] initDrmStackMediaDrm(String base64PlayReadyHeader) {
		return new byte[0];
	}

	@Override
	public int uninitDrmStackMediaDrm() {
		return 0;
	}

	@Override
	public int checkRightStatusMediaDrm(String base64PlayReadyHeader,
			LicenseManagerInterface.DRM_TYPE mDrmType) {
		return 0;
	}

	@Override
	public byte[] generateLicenseChallengeMediaDrm(String base64PlayReadyHeader,
			String customData, LicenseManagerInterface.DRM_TYPE mDrmType,
			boolean should_store_license) {
		return new byte[0];
	}

	@Override
	public int processLicenseResponseMediaDrm(String base64LicenseResponse,
			LicenseManagerInterface.DRM_TYPE mDrmType) {
		return 0;
	}

	@Override
	public ContentValues getLicenseDetailsMediaDrm(
			String base64PlayReadyHeader, LicenseManagerInterface.DRM_TYPE mDrmType) {
		return null;
	}

	@Override
	public int deleteLicenseMediaDrm(String base64PlayReadyHeader,
			LicenseManagerInterface.DRM_TYPE mDrmType) {
		return 0;
	}

	@Override
	public int deleteAllLicensesMediaDrm(LicenseManagerInterface.DRM_TYPE mDrmType) {
		return 0;
	}

	@Override
	public int deleteExpiredLicensesMediaDrm(LicenseManagerInterface.DRM_TYPE mDrmType) {
		return 0;
	}

	@Override
	public boolean isCryptoSchemeSupportedMediaDrm(UUID uuid) {
		return false;
	}

	@Override
	public void closeSessionMediaDrm() {
	}

	@Override
	public void notifyAbortMediaDrm() {
	}

	// private method

	private int deleteLicenseInternal(String license) {
		if (mDrmMgrClient == null) {
			return ERROR_UNKNOWN;
		}

		// Returns the framework's removeRights result for the derived path unchanged.
		String header = getPRLicPath(license);
		return mDrmMgrClient.removeRights(header);
	}

	@Override
	public void setOnEventListener(VOCommonPlayerListener listener) {
	}

	@Override
	public void enablePersistentLcs(boolean persistent) {
	}

	/**
	 * Any error type sets the flag, which ends the license wait with failure; the switch only
	 * picks the log text.
	 */
	@Override
	public void onError(DrmManagerClient client, DrmErrorEvent event) {
		String tag = "DrmManagerClient onError DrmErrorEvent.";

		mDrmMgrClientErr = true;
		switch (event.getType()) {
		case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_RIGHTS_NOT_INSTALLED");
			}
			break;
		case DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_RIGHTS_RENEWAL_NOT_ALLOWED");
			}
			break;
		case DrmErrorEvent.TYPE_NOT_SUPPORTED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_NOT_SUPPORTED");
			}
			break;
		case DrmErrorEvent.TYPE_OUT_OF_MEMORY:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_OUT_OF_MEMORY");
			}
			break;
		case DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_NO_INTERNET_CONNECTION");
			}
			break;
		case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_PROCESS_DRM_INFO_FAILED");
			}
			break;
		case DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_REMOVE_ALL_RIGHTS_FAILED");
			}
			break;
		case DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_ALL_RIGHTS_REMOVED");
			}
			break;
		default:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "DrmManagerClient onError unknown error" + event);
			}
			break;
		}

	}

	@Override
	public void onEvent(DrmManagerClient client, DrmEvent event) {
		String tag = "DrmManagerClient onEvent DrmEvent.";

		switch (event.getType()) {
		case DrmEvent.TYPE_ALL_RIGHTS_REMOVED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_ALL_RIGHTS_REMOVED");
			}
			break;
		case DrmEvent.TYPE_DRM_INFO_PROCESSED:
			// Of all callbacks, only this one marks a license response as processed.
			mLicenseProcessed = true;
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_DRM_INFO_PROCESSED");
			}
			break;
		default:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "DrmManagerClient onEvent unknown event " + event);
			}
			break;
		}
	}

	/**
	 * Only logs; no info event changes any state here.
	 */
	@Override
	public void onInfo(DrmManagerClient client, DrmInfoEvent event) {
		String tag = "DrmManagerClient onInfo DrmInfoEvent.";
		switch (event.getType()) {
		case DrmInfoEvent.TYPE_ALREADY_REGISTERED_BY_ANOTHER_ACCOUNT:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_ALREADY_REGISTERED_BY_ANOTHER_ACCOUNT");
			}
			break;
		case DrmInfoEvent.TYPE_REMOVE_RIGHTS:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_REMOVE_RIGHTS");
			}
			break;
		case DrmInfoEvent.TYPE_RIGHTS_INSTALLED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_RIGHTS_INSTALLED");
			}
			break;
		case DrmInfoEvent.TYPE_WAIT_FOR_RIGHTS:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_WAIT_FOR_RIGHTS");
			}
			break;
		case DrmInfoEvent.TYPE_ACCOUNT_ALREADY_REGISTERED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_ACCOUNT_ALREADY_REGISTERED");
			}
			break;
		case DrmInfoEvent.TYPE_RIGHTS_REMOVED:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, tag + "TYPE_RIGHTS_REMOVED");
			}
			break;
		default:
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "DrmManagerClient onInfo unknown info " + event);
			}
			break;
		}
	}
}
