/*
 * Runs DRM license acquisition for a player and keeps its progress as a bit mask in mState. The
 * static factories return one shared instance, or one instance per preference string from a
 * registry; the library-path overloads also load the native library and set INIT. open() takes the
 * first queued preference map to pick the scheme, license URL, custom data, retriever and timeout,
 * then builds a fresh DrmAdapter. isUUIDSupported opens a DRM session for the chosen scheme.
 * setInitData queues an AsyncLicenseAcquisition, which checks rights, sends a challenge through a
 * VOOSMPLicenseRetriever (VOLicRetrieverImpl over HTTP by default) and passes the response to the
 * adapter. close() cancels running work and reset() clears all per-session fields.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.ContentValues;
import android.content.Context;
import android.media.UnsupportedSchemeException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPLicenseRetriever;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.telvinex.OSMPUtils.voLoadJNI;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VOOSMPLicenseManager implements VOOSMPDrmLicenseManager {
	private static final String TAG = "@@@VOOSMPLicenseManager";
	/**
	 * Each state is one bit, so several can be held in mState at once: CLOSED is the empty mask,
	 * and OPEN plus BUSY is 2 + 16 = 18. RETRY_NEXT, INIT_ERROR, DEVICE_ERROR, LICENSE_EXPIRED and
	 * LICENSE_INVALID are only returned as results and are never passed to updateState.
	 */
	private static final long CLOSED = 0L;
	private static final long INIT = 1L;
	private static final long OPEN = 1L << 1;
	private static final long SUCCESS = 1L << 2;
	private static final long FAILED = 1L << 3;
	private static final long USER_ABORT = 1L << 6;
	private static final long RETRY_NEXT = 1L << 7;	
	private static final long READY = 1L << 5;
	private static final long BUSY = 1L << 4;
	private static final long INIT_ERROR = 1L << 8;
	private static final long DEVICE_ERROR = 1L << 9;
	private static final long CLIENT_ERROR = 1L << 10;
	private static final long SERVER_ERROR = 1L << 11;
	private static final long CONNECT_ERROR = 1L << 12;
	private static final long UNKNOWN_ERROR = 1L << 13;
	private static final long LICENSE_EXPIRED = 1L << 14;
	private static final long LICENSE_INVALID = 1L << 15;		
	/**
	 * isUUIDSupported compares the parsed scheme id with these. useDrmScheme 1 pairs with
	 * PLAYREADY_UUID and useDrmScheme 2 with WIDEVINE_UUID.
	 */
	private static final UUID PLAYREADY_UUID = new UUID(-7348484286925749626L, -6083546864340672619L);
	private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
	/**
	 * Number of bytes copied from the protection header's swapped key id into mSwappedKid by
	 * setDrmInitData.
	 */
	private static final int KID_LENGTH = 16;
	private static final String WIDEVINE_DEFAULT_LA_URL = "";
	private static final String LIB_NAME = "voDRMMediaCrypto";
	private static final boolean mIsAmzn = new String(Build.MANUFACTURER).equals("Amazon");
	/**
	 * Requires the manufacturer match and one of two model strings. open() uses it to keep the
	 * older non-MediaDrm path when useDrmScheme is 1.
	 */
	private static final boolean mIsAmznOldDevice = mIsAmzn && (new String(Build.MODEL).equals("AFTB") || new String(Build.MODEL).equals("AFTM"));
	/**
	 * Process-wide flag that is set only when loading succeeds, so a failed load is tried again on
	 * the next init.
	 */
	private static boolean isJniLoaded = false;
	/**
	 * Shared instance returned by every factory that takes no preference string.
	 */
	private static VOOSMPLicenseManager mLicenseManager = null;
	/**
	 * Static, so the library path and the pending DRM property pair are shared by every instance;
	 * the property pair is applied in open() when no adapter existed at the time it was set.
	 */
	private static String nativeLibPath = null;
	private static String setSecureLevel = null;
	private static String setPropertyStr = null;
	/**
	 * Keyed by the NO_WRAP Base64 of the preference string, with a null preference mapped to the
	 * empty key.
	 */
	private static HashMap<String, VOOSMPLicenseManager> mManagerRegistor = new HashMap<String, VOOSMPLicenseManager>();
	/**
	 * Static, so it holds the key of the most recent registry lookup from any instance, and any
	 * instance's reset() clears it.
	 */
	private static String mMultipleID = null;
	private static HashMap<String, Object> mCurPref = null;
	/**
	 * Session id returned by the adapter on the MediaDrm path. On key rotation it is replaced, and
	 * the previous id waits in mOverdueSoonDrmSessionID until the new license has been processed.
	 */
	private byte[] mMediaDrmSessionID = null;
	private byte[] mOverdueSoonDrmSessionID = null;
	/**
	 * Sixteen bytes copied from the header for scheme 1 on the MediaDrm path, and a single zero
	 * byte in every other case.
	 */
	private byte[] mSwappedKid = null;
	private String mCustomData = null;
	private VOCommonPlayerListener mEventListener = null;
	private Handler mEventHandler = null;
	private VOOSMPLicenseRetriever mLicenseRetriever;
	private VOCommonPlayerImpl mPlayer = null;
	private DrmProtectionHeader mProtectionHeader;
	private DrmAdapter mDrmAdapter = null;
	private boolean mIsUseMediaDrm = false;
	/**
	 * Read and written only through getState and updateState, which both hold mMutex, because
	 * AsyncTask callbacks change it from other threads.
	 */
	private long mState = CLOSED;
	private String mLA_URL = null;
	private Map<String, String> mLA_request_properties = null;
	private Context mContext = null;
	/**
	 * Session id from the non-MediaDrm stack. Zero, together with a null mMediaDrmSessionID, means
	 * no session was opened.
	 */
	private int mDrmManagerClientSessionID = 0;
	private ReentrantLock mMutex = new ReentrantLock();
	private byte[] mDrmInitData = null;
	private UUID mCurntSchemeUUID = null;
	/**
	 * Preference maps queued by addPreference. open() reads only the first one and then clears the
	 * list.
	 */
	private LinkedList<HashMap> mPrefList = new LinkedList<HashMap>();
	/**
	 * 0 means unset, 1 and 2 come from the preference key DRM_TYPE; every scheme-specific branch
	 * tests these values.
	 */
	private int useDrmScheme = 0;
	private ArrayList<AsyncLicenseAcquisition> mLicenseTasks = new ArrayList<AsyncLicenseAcquisition>();
	/**
	 * Base64 headers that already have a task, used to drop duplicate requests. It is cleared on
	 * close and after a key-rotation license is processed.
	 */
	private Set<String> mLicenseList = new HashSet<String>();
	private int mDeviceApiLevel = Build.VERSION.SDK_INT;
	/**
	 * Set when the API level is below 19. It makes isUUIDSupported answer INIT_ERROR and makes
	 * open() skip building the adapter.
	 */
	private boolean mISSUE_INIT_ERROR = false;
	/**
	 * True unless the preference key KEY_TYPE_OFFLINE holds a non-zero value. It selects the
	 * streaming or offline type for the PLAYREADY_UUID scheme.
	 */
	private boolean mKeyTypeStream = true;
	private String mLicenseInfo = null;
	private String mHeader = null;
	private boolean mEnablePersistentLcs = false;	
	/**
	 * Timeout in seconds. The retriever multiplies it by 1000, and 0 leaves the connection
	 * defaults in place.
	 */
	private int mLA_timeout =0;

	/**
	 * Native handle. Zero means none is held, which lets uninitContext release it at most once.
	 */
	private long nativeContext = 0;
	public static final String KEY_TYPE_OFFLINE = "KEY_TYPE_OFFLINE";

	private VOOSMPLicenseManager() {
	}

	@Deprecated
	public static VOOSMPLicenseManager newLicenseMangaer() {
		// Both deprecated overloads return the same shared instance as newLicenseManager; they do
		// not load the native library.
		if (mLicenseManager == null)
			mLicenseManager = new VOOSMPLicenseManager();
		return mLicenseManager;
	}

	@Deprecated
	public static VOOSMPLicenseManager newLicenseMangaer(Context context) {
		if (mLicenseManager == null)
			mLicenseManager = new VOOSMPLicenseManager();
		mLicenseManager.setContext(context);
		return mLicenseManager;
	}

	public static VOOSMPLicenseManager newLicenseManager() {
		if (mLicenseManager == null)
			mLicenseManager = new VOOSMPLicenseManager();
		return mLicenseManager;
	}
	
	/**
	 * Equal preference strings map to the same instance; for example "abc" gives the key "YWJj" on
	 * every call. This overload creates no native context and sets no INIT state. It records the
	 * key in the static mMultipleID.
	 */
	public static VOOSMPLicenseManager newLicenseManager(String strPref){
			
		String strKey = (strPref != null) ? Base64.encodeToString(strPref.getBytes(), Base64.NO_WRAP) : "";
		voLog.i(TAG, ">>> MTDRM, new VOOSMPLicenseManager(), strKey= " + strKey);
		VOOSMPLicenseManager lcsMgr;
		
		if (!mManagerRegistor.containsKey(strKey)) {
			voLog.i(TAG, ">>> MTDRM, new VOOSMPLicenseManager(), add to registry");
			lcsMgr = new VOOSMPLicenseManager();
            mManagerRegistor.put(strKey, lcsMgr);
		} else {
			voLog.i(TAG, ">>> MTDRM, from registry ...");
			lcsMgr = mManagerRegistor.get(strKey);
		}
        mMultipleID = strKey;
      
		return lcsMgr;
	}
	
	public static VOOSMPLicenseManager newLicenseManager(Context context) {
		if (mLicenseManager == null)
			mLicenseManager = new VOOSMPLicenseManager();
		mLicenseManager.setContext(context);
		return mLicenseManager;
	}

	/**
	 * libPath must not be null. An empty path or a failed init returns null and also drops the
	 * shared instance, so the next call builds a new one.
	 */
	public static VOOSMPLicenseManager newLicenseManager(Context context, String libPath) {
		if (mLicenseManager == null)
			mLicenseManager = new VOOSMPLicenseManager();
		mLicenseManager.setContext(context);

		nativeLibPath = libPath;
		if (libPath.isEmpty() || !mLicenseManager.init())
			mLicenseManager = null;

		return mLicenseManager;
	}
	
	/**
	 * A new instance is stored in the registry only after init succeeds. On failure it returns
	 * null and leaves any existing entry for that key untouched.
	 */
	public static VOOSMPLicenseManager newLicenseManager(Context context, String libPath, String strPref){

		String strKey = (strPref != null) ? Base64.encodeToString(strPref.getBytes(), Base64.NO_WRAP) : "";
		voLog.i(TAG, ">>> MTDRM, new VOOSMPLicenseManager(), strKey= " + strKey);
		VOOSMPLicenseManager lcsMgr;
		
		if(!mManagerRegistor.containsKey(strKey)){
			voLog.i(TAG, ">>> MTDRM, new VOOSMPLicenseManager(), add to registry");
			lcsMgr = new VOOSMPLicenseManager();
		}else{
			voLog.i(TAG, ">>> MTDRM, from registry ...");
			lcsMgr = mManagerRegistor.get(strKey);
		}
		
		lcsMgr.setContext(context);
		nativeLibPath = libPath;
		if(libPath.isEmpty() || !lcsMgr.init())
			return null;
		else{
			voLog.i(TAG, ">>> MTDRM, update lcsMgr to registry ...");
			mManagerRegistor.put(strKey, lcsMgr);
		}
		
		mMultipleID = strKey;
		return lcsMgr;
	}
	
	/**
	 * uninitContext releases a context left by an earlier init before nativeInit runs again. A
	 * missing native method is only logged, and init still reports success and sets INIT.
	 */
	private boolean init() {
		voLog.i(TAG, "[BEGIN] LicenseManager init");
		if (!loadJNI(nativeLibPath)) {
			voLog.w(TAG, "[ERROR] loadJNI: " + nativeLibPath);
			return false;
		} else {
			try {
				uninitContext();
				nativeInit();	
			} catch (UnsatisfiedLinkError e) {
		        if(voLog.enablePrintLog()) voLog.e(TAG, "call native function error" + e);
			}
		}
		updateState(INIT);
		voLog.i(TAG, "[END] LicenseManager init");
		return true;
	}

	/**
	 * If no usable preference is queued, the method returns early and OPEN is never set, so later
	 * isUUIDSupported and setInitData calls fail. The LA_TIMEOUT value must be an Integer for the
	 * int cast.
	 */
	public void open() {
		if(voLog.enablePrintLog()) voLog.i(TAG, "[BEGIN] open laUrl: " + mLA_URL);
		if (!readPreList())
			return;
		HashMap pref = mPrefList.getFirst();
		mLA_timeout = (pref.get("LA_TIMEOUT") != null) ? (int) pref.get("LA_TIMEOUT") : 0;
		mPrefList.clear();

		// API 19 and above use the MediaDrm path. Lower levels set the init-error flag unless the
		// older-device override below applies.
		if (mDeviceApiLevel >= 19)
			mIsUseMediaDrm = true;
		else
			mISSUE_INIT_ERROR = true;
		// On the matched older models with scheme 1, the legacy stack is used and the init-error
		// flag is cleared, so the device is treated as supported.
		if(mIsAmzn && mIsAmznOldDevice && useDrmScheme == 1) {
			mIsUseMediaDrm = false;
			mISSUE_INIT_ERROR = false;
		}
		if (mISSUE_INIT_ERROR == true){
			voLog.i(TAG, "[DRM_JAVA] ISSUE_INIT_ERROR!");		
		}else {		
			voLog.i(TAG, "[DRM_JAVA] DEVICE SUPPORTED!");
			// reset drm adapter
			if (mDrmAdapter != null) {
				mDrmAdapter.uninitDrmStack();
				mDrmAdapter = null;
			}
			
			if (mDrmAdapter == null) {
				mDrmAdapter = new DrmAdapter(mContext, mIsUseMediaDrm);
			}
			
			if ((setSecureLevel != null) && (setPropertyStr != null)) {
				mDrmAdapter.setDRMPropertyS(setPropertyStr, setSecureLevel);
			}
			
			voLog.i(TAG, "DrmAdapter enable persistentDrmLcs: " + mEnablePersistentLcs);
			mDrmAdapter.enablePersistentLcs(mEnablePersistentLcs);
		}
		
		// OPEN replaces the whole mask, dropping INIT and any earlier result bits. It is set even
		// when the init-error flag is on.
		updateState(OPEN);
		if(voLog.enablePrintLog()) voLog.i(TAG, "[END] open");
	}

	public void close() {
		long curnt_state = getState();
		voLog.i(TAG, "check LicenseManager state: " + curnt_state);
		// Work is cancelled only while a task is BUSY. The retriever's cancel flag makes an HTTP
		// call skip reading its response.
		if ((curnt_state & BUSY) > 0) {
			if (mLicenseTasks != null) {
				if (mLicenseRetriever != null) {
					mLicenseRetriever.setCancel(true);
				}
				
				for (AsyncLicenseAcquisition at : mLicenseTasks) {
					at.cancel(true);
				}
			}
			
			mDrmAdapter.notifyAbort();
			// USER_ABORT survives the CLOSED update below, so after an aborted close the state is
			// USER_ABORT, and acquireLicense then refuses to send requests.
			updateState(USER_ABORT);
			voLog.i(TAG, "USER_ABORT");
			propergateError();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mLicenseList.clear();
		mLicenseTasks.clear();
		voLog.i(TAG, "CLOSED");
		updateState(CLOSED);
		reset();
	}

	/**
	 * Closes the overdue key-rotation session before the current one, then tears down the adapter.
	 * It also clears the static mMultipleID shared by all instances.
	 */
	private void reset() {
		voLog.i(TAG, "RESET");
		mCurntSchemeUUID = null;
		mDrmManagerClientSessionID = 0;
		mProtectionHeader = null;
		useDrmScheme = 0;
		mSwappedKid = null;
		mCustomData = null;
		mLicenseRetriever = null;
		mDrmInitData = null;
		mLA_URL = null;
		mLA_request_properties = null;
		mISSUE_INIT_ERROR = false;
		mMultipleID = null;
		mCurPref = null;
		mLA_timeout = 0;
		
		if (mDrmAdapter != null) {
			if (mOverdueSoonDrmSessionID != null) {
				mDrmAdapter.closeSessionByID(mOverdueSoonDrmSessionID);
				mOverdueSoonDrmSessionID = null;
			}
			mDrmAdapter.closeSession();
			mDrmAdapter.uninitDrmStack();
			mDrmAdapter = null;
		}
	}
	
	private void uninitContext(){
		// Zero marks the context as released, so a second call does nothing.
		if(nativeContext != 0){
			nativeUninit(nativeContext);
			nativeContext = 0;
		}
	}
	
	public void uninit(){
		if (mDrmAdapter != null) {
			mDrmAdapter.uninitDrmStack();
			mDrmAdapter = null;
		}
		
		uninitContext();
	}

	/**
	 * With no adapter yet, the pair is stored statically for the next open(). A value of "L3" also
	 * adds the disableSecureSuffix configuration to the player when one is set.
	 */
	@Override
	public void setDrmPropertyS(String key, String value) {
		if (mDrmAdapter != null){
			mDrmAdapter.setDRMPropertyS(key, value);
		}
		else{
			setPropertyStr = key;
			setSecureLevel = value;

			if(value != null && value.equals("L3"))
				if(mPlayer!=null)
					mPlayer.addConfiguration("{\"disableSecureSuffix\":\"true\"}");
		}
	}

	@Override
	public void addPreference(HashMap cv) {
		// Null maps are ignored. mCurPref tracks the most recently added map, while open() uses
		// the first one in the list.
		if (cv != null) {
			mPrefList.add(cv);
			mCurPref = cv;
		}
	}
	
	@Override
	public LinkedList<HashMap> getPreference() {
		return mPrefList;
	}

	@Override
	public String getVenderID() {
		// Always returns null.
		return null;
	}

	@Override
	public long getContext() {
		return nativeContext;
	}
	
	/**
	 * Expects the 16-byte big-endian form of a UUID and a state holding OPEN. It returns SUCCESS
	 * at once for the scheme already chosen. A UUID that does not match useDrmScheme gets
	 * RETRY_NEXT; for example, with scheme 1 a WIDEVINE_UUID request fails the second test and
	 * returns RETRY_NEXT.
	 */
	private long isUUIDSupported(byte[] uuid_bytes) {
		if (uuid_bytes == null || uuid_bytes.length != 16) {
			return UNKNOWN_ERROR;
		}

		long state = getState();
		if ((state & OPEN) == 0 || mISSUE_INIT_ERROR){
			return INIT_ERROR;
		}
		ByteBuffer bb = ByteBuffer.wrap(uuid_bytes);
		UUID uuid = new UUID(bb.getLong(), bb.getLong());
		
        if (mCurntSchemeUUID != null && mCurntSchemeUUID.equals(uuid))
            return SUCCESS;
        
		if (uuid.equals(PLAYREADY_UUID) && useDrmScheme != 1) {
			return RETRY_NEXT;
		} else if (uuid.equals(WIDEVINE_UUID) && useDrmScheme != 2) {
			return RETRY_NEXT;
		}
	
		if (mDrmAdapter == null) {
            voLog.e(TAG, "[DRM_ERROR]: DrmAdapter is null");
            return INIT_ERROR;
        } else if (mIsUseMediaDrm) {
			try {
				mMediaDrmSessionID = mDrmAdapter.initDrmStack(uuid.toString());
				// For scheme 2, the MediaDrm session id doubles as the init data and the state
				// moves straight to READY, without waiting for a license task.
				if(useDrmScheme == 2 && mMediaDrmSessionID != null) {
					mDrmInitData = new byte[mMediaDrmSessionID.length];
					System.arraycopy(mMediaDrmSessionID, 0, mDrmInitData, 0, mMediaDrmSessionID.length);
					mSwappedKid = new byte[1];
					mSwappedKid[0] = 0;
					updateState(READY);
				}
			} catch (Exception e) {
				if(voLog.enablePrintLog()) voLog.e(TAG, "[DRM_ERROR]: Unsupported scheme");
				return DEVICE_ERROR;
			}
		} else {
			mDrmManagerClientSessionID = mDrmAdapter.initDrmStack();
		}
		
		// The UUID is recorded before the support check, and any later call with the same UUID
		// takes the early SUCCESS return.
		mCurntSchemeUUID = uuid;
		if (mDrmAdapter.isCryptoSchemeSupported(uuid)) {
			// UNKNOWN_ERROR when the chosen stack returned neither a legacy session id nor a
			// MediaDrm session.
			if (mDrmManagerClientSessionID == 0 && mMediaDrmSessionID == null)
				return UNKNOWN_ERROR;
			
			if (mIsUseMediaDrm) {
				if (uuid.equals(WIDEVINE_UUID)) {
					mDrmAdapter.setDrmScheme(LicenseManagerInterface.DRM_TYPE.DRM_TYPE_WIDEVINE);
					voLog.i("[DRM SCHEME]", "Widevine!");
				}
				else if (uuid.equals(PLAYREADY_UUID)) {
					if (mKeyTypeStream) {
						mDrmAdapter.setDrmScheme(LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY_STREAM);
						voLog.i("[DRM SCHEME]", "PlayReady key type streaming");
					}
					else {
						mDrmAdapter.setDrmScheme(LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY);						
						voLog.i("[DRM SCHEME]", "PlayReady key type offline");
					}
				}
			}

		} else {
			return DEVICE_ERROR;
		}
		return SUCCESS;
	}

	/**
	 * A null or empty URL returns UNKNOWN_ERROR and keeps the current value. Any other URL
	 * overrides the one taken from the preference.
	 */
	private long setLaUrl(String url) {
		if (url == null || url.length() == 0) {
			return UNKNOWN_ERROR;
		}
		voLog.i(TAG, "DRM_LAURL, from JNI laUrl= " + url);
		mLA_URL = url;

		return SUCCESS;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}
	
	public void setOnEventListener(VOCommonPlayerListener instance, Handler eventHandler) {
		mEventListener = instance;
		mEventHandler = eventHandler;
		// Only the adapter that exists at call time gets the listener. open() builds a new
		// adapter, so call this after open() to reach it.
		if (mDrmAdapter != null)
			mDrmAdapter.setOnEventListener(instance);
	}

	public void setPlayer(VOCommonPlayerImpl player) {
		mPlayer = player;
	
		// Applies a secure level of "L3" stored before the player was set.
		if(setSecureLevel!=null && setSecureLevel.equals("L3")) {
			if(mPlayer!=null)
				mPlayer.addConfiguration("{\"disableSecureSuffix\":\"true\"}");
		}
	}
	
	public void enablePersistentLcs(boolean value) {
		mEnablePersistentLcs = value;
	}
	
	/**
	 * Reads only the first map. DRM_TYPE must be present and be Integer 1 or 2, or the method
	 * returns false. Empty LA_URL and CUSTOM_DATA strings become null, so the retriever falls back
	 * to the header's URL and the challenge carries no custom data.
	 */
	private boolean readPreList() {
		if (mPrefList.isEmpty())
			return false;
		Iterator<HashMap> it = mPrefList.iterator();
		if (it.hasNext()) {
			HashMap iter = it.next();
			if (iter.get("DRM_TYPE").equals(2)) { // use Widevine
				useDrmScheme = 2;
			}
			else if (iter.get("DRM_TYPE").equals(1)){ // use PlayReady
				useDrmScheme = 1;
			} else{
				return false;
			}
			
			mLA_URL = (String) iter.get("LA_URL");
			mLA_URL = TextUtils.isEmpty(mLA_URL) ? null : mLA_URL;

			mCustomData = (String) iter.get("CUSTOM_DATA");
			mCustomData = TextUtils.isEmpty(mCustomData) ? null : mCustomData;

			mLicenseRetriever = (VOOSMPLicenseRetriever) iter.get("LICENSE_RETRIEVER");

			int offlineKeyPrf = (iter.get("KEY_TYPE_OFFLINE") != null)? (int)iter.get("KEY_TYPE_OFFLINE") : 0;
			mKeyTypeStream = (offlineKeyPrf == 0);
		
			mLA_request_properties = (Map) iter.get("LA_REQUEST_PROPERTIES");
		}
		
		return true;
	}
	
	public String getMultipleID(){
		return mMultipleID;
	}
	
	public HashMap<String,Object> getCurrentPref(){
		return mCurPref;
	}
	
	/**
	 * Returns the number of registered managers, not an id of this instance.
	 */
	public static int getInstanceID(){
		return mManagerRegistor.size();
	}

	/**
	 * Turns the retriever's error code into a state bit: 1 connect, 2 server, 3 client, 0x10000000
	 * (268435456, the code VOLicRetrieverImpl uses) unknown. Zero and any other code leave the
	 * state as it is.
	 */
	private void propergateError() {
		int errorCode = -1;
		if(mLicenseRetriever == null) {
			return;
		}
		errorCode = mLicenseRetriever.getErrorCode();
		switch (errorCode) {
		case 1:
			voLog.i(TAG, "updateState(CONNECT_ERROR)");
			updateState(CONNECT_ERROR);
			break;
		case 2:
			voLog.i(TAG, "updateState(SERVER_ERROR)");
			updateState(SERVER_ERROR);
			break;
		case 3:
			voLog.i(TAG, "updateState(CLIENT_ERROR)");
			updateState(CLIENT_ERROR);
			break;
		case 0x10000000:
			voLog.i(TAG, "updateState(UNKNOWN_ERROR)");
			updateState(UNKNOWN_ERROR);
			break;
		}
	}

	/**
	 * Writes two lowercase hex digits and a space per byte after a label; for example {0x1f, 0x00}
	 * gives " byte[]: 1f 00 ".
	 */
	private String toString(byte[] psshData) {
		StringBuilder str = new StringBuilder();
		str.append(" byte[]: ");
		String hexdigits = "0123456789abcdef";
		for (int i = 0; i < psshData.length; ++i) {
			str.append(hexdigits.charAt((psshData[i] & 0xf0) >> 4));
			str.append(hexdigits.charAt(psshData[i] & 0x0f));
			str.append(' ');
		}
		return str.toString();
	}

	/**
	 * Uses the Base64 header both as the duplicate key and as the task argument. A header already
	 * queued returns 0 without a new task. The result is always 0.
	 */
	private int asyncDoLicenseAcquisition(byte[] header,
			boolean should_store_license, long id, boolean key_rotation ) {
		voLog.i(TAG, "DRMKR  asyncDoLicenseAcquisition ID " + id + " session " + toString(mMediaDrmSessionID) + " key_rotation? " + key_rotation);
		byte[] base64_header = Base64.encode(header, Base64.NO_WRAP);
		String str_header = new String(base64_header);
		voLog.i(TAG, "DRMKR [ASYNC] LicenseSize: " + mLicenseList.size()
				+ " should_store:" + should_store_license + " execute: "
				+ str_header);
		if (!mLicenseList.add(str_header)) {
			voLog.i(TAG, "DRMKR " + id + " Do not need add to tasklist");
			return 0;
		}
		
		// Key rotation keeps the old session as overdue and opens a new one for the same scheme.
		// acquire_rights closes the old session after the new license is processed.
		if (mDrmAdapter != null && key_rotation) {
			mOverdueSoonDrmSessionID = mMediaDrmSessionID;
			try {
				mMediaDrmSessionID = mDrmAdapter.initDrmStack(mCurntSchemeUUID
						.toString());
				voLog.i(TAG, "DRMKR Create a new session ID: " + toString(mMediaDrmSessionID));
			} catch (UnsupportedSchemeException e) {
				e.printStackTrace();
			}
		}
		
		AsyncLicenseAcquisition licenseTask = new AsyncLicenseAcquisition();
		licenseTask.should_store_license = should_store_license;
		licenseTask.id = id;
		licenseTask.key_rotation = key_rotation;
		// Tasks compare equal by id alone, so an earlier task with the same id is removed from the
		// list, though not cancelled, before the new one is added.
		int index = mLicenseTasks.indexOf(licenseTask);
		if (index != -1)
			mLicenseTasks.remove(index);
		index = mLicenseTasks.indexOf(licenseTask);
		mLicenseTasks.add(licenseTask);
		voLog.i(TAG, "DRMKR execute task length " + mLicenseTasks.size() + ", " + index);
		licenseTask.execute(str_header);
		
		return 0;
	}

	/**
	 * Scheme 1 checks rights against the Base64 form from DrmProtectionHeader, and scheme 2 checks
	 * the raw header. ret_code starts at 3, so any other scheme always fetches a license. A
	 * non-zero status fetches with the original header string.
	 */
	private int doLicenseAcquisition(byte[] header, boolean should_store_license) {
		if(voLog.enablePrintLog()) voLog.i(TAG, "DRMKR [BEGIN] doLicenseAcquisition");
		String headerStr = new String(header);
		mHeader = headerStr;
		int ret_code = 3;

		if(voLog.enablePrintLog()) voLog.i(TAG, "header :" + mHeader);
		if( useDrmScheme == 1 ) {
			mProtectionHeader = new DrmProtectionHeader(mHeader);
			mHeader = new String(mProtectionHeader.getBase64ByteHeader());
			ret_code = mDrmAdapter.checkRightStatus(mHeader);
		} else if( useDrmScheme == 2 ) {
			ret_code = mDrmAdapter.checkRightStatus(mHeader);
		}
		
		if (ret_code != 0) {
			ret_code = acquire_rights(headerStr, should_store_license);
		} else {
			ret_code = 0;
			if(voLog.enablePrintLog()) voLog.i(TAG, "[doAcquireLicense] RIGHTS_VALID");
		}

		if(voLog.enablePrintLog()) voLog.i(TAG, "DRMKR [END] doLicenseAcquisition");
		return ret_code;
	}
	
	private int acquire_rights(String header, boolean should_store_license) {
		// -2000 is returned when no challenge is produced or no response comes back; otherwise the
		// adapter's processing result is returned.
		int ret_code = -2000;
		byte[] challenge = mDrmAdapter.generateLicenseChallenge(header, mCustomData, should_store_license);

		if (challenge != null) {
			voLog.i(TAG, "DRMKR seed challenge to LA_url");
			String response = acquireLicense(challenge);
			if (response != null) {
				voLog.i(TAG, "DRMKR get response from LA_url");
				ret_code = mDrmAdapter.processLicenseResponse(response);
				voLog.i(TAG, "DRMKR processLicenseResponse finished");
				// After a key rotation, the old session is closed and both duplicate sets are
				// emptied, so the same headers can be requested again, and the state returns to
				// READY.
				if (mOverdueSoonDrmSessionID != null) {
					mDrmAdapter.closeSessionByID(mOverdueSoonDrmSessionID);
					mOverdueSoonDrmSessionID = null;
					voLog.i(TAG, "DRMKR delete old session");
					mLicenseTasks.clear();
					mLicenseList.clear();
					updateState(READY);
				}
			}
		}
		return ret_code;
	}
	
	private String acquireLicense(byte[] challenge) {
		long state = getState();
		// Nothing is sent after a user abort, and the null return makes acquire_rights report
		// -2000.
		if ((state & USER_ABORT) > 0) {
			return null;
		}
		
		String ret;
		// The default retriever is built once and reused until reset() clears it. A URL from the
		// preference or setLaUrl wins over the header's URL, and the empty string is used when
		// neither exists.
		if (mLicenseRetriever == null) {
			VOLicRetrieverImpl retriever = new VOLicRetrieverImpl();
			if(mProtectionHeader != null) {
				retriever.setKEYLEN(mProtectionHeader.getKEYLEN());
				retriever.setKID(mProtectionHeader.getKID());
				retriever.setLA_URL(mProtectionHeader.getLA_URL());
				retriever.setLUI_URL(mProtectionHeader.getLUI_URL());
				retriever.setDS_ID(mProtectionHeader.getDS_ID());
			}
			
			if (mLA_URL != null) {
				retriever.setLA_URL(mLA_URL);
			} else {
				if (mProtectionHeader == null){
					retriever.setLA_URL("");
				}
			}

			if (mLA_request_properties != null) {
				retriever.setLA_COOKIE(mLA_request_properties);
			}
			
			retriever.setTIMEOUT(mLA_timeout);
			
			mLicenseRetriever = retriever;
		}

		// Scheme 1 needs mProtectionHeader, which doLicenseAcquisition sets before this runs.
		// Other schemes use the raw POST of the default retriever, or a custom retriever with a
		// null header.
		if( useDrmScheme == 1 ) {
			ret = mLicenseRetriever.acquireLicense(mProtectionHeader.getProtectionHeader(), challenge);
		} else {
			if(mLicenseRetriever instanceof VOLicRetrieverImpl)
				ret = ((VOLicRetrieverImpl)mLicenseRetriever).simpleHttpPost(challenge, useDrmScheme);
			else
				ret = mLicenseRetriever.acquireLicense(null, challenge);
		}
		
		if (mLicenseRetriever.getErrorCode() != 0) {
			String msg = "DRMKR License acquisition failed\n";
			switch (mLicenseRetriever.getErrorCode()) {
			case 1:
				msg += "HTTP CONNECTION ERROR : ";
				break;
			case 2:
				msg += "SERVER ERROR : ";
				break;
			case 3:
				msg += "CLIENT ERROR : ";
				break;
			default:
				msg += "UNKNOWN ERROR : ";
				break;
			}
			if(voLog.enablePrintLog()) voLog.e(TAG, "" + msg);
			if (mEventHandler != null) {
				// The DRM_FAIL event carries the retriever's error code as arg1.
				Message message = mEventHandler.obtainMessage(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL.getValue(), mLicenseRetriever.getErrorCode(), 0,
						null);
				mEventHandler.sendMessage(message);
			}
		} else {
			voLog.i(TAG, "DRMKR post req sucessful");
		}
		return ret;
	}

	/**
	 * The int cast is exact because every defined flag lies below bit 31, and values without a
	 * case, such as RETRY_NEXT, are ignored. A normal task moves OPEN (2) to 18 on BUSY, to 34 on
	 * READY (BUSY cleared, READY set), to 38 on SUCCESS, and back to 34 when setDrmInitData sends
	 * READY and clears SUCCESS.
	 */
	private void updateState(long state) {
		try {
			mMutex.lock();
			switch ((int) state) {
			case 0: {
				// Closing keeps only the abort bit, so callers can still see that the last session
				// was aborted.
				boolean isAbort = (mState & USER_ABORT) > 0;
				mState = isAbort ? USER_ABORT : CLOSED;
				break;
			}
			case 1:
				mState |= INIT;
				break;
			case 2:
				mState = OPEN;
				break;
			case (1 << 4):
				// The XOR runs only after the bit is found set, so here it always clears the bit.
				if ((mState & READY) > 0) {
					mState ^= READY;
				}
				mState |= BUSY;
				break;
			case (1 << 5):
				if ((mState & BUSY) > 0) {
					mState ^= BUSY;
				}

				if ((mState & SUCCESS) > 0) {
					mState ^= SUCCESS;
				}

				mState |= READY;
				break;
			case (1 << 3):
				if ((mState & BUSY) > 0) {
					mState ^= BUSY;
				}
				if ((mState & SUCCESS) > 0) {
					mState ^= SUCCESS;
				}
				mState |= FAILED;
				break;
			case (1 << 2):
				if ((mState & FAILED) > 0) {
					mState ^= FAILED;
				}
				if ((mState & BUSY) > 0) {
					mState ^= BUSY;
				}
				mState |= SUCCESS;
				break;
			case (1 << 6):
				// toggles the OPEN bit, then marks the abort
				mState ^= OPEN;
				mState |= USER_ABORT;
				break;
			case 1 << 10:
				mState |= CLIENT_ERROR;
				break;
			case 1 << 11:
				mState |= SERVER_ERROR;
				break;
			case 1 << 12:
				mState |= CONNECT_ERROR;
				break;
			case 1 << 13:
				mState |= UNKNOWN_ERROR;
				break;
			}
		} finally {
			mMutex.unlock();
		}
	}

	/**
	 * Requires OPEN. It returns SUCCESS once the request is handed on, including when the header
	 * was a duplicate and no task was created.
	 */
	private long setInitData(byte[] header, boolean should_store_license, long id, boolean key_rotation) {
		if(voLog.enablePrintLog()) voLog.i(TAG, "[BEGIN] setInitData");
		long state = getState();
		if ((state & OPEN) == 0) {
			return FAILED;
		}
		
		asyncDoLicenseAcquisition(header, should_store_license, id, key_rotation);
		return SUCCESS;
	}

	private long getState() {
		try {
			mMutex.lock();
			return mState;
		} finally {
			mMutex.unlock();
		}
	}

	/**
	 * Runs only once a license task has succeeded. It fills mSwappedKid and mDrmInitData for the
	 * playback side, then moves the state to READY, which clears SUCCESS.
	 */
	private void setDrmInitData() {
		long state = getState();
		if ((state & SUCCESS) == 0) {
			return;
		}
		
		voLog.i(TAG, "setDrmInitData");
		
		if (mIsUseMediaDrm) {
	        if(useDrmScheme == 1){
				mSwappedKid = new byte[KID_LENGTH];
				System.arraycopy(mProtectionHeader.getSwapKid(), 0, mSwappedKid, 0, KID_LENGTH);
				mDrmInitData = new byte[mMediaDrmSessionID.length];
				System.arraycopy(mMediaDrmSessionID, 0, mDrmInitData, 0, mMediaDrmSessionID.length);
	        }else{
				mSwappedKid = new byte[1];
				mSwappedKid[0] = 0;
	        }
		} else {
			// set mSwappedKid and mDrmInitData
			byte[] data = mProtectionHeader.getByteHeader();
			// The four tags add 8 + 9 + 11 + 12 = 40 bytes, so the buffer holds 44 + header length
			// bytes. The header goes inside the first pair of tags and the 4-byte session id
			// inside the second.
			String[] tags = { "<header>", "</header>", "<sessionid>", "</sessionid>" };
			int len = 4;
			for (int i = 0; i < data.length; i++)
				len += 1;
			for (int i = 0; i < tags.length; i++) {
				len += tags[i].length();
			}

			mDrmInitData = new byte[len];
			int idx = 0;
			for (int i = 0; i < 4; i++) {
				byte[] d = tags[i].getBytes();
				System.arraycopy(d, 0, mDrmInitData, idx, d.length);
				idx += d.length;

				if (i == 0) {
					System.arraycopy(data, 0, mDrmInitData, idx, data.length);
					idx += data.length;
				} else if (i == 2) {
					// 4 bytes session Id
					byte[] idArray = new byte[4];

					// Stored low byte first; for example, session id 0x01020304 is written as 04
					// 03 02 01.
					int tmp = mDrmManagerClientSessionID;
					for (int j = 0; j < 4; j++) {
						idArray[j] = (byte) (tmp & 0xff);
						tmp >>= 8;
					}

					len = 4;
					System.arraycopy(idArray, 0, mDrmInitData, idx, len);
					idx += len;
				}
			}
			// end of set mSwappedKid and mDrmInitData
			
			mSwappedKid = new byte[1];
			mSwappedKid[0] = 0;
		}
		
		updateState(READY);
	}

	/**
	 * mHeader is set before the adapter check, so renewLicense later uses these bytes.
	 * checkRightStatus 0 gives SUCCESS, 2 gives LICENSE_EXPIRED and any other value gives
	 * LICENSE_INVALID.
	 */
	private long InitStoredLicense(byte[] pLicenseData) {
		mHeader = new String(pLicenseData);

		if (mDrmAdapter == null) {
			return INIT_ERROR;
		}
		
		int ret = mDrmAdapter.checkRightStatus(mHeader);
		if (ret == 0)
			return SUCCESS;
		else {
			if (ret == 2)
				return LICENSE_EXPIRED;
			else if (ret == 1)
				return LICENSE_INVALID;
			else
				return LICENSE_INVALID;
		}	
	}

	/**
	 * Converts each entry of the adapter's license details into a JSON field and keeps the text in
	 * mLicenseInfo. Requires an adapter.
	 */
	private long getLicenseInfo() {
		ContentValues ret = mDrmAdapter.getLicenseDetails(null);
		if (ret == null) {
			return UNKNOWN_ERROR;
		}
		JSONObject json = new JSONObject();
		
		for (Map.Entry<String, Object> item : ret.valueSet()) {
			try {
				json.put(item.getKey(), item.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mLicenseInfo = json.toString();
		
		return SUCCESS;
	}

	private long deleteLicense() {
		mDrmAdapter.deleteLicense(null);
		return SUCCESS;
	}
	
	/**
	 * Fetches again with the last header and asks for the license to be stored. The fetch result
	 * is not checked, so the method always reports SUCCESS.
	 */
	private long renewLicense() {
		acquire_rights(mHeader, true);
		
		return	SUCCESS;
	}
	
	/**
	 * FAILED here means the task with this id has not finished yet. READY covers finished tasks,
	 * unknown ids and an empty task list.
	 */
	private long queryKeyStatus(long id) {
		if (mLicenseTasks == null || mLicenseTasks.size() == 0) {
			return READY;
		}
		
		for (AsyncLicenseAcquisition at : mLicenseTasks) {
			if (at.id == id) {
				if(at.getStatus() != AsyncTask.Status.FINISHED) {
					return FAILED;
				} else {
					return READY;
				}
			}
		}
		return READY;
	}

	private static boolean loadJNI(String libPath) {
		if (isJniLoaded)
			return isJniLoaded;

		isJniLoaded = voLoadJNI.loadProductLib(libPath, LIB_NAME);
		if (isJniLoaded)
			return isJniLoaded;

		return false;
	}

	private native void nativeInit();
	private native void nativeUninit(long context);

	/**
	 * onPreExecute sets BUSY on the calling thread. doInBackground runs the fetch and sets READY.
	 * onPostExecute records SUCCESS or FAILED, propagates retriever errors and builds the init
	 * data.
	 */
	private class AsyncLicenseAcquisition extends
			AsyncTask<String, String, Integer> {
		public long id;
		public boolean should_store_license = false;
		public boolean key_rotation = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(voLog.enablePrintLog()) voLog.i("[ASYNC]", "AsyncLicenseAcquisition::onPreExecute");
			updateState(BUSY);
		}

		@Override
		protected Integer doInBackground(String... header_str_params) {
			// Exactly one Base64 header is expected. Any other count returns 3, which
			// onPostExecute treats as a failure.
			if (header_str_params.length != 1) {
				return 3;
			}
			if(voLog.enablePrintLog()) voLog.i("[ASYNC]", "AsyncLicenseAcquisition::doInBackground");

			byte[] header = Base64.decode(header_str_params[0].getBytes(),
					Base64.NO_WRAP);

			int ret = doLicenseAcquisition(header, should_store_license);
			voLog.w(TAG, "doInBackground FINISHED... ret= " + ret);
			updateState(READY);
			
			return ret;
		}

		@Override
		protected void onPostExecute(Integer ret_code) {
			if(voLog.enablePrintLog()) voLog.i("[ASYNC]", "AsyncLicenseAcquisition::onPostExecute");

			if (ret_code == 0) {
				updateState(SUCCESS);
			} else {
				updateState(FAILED);
				propergateError();
			}
			
			setDrmInitData();
		}

		@Override
		public boolean equals(Object o) {
			return ((AsyncLicenseAcquisition) o).id == id;
		}
	}

	/**
	 * Default retriever with two ways to post. Its error codes are 1 for connection or timeout, 2
	 * for server, 3 for client and 268435456 for unknown. mCancel lets close() stop the reading of
	 * a response.
	 */
	static class VOLicRetrieverImpl implements VOOSMPLicenseRetriever {
		private static final String TAG = "@@@VOLicRetrieverImpl";
		private int mKEYLEN = -1;
		private String mKID = null;
		private String mLA_URL = null;
		private Map<String, String> mLA_request_properties = null;
		private String mLUI_URL = null;
		private String mDS_ID = null;
		private int mHTTPStatusCode = 0;
		private int mErrorCode = 0;
		private String mErrorMsg = null;
		private boolean mCancel = false;
		private int mTimeOut = 0;

		public VOLicRetrieverImpl() {
		}

		@Override
		public String acquireLicense(String protectionHeader, byte[] challenge) {
			voLog.i(TAG, "acquireLicense");
			
			String soapMsg = new String(challenge);
			URL accessurl = null;
			HttpURLConnection httpConn = null;
			OutputStream reqStream = null;
			try {
				if (voLog.enablePrintLog())
					voLog.i(TAG, "URL is " + mLA_URL);
				accessurl = new URL(mLA_URL);

				if (accessurl.getProtocol().toLowerCase().equals("https")) {
					voLog.i(TAG, "acquireLicense uses HTTPS");
					httpConn = (HttpsURLConnection) accessurl.openConnection();
				} else
					httpConn = (HttpURLConnection) accessurl.openConnection();
				httpConn.setDoOutput(true);
				httpConn.setRequestProperty("Content-type",
						"text/xml; charset=utf-8");
				httpConn.setRequestProperty("SOAPAction",
						"\"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"");
				
				// The timeout is in seconds; for example, 10 becomes 10000 ms for both connect and
				// read.
				if(mTimeOut > 0){
					httpConn.setConnectTimeout(mTimeOut * 1000);
					httpConn.setReadTimeout(mTimeOut * 1000);
				}
				if (mLA_request_properties != null) {
					for (Map.Entry<String, String> x : mLA_request_properties
							.entrySet()) {
						httpConn.setRequestProperty(x.getKey(), x.getValue());
					}
				}

				try {
					reqStream = httpConn.getOutputStream();
					try {
						reqStream.write(soapMsg.getBytes());
					} finally {
						reqStream.close();
					}
				} catch (Exception e) {
					mErrorCode = 1;
					mErrorMsg = "Failed to send HTTP POST request";
					DrmLicMgrUtils.writeFile("Error.txt", "Failed to send HTTP POST request to PR license server", true);
					DrmLicMgrUtils.writeFile("LicenseChallenge.txt", soapMsg, false);
					DrmLicMgrUtils.writeFile("PRHeader.txt", protectionHeader, false);
					DrmLicMgrUtils.writeFile("RequestHeader.txt", getHTTPHeaderString(httpConn), true);
					return null;
				}

				try {
					printHttpHeader(httpConn);
					mHTTPStatusCode = httpConn.getResponseCode();
					// Status 400 or above fails. Status 500 takes its code and message from the
					// SOAP fault, and any status of 500 or more is then set to 2; for example 404
					// gives 3 and 503 gives 2.
					if (mHTTPStatusCode >= 400) {
						if (mHTTPStatusCode == 500) {
							processErrorStream(httpConn.getErrorStream());
						} else {
							mErrorMsg = httpConn.getResponseMessage();
						}
						if (mHTTPStatusCode >= 500) {
							mErrorCode = 2;
						} else {
							mErrorCode = 3;
						}
						DrmLicMgrUtils.writeFile("Error.txt", "Failed to read HTTP response", true);
						DrmLicMgrUtils.writeFile("LicenseChallenge.txt", soapMsg, false);
						DrmLicMgrUtils.writeFile("PRHeader.txt", protectionHeader, false);
						DrmLicMgrUtils.writeFile("ResponseHeader.txt", getHTTPHeaderString(httpConn), true);
						if (mHTTPStatusCode == 500) {
							String strErrorResponse = DrmLicMgrUtils.getStringFromInputStream(httpConn.getErrorStream());
							DrmLicMgrUtils.writeFile("HTTPErrorStream.txt", strErrorResponse, true);
							if(voLog.enablePrintLog()) voLog.e(TAG, "mHTTPStatusCode == 500");
						}
						return null;
					}
					// When cancelled, the response is not read and null is returned with the error
					// code unchanged.
					if (!mCancel)
						return extractLicenseResponse(httpConn.getInputStream());
				} catch (Exception e) {
					mErrorCode = 1;
					mErrorMsg = "Failed to read HTTP response";
					DrmLicMgrUtils.writeFile("Error.txt", "Failed to read HTTP response", true);
					DrmLicMgrUtils.writeFile("LicenseChallenge.txt", soapMsg, false);
					DrmLicMgrUtils.writeFile("PRHeader.txt", protectionHeader, false);
					DrmLicMgrUtils.writeFile("ResponseHeader.txt", getHTTPHeaderString(httpConn), true);
					return null;
				}
			} catch (Exception e) {
				mErrorCode = 1;
				mErrorMsg = "Unable to create HTTP connection to " + mLA_URL;
				DrmLicMgrUtils.writeFile("Error.txt", mErrorMsg, true);
				return null;
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}

			return null;
		}

		@Override
		public void setCancel(boolean cancel) {
			mCancel = cancel;
		}
		
		/**
		 * Posts the raw challenge bytes and returns the body as NO_WRAP Base64. It returns null
		 * when cancelled or on failure. A malformed URL sets the unknown code before any
		 * connection is made.
		 */
		private String simpleHttpPost(byte[] challenge, int DrmScheme) {
			URL accessurl = null;
			try {
				accessurl = new URL(mLA_URL);
			} catch (MalformedURLException e) {
				mErrorCode = 268435456;
				return null;
			}

			HttpURLConnection connection = null;
			BufferedOutputStream reqStream;
			try {
				if (accessurl.getProtocol().toLowerCase().equals("https"))
					connection = (HttpsURLConnection) accessurl.openConnection();
				else
					connection = (HttpURLConnection) accessurl.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				if(mTimeOut > 0){
					connection.setConnectTimeout(mTimeOut * 1000);
					connection.setReadTimeout(mTimeOut * 1000);
				}

				// Only scheme 2 sets an octet-stream content type. Request properties can still
				// override it.
				if (2 == DrmScheme)
					connection.setRequestProperty("Content-Type", "application/octet-stream");

				if (mLA_request_properties != null) {
					for (Map.Entry<String, String> x : mLA_request_properties.entrySet()) {
						connection.setRequestProperty(x.getKey(), x.getValue());
					}
				}

				reqStream = new BufferedOutputStream(
						connection.getOutputStream());
				try {
					reqStream.write(challenge);
				} finally {
					reqStream.close();
				}

				if (!mCancel) {
					InputStream responseStream = connection.getInputStream();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] data = new byte[1024];

					try {
						int count;
						// Reads in 1 KiB chunks; a read timeout sets code 1, and any other I/O
						// error sets the unknown code.
						while ((count = responseStream.read(data, 0, 1024)) != -1) {
							outStream.write(data, 0, count);
						}
					} catch (IOException e) {
						mErrorCode = 268435456;
						if (e instanceof SocketTimeoutException) {
							mErrorCode = 1;
							voLog.w(TAG, "responseStream.read TimeoutException! " + e.getLocalizedMessage());
						}
						return null;
					} finally {
						responseStream.close();
					}

					return Base64.encodeToString(outStream.toByteArray(), Base64.NO_WRAP);
				}
			} catch (IOException e) {
				mErrorCode = 268435456;
				e.printStackTrace();
				if (e instanceof SocketTimeoutException) {
					mErrorCode = 1;
					voLog.w(TAG, "SocketTimeoutException! " + e.getLocalizedMessage());
				}
			} finally {
				// The status is read even after success. A status of 400 or more replaces any
				// earlier code with 2 or 3, the same way acquireLicense classifies it.
				if (connection != null) {
					int responseCode;
					try {
						responseCode = connection.getResponseCode();
						mHTTPStatusCode = responseCode;
						
						if (responseCode >= 400) {
							if (responseCode == 500) {
								processErrorStream(connection.getErrorStream());
							} else {
								mErrorMsg = connection.getResponseMessage();
							}
							if (mHTTPStatusCode >= 500) {
								mErrorCode = 2;
							} else {
								mErrorCode = 3;
							}
						}
						if (voLog.enablePrintLog())
							voLog.i(TAG, "[HTTP] RESPONSE: " + mHTTPStatusCode + " " + mErrorMsg);
					} catch (IOException e) {
						if (voLog.enablePrintLog()) voLog.w(TAG, "IOException: " + e.getLocalizedMessage());
					}
					connection.disconnect();
				}
			}

			return null;
		}

		@Override
		public int getHTTPStatusCode() {
			return mHTTPStatusCode;
		}

		@Override
		public int getErrorCode() {
			return mErrorCode;
		}

		@Override
		public String getErrorMessage() {
			return mErrorMsg;
		}

		public void setKEYLEN(int len) {
			mKEYLEN = len;
		}

		public void setKID(String id) {
			mKID = id;
		}

		public void setLA_URL(String url) {
			mLA_URL = url;
		}

		public void setLA_COOKIE(Map<String, String> cookie) {
			mLA_request_properties = cookie;
		}
		
		public void setLUI_URL(String url) {
			mLUI_URL = url;
		}

		public void setDS_ID(String id) {
			mDS_ID = id;
		}
		
		public void setTIMEOUT(int time) {
			mTimeOut = time;
		}

		/**
		 * Wraps the challenge text in a SOAP 1.1 envelope body.
		 */
		private String getSOAPRequest(byte[] challenge) {
			String retval = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
					+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
					+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>"
					+ new String(challenge)
					+ "</soap:Body></soap:Envelope>";
			return retval;
		}

		/**
		 * Sets the error code from the SOAP fault: faultcode soap:Server gives 2, soap:Client
		 * gives 3, and anything else, or a missing faultcode, gives the unknown code. On a known
		 * code, faultstring becomes the message. Any read or parse failure gives the unknown code
		 * with an empty message.
		 */
		private void processErrorStream(InputStream is) {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			try {
				// Refuses DOCTYPE declarations where the parser supports the feature.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the platform parser may not support this feature
			}
			try {
				StringBuilder sb = new StringBuilder();
				BufferedReader in = new BufferedReader(
						new InputStreamReader(is));
				int cp;
				while ((cp = in.read()) != -1) {
					sb.append((char) cp);
				}
				in.close();

				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				InputSource src = new InputSource(new ByteArrayInputStream(sb
						.toString().getBytes()));
				Document doc = dBuilder.parse(src);
				NodeList nl = doc.getElementsByTagName("faultcode");
				if (nl != null && nl.getLength() > 0
						&& nl.item(0).getNodeType() == Node.ELEMENT_NODE) {
					String code = ((Element) nl.item(0)).getTextContent();
					if (code.equals("soap:Server")) {
						mErrorCode = 2;
					} else if (code.equals("soap:Client")) {
						mErrorCode = 3;
					} else {
						mErrorCode = 268435456;
						mErrorMsg = "Unknown faultcode \'" + code + "\'";
						return;
					}
				} else {
					mErrorCode = 268435456;
					mErrorMsg = "No faultcode";
					return;
				}
				nl = doc.getElementsByTagName("faultstring");
				if (nl != null && nl.getLength() > 0
						&& nl.item(0).getNodeType() == Node.ELEMENT_NODE) {
					String code = ((Element) nl.item(0)).getTextContent();
					mErrorMsg = code;
				} else {
					mErrorMsg = "faultstring is not available";
				}
			} catch (Exception e) {
				mErrorCode = 268435456;
				mErrorMsg = "";
			}
		}
		
		/**
		 * Returns the bytes read so far as NO_WRAP Base64; an I/O error is only printed.
		 */
		private String extractLicenseResponseWV(InputStream is) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count;

			try {
				while ((count = is.read(data)) != -1) {
					baos.write(data, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		}

		/**
		 * Reads the whole body as text with the platform's default charset. A read failure sets
		 * the unknown code and returns null.
		 */
		private String extractLicenseResponse(InputStream is) {
			StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            
            try {
                int cp;
                while ((cp = in.read()) != -1) {
                    sb.append((char) cp);
                }
                in.close();
            } catch (Exception e) {
                mErrorCode = 268435456;
				mErrorMsg = "Unable to extract license response";
				return null;
            }

			String string = sb.toString();
			return string;
		}

		/**
		 * Builds one line per header field. The status line has a null key, so only its values
		 * appear; a content-type header gives a line like "Content-Type : text/xml".
		 */
		private String getHTTPHeaderString(HttpURLConnection httpConn) {
			String retval = "";
			Map<String, List<String>> res = httpConn.getHeaderFields();
			if (res != null) {
				for (Map.Entry<String, List<String>> entry : res.entrySet()) {
					String field = "";
					if (entry.getKey() != null) {
						String key = entry.getKey();
						field += key + " :";
					}
					for (String t : entry.getValue()) {
						field += " " + t;
					}
					retval += "\n";
					retval += field;
				}
			}
			return retval;
		}

		private void printHttpHeader(HttpURLConnection httpConn) {
			if (voLog.enablePrintLog())
				voLog.i(TAG, getHTTPHeaderString(httpConn));
		}
	}
}
