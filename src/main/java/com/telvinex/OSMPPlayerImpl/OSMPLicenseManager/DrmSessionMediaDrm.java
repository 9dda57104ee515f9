/*
 * Wraps Android MediaDrm to open one DRM session, build license requests, apply license responses
 * and keep offline key set IDs across app runs. initDrmStackMediaDrm must run first: it creates
 * the MediaDrm through the reference count in initMediaDrm, opens the session and provisions the
 * device once if needed. Offline key set IDs live in one SharedPreferences string: a JSON object
 * mapping a KID or PSSH string to a Base64 key set ID, prefixed with CHK_BYTES and Base64-encoded.
 * processLicenseResponseMediaDrm writes entries, checkRightStatusMediaDrm and
 * getLicenseDetailsMediaDrm read them to restore keys, and the delete methods remove them.
 * Key-expiry callbacks from MediaDrm reach mEventListener as VO_OSMP_SRC_CB_DRM_FAIL, while the
 * DrmManagerClient methods only return fixed values or do nothing.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DrmSessionMediaDrm implements DrmSessionUnified {
    private final static String MDTAG = "@@@LicMgrMediaDrm";
    private static final String WV_MEDIA_MIME = "video/mp4";

    private Context mContext;

    private VOCommonPlayerListener mEventListener;

    /**
     * Set by initDrmStackMediaDrm and cleared by closeSessionMediaDrm and uninitMediaDrm; null
     * means no open session, and the MediaDrm calls below pass it on as it stands.
     */
    private byte[] mMediaDrmSessionID = null;

    /**
     * Count of initMediaDrm calls minus uninitMediaDrm calls: the MediaDrm is created only when it
     * goes from 0 to 1 and released only when it drops back to 0.
     */
    private short mMediaDrmOpenCount;

    private UUID mMediaDrmUuid;

    /**
     * Built from customData by generateLicenseChallengeMediaDrm and reused by the release requests
     * in the delete methods; it keeps the value of the last call that had non-empty customData.
     */
    private HashMap<String, String> optionalParameters = null;

    /**
     * PREFKEY names the private preferences file, and OFFLINEKEY is the one entry in it that holds
     * every stored key set ID.
     */
    private static final String PREFKEY = "com.vo.apry.info";
    private static final String OFFLINEKEY = "INFO";
    /**
     * Fixed 8-byte prefix placed before the serialized JSON before Base64 encoding; checkValid
     * refuses a stored value whose first 8 bytes differ.
     */
    private static final byte[] CHK_BYTES = new byte[] {
        0x0d,
        0x0e,
        0x0a,
        0x0d,
        0x0c,
        0x0a,
        0x0f,
        0x0e
    };
    /**
     * KID taken from the last readable header in checkRightStatusMediaDrm;
     * processLicenseResponseMediaDrm stores a DRM_TYPE_PLAYREADY key set ID under it, so the check
     * must come before the response.
     */
    private String mCurntKid;

    /**
     * Base64 PSSH passed to checkRightStatusMediaDrm for DRM_TYPE_WIDEVINE; it is the storage key
     * for processLicenseResponseMediaDrm and deleteLicenseMediaDrm on that type.
     */
    private String mWidevinePSSH;
    private SharedPreferences mSharedPref = null;
    private SharedPreferences.Editor mEditor = null;

    private MediaDrm mMediaDrm;
    /**
     * Set to true by notifyAbortMediaDrm and back to false each time initMediaDrm creates a new
     * MediaDrm.
     */
    private boolean mUserAbort = false;
    /**
     * Property key and value given to setDRMProperty before a MediaDrm existed; initMediaDrm
     * applies them right after creating it, and only the last pair is kept.
     */
    private String DRMLevelS = null;
    private String DRMPropertyS = null;
    /**
     * Set by enablePersistentLcs; when true, the non-PlayReady request path always asks for
     * offline keys, whatever should_store_license says.
     */
    private boolean mEnablePersistentKey;

    /**
     * With a null context both preference fields stay null, so saving is skipped and every
     * stored-key lookup returns null.
     */
    public DrmSessionMediaDrm(Context context) {
        mEnablePersistentKey = false;
        mEventListener = null;
        mContext = context;
        if (context != null) {
            mSharedPref = context.getSharedPreferences(PREFKEY, Context.MODE_PRIVATE);
            if (mSharedPref != null) {
                mEditor = mSharedPref.edit();
            }
        }
    }

    /**
     * Parses the UUID, creates or reuses the MediaDrm and opens a session whose ID replaces the
     * stored one. On NotProvisionedException it provisions and retries once; it returns null when
     * the session could not be opened (busy resource or a second provisioning failure).
     * UUID.fromString throws IllegalArgumentException on a malformed string.
     */
    @Override
    public byte[] initDrmStackMediaDrm(String uuid) throws UnsupportedSchemeException {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] initDrmStackMediaDrm : " + uuid);

        mMediaDrmUuid = UUID.fromString(uuid);
        initMediaDrm();
        try {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[INFO] mMediaDrm.openSession()");
            mMediaDrmSessionID = mMediaDrm.openSession();

        } catch (NotProvisionedException e) {
            // Provisioning runs at most once per call; if it failed, the retry throws
            // NotProvisionedException again and mMediaDrmSessionID stays null.
            doProvision();
            try {
                mMediaDrmSessionID = mMediaDrm.openSession();
            } catch (NotProvisionedException e1) {
                e1.printStackTrace();
            } catch (ResourceBusyException e1) {
                e1.printStackTrace();
            }
            if (voLog.enablePrintLog())
                voLog.e(MDTAG, "[ERROR] mMediaDrm.openSession() : NotProvisionedException");
        }catch (ResourceBusyException e) {
            if (voLog.enablePrintLog())
                voLog.e(MDTAG, "[ERROR] mMediaDrm.openSession() : ResourceBusyException");
        }

        // Both returns give the same value; this branch only skips the end log line.
        if(mMediaDrmSessionID == null) {
            return mMediaDrmSessionID;
        }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] initDrmStackMediaDrm");

        return mMediaDrmSessionID;
    }

    /**
     * Builds the provisioning URL from the default URL plus "&signedRequest=" and the request data
     * as a string, POSTs with no body, reads the whole reply into memory and hands it to
     * provideProvisionResponse. Every failure (malformed URL, I/O error, denial) is printed and
     * the method just returns, so the caller notices only through its retry of openSession.
     */
    private void doProvision(){

        MediaDrm.ProvisionRequest provisionrequest = mMediaDrm.getProvisionRequest();
        String url = provisionrequest.getDefaultUrl() + "&signedRequest=" + new String(provisionrequest.getData());
        HttpURLConnection huc = null;
        URL accessurl;
        try {
            accessurl = new URL(url);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        InputStream is = null;
        try {
            // HttpsURLConnection extends HttpURLConnection, so both branches give the same type to
            // the code that follows.
            if (accessurl.getProtocol().toLowerCase().equals("https")) {
                huc = (HttpsURLConnection)accessurl.openConnection();
            }
            else {
                huc = (HttpURLConnection)accessurl.openConnection();
            }
            huc.setRequestMethod("POST");
            // No request body is written; the signed request travels only in the URL.
            huc.setDoOutput(false);
            huc.setDoInput(true);

            huc.connect();
            is = huc.getInputStream();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // is stays null when connect or getInputStream threw, and provisioning is abandoned.
        if (is == null) {
            return;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;

        try {
            // Reads 1024-byte chunks until -1; on a read error the bytes gathered so far are still
            // passed to provideProvisionResponse.
            while ((len = is.read(buffer,0,buffer.length)) != -1) {
                output.write(buffer,0,len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] provisiondata = output.toByteArray();

        try {
            mMediaDrm.provideProvisionResponse(provisiondata);
        } catch (DeniedByServerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller (count becoming 1) creates the MediaDrm, applies a pending property
     * and registers the listeners; nested calls return false and leave the existing instance
     * alone. Example: two init calls give count 2 and one instance, and two uninit calls are
     * needed before it is released.
     */
    private boolean initMediaDrm() throws UnsupportedSchemeException{
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] initDrmMgrClientMediaDrm: ");

        if (++mMediaDrmOpenCount != 1) {
            return false;
        }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[INFO] new MediaDrm(uuid)");

        mMediaDrm = new MediaDrm(mMediaDrmUuid);
        if (DRMLevelS != null && DRMPropertyS != null) {
            setDRMProperty(DRMPropertyS, DRMLevelS);
        }

        mMediaDrm.setOnEventListener(new MediaDrmEventListener());

        // setOnKeyStatusChangeListener exists from API 23; older devices only get expiry through
        // the EVENT_KEY_EXPIRED path of MediaDrmEventListener.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mMediaDrm.setOnKeyStatusChangeListener(new MediaDrmKeyStatusChangeListener(), null);
        }

        mUserAbort = false;
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] initMediaDrm : " + mMediaDrmUuid);
        return true;
    }

    /**
     * Returns 0 whether or not the reference count reached zero and the MediaDrm was released.
     */
    @Override
    public int uninitDrmStackMediaDrm() {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] uninitDrmStackMediaDrm");
        uninitMediaDrm();
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] uninitDrmStackMediaDrm");
        return 0;
    }

    /***
     *  closeSession by sessionID,  do not close the wrong session
     */
    @Override
    public void closeSessionByID(byte[] sessionID) {
        if(mMediaDrm == null) {
            return;
        }
        if (sessionID != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mMediaDrm.closeSession(sessionID);
        }
    }

    /**
     * Applies the property at once when a MediaDrm exists, otherwise keeps it for initMediaDrm; an
     * exception from setPropertyString, such as for an unknown key, is printed and swallowed.
     */
    @Override
    public void setDRMProperty(String key, String value){
        try {
            if (mMediaDrm != null) {
                if (voLog.enablePrintLog())
                    voLog.i(MDTAG, "setPropertyString: key:" + key + " value: " + value);
                mMediaDrm.setPropertyString(key, value);
            } else {
                DRMPropertyS = key;
                DRMLevelS = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     *  Close all opened session and release the MediaDrm instance if is not referenced any more.
     */
    private boolean uninitMediaDrm(){
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] uninitDrmMgrClientMediaDrm: ");

        if (--mMediaDrmOpenCount != 0) {
            return false;
        }

        if (mMediaDrmSessionID != null) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[INFO] mMediaDrm.closeSession()");
            mMediaDrm.closeSession(mMediaDrmSessionID);
            mMediaDrmSessionID = null;
        }

        if (mMediaDrm != null) {
            voLog.i(MDTAG, "[INFO] mMediaDrm.release()");
            mMediaDrm.release();
            mMediaDrm = null;
        }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] uninitDrmMgrClientMediaDrm: ");
        return true;
    }

    /**
     * Return codes: 1 means no stored license to use (streaming PlayReady, unreadable header or no
     * entry), 0 means stored keys were restored into the current session, and 2 means restoring
     * failed and the entry was deleted. As a side effect it records mWidevinePSSH or mCurntKid,
     * which processLicenseResponseMediaDrm uses as the storage key.
     */
    @Override
    public int checkRightStatusMediaDrm(String base64PlayReadyHeader, LicenseManagerInterface.DRM_TYPE drm_type) {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] checkRightStatus");
        // Streaming PlayReady licenses are never stored, so there is nothing to look up.
        if(drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY_STREAM){
            return 1;
        }

        String psshDataStr;
        if (drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_WIDEVINE) {
            mWidevinePSSH = base64PlayReadyHeader;
            psshDataStr = base64PlayReadyHeader;
        } else {
            DrmProtectionHeader header = new DrmProtectionHeader(base64PlayReadyHeader);
            // An unreadable header returns 1 before mCurntKid is updated, so it keeps the KID of
            // an earlier call.
            if (!header.isRead()) {
                return 1;
            }
            psshDataStr = header.getKID();
            mCurntKid = psshDataStr;
        }

        byte[] offlineKeySetId = getOfflineKeyFromPref(psshDataStr, false);
        if (offlineKeySetId == null) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "getOfflineKeyFromPref(): offlineKeySetId is null");
            return 1;
        }

        int result;
        try {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[INFO] mMediaDrm.restoreKeys");
            mMediaDrm.restoreKeys(mMediaDrmSessionID, offlineKeySetId);
            result = 0;
        } catch (Exception e) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[ERROR] mMediaDrm.restoreKeys" + e);
            // Dropping the stale entry makes the next check return 1, so a fresh license can be
            // requested.
            getOfflineKeyFromPref(psshDataStr, true);
            result = 2;
        }
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] checkRightStatus");
        return result;
    }

    /**
     * Decodes the stored string, checks the prefix, parses the JSON and then reads the entry, or
     * removes it when isDelete is true; returns the decoded key set ID, or null when the
     * preference is missing, the prefix or JSON is bad, or the key is absent. A stored value that
     * is not valid Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
     * here.
     */
    private byte[] getOfflineKeyFromPref(String psshDataStr, boolean isDelete) {
        if (mSharedPref == null) {
            return null;
        }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] getOfflineKeyFromPref");
        JSONObject data;
        String b64_keySetIdStr = null;
        String prefStr = mSharedPref.getString(OFFLINEKEY, null);
        byte[] offlineKeySetId = null;
        if (prefStr != null) {
            byte[] prefStr_with_chkbytes = Base64.decode(prefStr, Base64.NO_WRAP);
            byte[] chkdPrefStrByteArr = checkValid(prefStr_with_chkbytes);
            if(chkdPrefStrByteArr == null){
                return null;
            }
            String prefStrchkd = new String(chkdPrefStrByteArr);
            try {
                data = new JSONObject(prefStrchkd);
            } catch (JSONException e) {
                if (voLog.enablePrintLog())
                    voLog.w(MDTAG, "[NO_OFFLINE_KEY]..." + e.getLocalizedMessage());
                return null;
            }
            if (isDelete) {
                // JSONObject.remove returns the removed value, so a deleted key set ID is still
                // returned to the caller; a missing key gives null.
                b64_keySetIdStr = (String) data.remove(psshDataStr);

                prefStr = data.toString();

                // Re-encoded exactly as saveOfflineKeyToPref does (prefix, JSON bytes, Base64
                // NO_WRAP), so later reads pass checkValid.
                chkdPrefStrByteArr = prepandChkBytes(prefStr.getBytes());
                byte[] b64_chkd_prefStrByteArr = Base64.encode(chkdPrefStrByteArr, Base64.NO_WRAP);
                if(mEditor != null) {
                    mEditor.putString(OFFLINEKEY, new String(b64_chkd_prefStrByteArr));
                    mEditor.apply();
                }
            } else {
                try {
                    // getString throws JSONException for a missing key, leaving b64_keySetIdStr
                    // null and the result null.
                    b64_keySetIdStr = data.getString(psshDataStr);
                } catch (JSONException e) {
                    if (voLog.enablePrintLog())
                        voLog.i(MDTAG, "[OFFLINE_KEY_NULL]" + e.getMessage());
                }
            }
            if (b64_keySetIdStr != null)
                offlineKeySetId = (Base64.decode(b64_keySetIdStr.getBytes(), Base64.NO_WRAP));
        }
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] getOfflineKeyFromPref");
        return offlineKeySetId;
    }

    /**
     * Returns a new array with CHK_BYTES first and the input after it; for example, the 2 bytes of
     * "{}" give a 10-byte array.
     */
    private byte[] prepandChkBytes(byte[] obj_ser_b) {
        byte[] ret_arr = new byte[CHK_BYTES.length + obj_ser_b.length];
        System.arraycopy(CHK_BYTES, 0, ret_arr, 0, CHK_BYTES.length);
        System.arraycopy(obj_ser_b, 0, ret_arr, CHK_BYTES.length, obj_ser_b.length);
        return ret_arr;
    }

    /**
     * Inverse of prepandChkBytes: the input must be strictly longer than the 8-byte prefix and
     * start with CHK_BYTES, and the rest is returned. Example: a 10-byte input with the right
     * prefix gives a 2-byte result, while an input of only the 8 prefix bytes gives null.
     */
    private byte[] checkValid(byte[] ser_b64_with_mnum) {
        if (ser_b64_with_mnum == null) {
            return null;
        }
        if (ser_b64_with_mnum.length <= CHK_BYTES.length) {
            return null;
        }

        byte[] check_sum = new byte[CHK_BYTES.length];
        System.arraycopy(ser_b64_with_mnum, 0, check_sum, 0, CHK_BYTES.length);
        if (Arrays.equals(check_sum, CHK_BYTES)) {
            // Config file was not modified
            int data_siz = ser_b64_with_mnum.length - CHK_BYTES.length;
            byte[] ret_arr = new byte[data_siz];
            System.arraycopy(ser_b64_with_mnum, CHK_BYTES.length, ret_arr, 0,
                             data_siz);
            return ret_arr;
        } else
            return null; // config file was modified
    }

    /**
     * Read-modify-write of the whole store: if the existing value fails the prefix check or JSON
     * parsing, it starts from an empty object and the old entries are lost. put replaces any
     * earlier key set ID stored under the same key.
     */
    private void saveOfflineKeyToPref(byte[] keySetId, String offlineKeyKey) {
        if (mSharedPref == null) {
            return;
        }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] saveOfflineKeyToPref");

        JSONObject data = null;

        String pref_str = mSharedPref.getString(OFFLINEKEY, null);
        if (pref_str != null) {
            byte[] pref_str_with_chkbytes = Base64.decode(pref_str, Base64.NO_WRAP);
            byte[] chkdPrefStrByteArr = checkValid(pref_str_with_chkbytes);
            if(chkdPrefStrByteArr != null) {
                String prefStrchkd = new String(chkdPrefStrByteArr);
                try {
                    data = new JSONObject(prefStrchkd);
                } catch (JSONException e) {
                    data = null;
                    e.printStackTrace();
                }
            }
        }

        if (data == null) {
            data = new JSONObject();
        }

        try {
            byte[] b64_keySetId = Base64.encode(keySetId, Base64.NO_WRAP);
            String str = new String(b64_keySetId);
            data.put(offlineKeyKey, str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pref_str = data.toString();

        byte[] chkdPrefStrByteArr = prepandChkBytes(pref_str.getBytes());
        byte[] b64_chkd_prefStrByteArr = Base64.encode(chkdPrefStrByteArr, Base64.NO_WRAP);
        // apply() writes to disk in the background; later reads through mSharedPref already see
        // the new value.
        if(mEditor != null) {
            mEditor.putString(OFFLINEKEY, new String(b64_chkd_prefStrByteArr));
            mEditor.apply();
        }
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] saveOfflineKeyToPref");
    }

    /**
     * Same decoding and prefix check as getOfflineKeyFromPref, but returns the whole key-to-ID
     * map, or null when nothing valid is stored.
     */
    private JSONObject getOfflineKeys(){
        if (mSharedPref == null) {
            return null;
        }

        JSONObject data = null;
        String prefStr = mSharedPref.getString(OFFLINEKEY, null);
        if (prefStr != null) {
            byte[] prefStr_with_chkbytes = Base64.decode(prefStr, Base64.NO_WRAP);
            byte[] chkdPrefStrByteArr = checkValid(prefStr_with_chkbytes);
            if(chkdPrefStrByteArr == null){
                return null;
            }
            String prefStrchkd = new String(chkdPrefStrByteArr);
            try {
                data = new JSONObject(prefStrchkd);
            } catch (JSONException e) {
                if (voLog.enablePrintLog())
                    voLog.i(MDTAG, "[WARNING] offline = null");
                data = null;
            }
        }

        return data;
    }

    /**
     * Decodes the header as Base64 init data and returns the request bytes, or null with no
     * MediaDrm or on NotProvisionedException. DRM_TYPE_PLAYREADY asks for offline keys and
     * DRM_TYPE_PLAYREADY_STREAM for streaming keys, with a null MIME type and customData under
     * "PRCustomData". Other types use "video/mp4" and offline keys when mEnablePersistentKey or
     * should_store_license is set, else streaming keys.
     */
    @Override
    public byte[] generateLicenseChallengeMediaDrm(String base64PlayReadyHeader, String customData, LicenseManagerInterface.DRM_TYPE drm_type, boolean should_store_license) {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] generateLicenseChallengeMediaDrm");
        if (mMediaDrm == null) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[WARNING] mMediaDrm == null");
            return null;
        }
        MediaDrm.KeyRequest keyRequest = null;
        byte[] chunk = Base64.decode(base64PlayReadyHeader.getBytes(), Base64.DEFAULT);

        if (drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY || drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY_STREAM) {
            // With empty customData, optionalParameters keeps whatever an earlier call left in it,
            // or null if none did.
            if (!TextUtils.isEmpty(customData)) {
                optionalParameters = new HashMap<String, String>();
                optionalParameters.put("PRCustomData", customData);
            }

            if (drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY) {
                try {
                    if (voLog.enablePrintLog())
                        voLog.i(MDTAG, "[INFO] mMediaDrm.getKeyRequest() : KEY_TYPE_OFFLINE");
                    keyRequest = mMediaDrm.getKeyRequest(mMediaDrmSessionID, chunk, null, MediaDrm.KEY_TYPE_OFFLINE, optionalParameters);
                } catch (NotProvisionedException e) {
                    if (voLog.enablePrintLog())
                        voLog.i(MDTAG, "[ERROR] mMediaDrm.getKeyRequest : NotProvisionException");
                }
            } else {
                try {
                    if (voLog.enablePrintLog())
                        voLog.i(MDTAG, "[INFO] mMediaDrm.getKeyRequest() : KEY_TYPE_STREAMING");
                    keyRequest = mMediaDrm.getKeyRequest(mMediaDrmSessionID, chunk, null, MediaDrm.KEY_TYPE_STREAMING, optionalParameters);
                } catch (NotProvisionedException e) {
                    if (voLog.enablePrintLog())
                        voLog.i(MDTAG, "[ERROR] mMediaDrm.getKeyRequest : NotProvisionException");
                }
            }
        } else {

            if(!TextUtils.isEmpty(customData)) {
                optionalParameters = new HashMap<String, String>();
                try {
                    InputStream is = new ByteArrayInputStream(customData.getBytes());
                    JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                    // customData must be a flat JSON object of strings: {"a":"1","b":"2"} gives
                    // two entries. A non-string value makes nextString throw; the exception is
                    // logged and the entries read before it are kept.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        String value = reader.nextString();
                        optionalParameters.put(key, value);
                    }
                    reader.endObject();
                } catch (Exception e) {
                    if (voLog.enablePrintLog())
                        voLog.w(MDTAG, "[WARNING] an Exception : " + e + " occured when parse customData to HashMap<String, String>! " + optionalParameters);
                }
                // The raw string goes under "WVCustomData" only when nothing was parsed, for
                // example when customData is not a JSON object at all.
                if (optionalParameters.isEmpty()) {
                    optionalParameters.put("WVCustomData", customData);
                }
            }

            try {
                if (voLog.enablePrintLog())
                    voLog.i(MDTAG, "[INFO] mMediaDrm.getKeyRequest() : KEY_TYPE_OFFLINE: " + should_store_license + ",enablePersistentKey " + mEnablePersistentKey + " init " + toString(chunk));
                // The persistent flag takes precedence over should_store_license; both lead to
                // KEY_TYPE_OFFLINE.
                if (mEnablePersistentKey == true) {
                    keyRequest = mMediaDrm.getKeyRequest(mMediaDrmSessionID, chunk, WV_MEDIA_MIME, MediaDrm.KEY_TYPE_OFFLINE, optionalParameters);
                } else if (should_store_license) {
                    keyRequest = mMediaDrm.getKeyRequest(mMediaDrmSessionID, chunk, WV_MEDIA_MIME, MediaDrm.KEY_TYPE_OFFLINE, optionalParameters);
                } else {
                    keyRequest = mMediaDrm.getKeyRequest(mMediaDrmSessionID, chunk, WV_MEDIA_MIME, MediaDrm.KEY_TYPE_STREAMING, optionalParameters);
                }

            } catch (NotProvisionedException e) {
                if (voLog.enablePrintLog())
                    voLog.i(MDTAG, "[ERROR] mMediaDrm.getKeyRequest : NotProvisionException");
            }

        }
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] generateLicenseChallengeMediaDrm");
        return (keyRequest == null) ? null : keyRequest.getData();
    }

    /**
     * Hex dump used only in log lines: each byte becomes two lowercase hex digits and a space, so
     * {0x1f, 0xa0} gives " byte[]: 1f a0 ".
     */
    private String toString(byte[] chunk) {
        StringBuilder sb = new StringBuilder();
        sb.append(" byte[]: ");
        final String digits = "0123456789abcdef";
        for (int i = 0; i < chunk.length; i++) {
            sb.append(digits.charAt((chunk[i] & 0xf0) >> 4));
            sb.append(digits.charAt((chunk[i] & 0x0f)));
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * PlayReady responses are used as the raw bytes of the string, and other types are
     * Base64-decoded first. A non-empty key set ID is saved under mCurntKid for DRM_TYPE_PLAYREADY
     * or mWidevinePSSH for DRM_TYPE_WIDEVINE; other types store nothing. Returns 0, or -2000 when
     * there is no MediaDrm or anything in the try block throws, including a bad Base64 response.
     */
    @Override
    public int processLicenseResponseMediaDrm(String licenseResponse, LicenseManagerInterface.DRM_TYPE drm_type) {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] processLicenseResponseMediaDrm");
        byte[] response;
        boolean isPlayReady = (drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY || drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY_STREAM);
        if (mMediaDrm == null) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[WARNING] mMediaDrm == null");
            return -2000;
        }

        if (isPlayReady){
            response = licenseResponse.getBytes();
        } else {
            response = Base64.decode(licenseResponse, Base64.NO_WRAP);
        }
        try {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[INFO] mediaDrm.provideKeyResponse");
            byte[] keySetId = mMediaDrm.provideKeyResponse(mMediaDrmSessionID, response);
            // The length check skips the empty ID that MediaDrm returns for streaming keys, so
            // only offline licenses are stored.
            if (keySetId != null && keySetId.length != 0 && isPlayReady && drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_PLAYREADY) {
                saveOfflineKeyToPref(keySetId, mCurntKid);
            }

            if (keySetId != null && keySetId.length != 0 && (drm_type == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_WIDEVINE)) {
                saveOfflineKeyToPref(keySetId, mWidevinePSSH);
            }
        } catch (Exception e) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[ERROR] mediaDrm.provideKeyResponse : Exception" + e);
            return -2000;
        }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] processLicenseResponseMediaDrm");
        return 0;
    }

    /**
     * Needs an open session. If a header is given and readable, stored keys for its KID are
     * restored first so the query covers the offline license; a failed restore returns null. The
     * header is parsed as a DrmProtectionHeader whatever mDrmType is, and an unreadable header or
     * missing entry just queries the session as it is.
     */
    @Override
    public ContentValues getLicenseDetailsMediaDrm(String base64PlayReadyHeader, LicenseManagerInterface.DRM_TYPE mDrmType) {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] getLicenseDetailsMediaDrm");
        HashMap<String, String> queryKey;
        ContentValues result;

        if (mMediaDrm == null || mMediaDrmSessionID == null) {
            return null;
        }

        if (base64PlayReadyHeader != null)
        {
            DrmProtectionHeader header = new DrmProtectionHeader(base64PlayReadyHeader);
            boolean headerIsRead = header.isRead();
            if (headerIsRead) {
                String kid= header.getKID();
                byte[] offlineKeySetId = getOfflineKeyFromPref(kid, false);
                if (offlineKeySetId != null) {
                    try {
                        if (voLog.enablePrintLog())
                            voLog.i(MDTAG, "[INFO] mMediaDrm.restoreKeys");
                        mMediaDrm.restoreKeys(mMediaDrmSessionID, offlineKeySetId);
                    } catch (Exception e) {
                        if (voLog.enablePrintLog())
                            voLog.i(MDTAG, "[ERROR] mMediaDrm.restoreKeys" + e);
                        return null;
                    }
                }
            }
        }


        try {
            queryKey = mMediaDrm.queryKeyStatus(mMediaDrmSessionID);
        } catch (Exception e) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[ERROR] mMediaDrm.queryKeyStatus: " + e);
            return null;
        }

        // Copies the key status map from queryKeyStatus one entry at a time into ContentValues for
        // the caller.
        result = new ContentValues();
        for (String name : queryKey.keySet()) {
            result.put(name, queryKey.get(name));
        }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[RETURN] getLicenseDetailsMediaDrm");
        return result;
    }

    /**
     * Removes keys from the current session, deletes the stored entry and, if one existed, builds
     * a KEY_TYPE_RELEASE request whose data is not sent anywhere here. For DRM_TYPE_WIDEVINE the
     * key is mWidevinePSSH from the last check, and the header argument is ignored. Returns -2000
     * for an unreadable header, after the session keys were already removed, and 0 otherwise.
     */
    @Override
    public int deleteLicenseMediaDrm(String base64PlayReadyHeader, LicenseManagerInterface.DRM_TYPE mDrmType) {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] deleteLicenseMediaDrm");

        mMediaDrm.removeKeys(mMediaDrmSessionID);

        String psshDataStr;
        if (mDrmType == LicenseManagerInterface.DRM_TYPE.DRM_TYPE_WIDEVINE) {
            psshDataStr = mWidevinePSSH;
        } else {
            DrmProtectionHeader header = new DrmProtectionHeader(base64PlayReadyHeader);
            if (!header.isRead()) {
                return -2000;
            }
            psshDataStr = header.getKID();
        }

        byte[] offlineKeySetId = getOfflineKeyFromPref(psshDataStr, true);
        if (offlineKeySetId != null)
            try {
                // In the release form, getKeyRequest takes the key set ID where the session ID
                // usually goes and takes no init data.
                mMediaDrm.getKeyRequest(offlineKeySetId, null, null, MediaDrm.KEY_TYPE_RELEASE, optionalParameters);
            } catch (Exception e) {
                if (voLog.enablePrintLog())
                    voLog.i(MDTAG, "[ERROR] getKeyRequest : KEY_TYPE_RELEASE :" + e);
            }

        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] deleteLicenseMediaDrm");
        return 0;
    }

    /**
     * Builds a release request for each stored key set ID and then clears the preferences file; it
     * returns 0 even when some releases failed.
     */
    @Override
    public int deleteAllLicensesMediaDrm(LicenseManagerInterface.DRM_TYPE mDrmType) {
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[BEGIN] deleteAllLicenseMediaDrm");

        mMediaDrm.removeKeys(mMediaDrmSessionID);

        JSONObject jobj = getOfflineKeys();
        if (jobj != null) {
            String b64_keySetIdStr;
            b64_keySetIdStr = null;
            Iterator<String> iter = jobj.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // read without removing: removing from the object while iterating its keys fails
                b64_keySetIdStr = (String) jobj.opt(key);
                if (b64_keySetIdStr != null) {
                    byte[] offlineKeySetId = (Base64.decode(b64_keySetIdStr.getBytes(), Base64.DEFAULT));
                    try {
                        mMediaDrm.getKeyRequest(offlineKeySetId, null, null, MediaDrm.KEY_TYPE_RELEASE, optionalParameters);
                    } catch (NotProvisionedException e) {
                        if (voLog.enablePrintLog())
                            voLog.i(MDTAG, "[WARN] : NotProvisionedException : " + e);
                    } catch (Exception e) {
                        if (voLog.enablePrintLog())
                            voLog.i(MDTAG, "[WARN] deleteAllLicensesMediaDrm : " + e);
                    }
                }
            }
        }
        if(mEditor != null) {
            // clear() removes every entry in the PREFKEY file, including those whose release
            // request threw.
            mEditor.clear();
            mEditor.apply();
        }
        if (voLog.enablePrintLog())
            voLog.i(MDTAG, "[END] deleteAllLicenseMediaDrm");
        return 0;
    }

    /**
     * Nothing tracks license expiry here, so this always reports 0.
     */
    @Override
    public int deleteExpiredLicensesMediaDrm(LicenseManagerInterface.DRM_TYPE mDrmType) {
        return 0;
    }

    /**
     * MediaDrm.isCryptoSchemeSupported is static, but this returns false until a MediaDrm instance
     * has been created.
     */
    @Override
    public boolean isCryptoSchemeSupportedMediaDrm(UUID uuid) {
        if (mMediaDrm == null) {
            return false;
        }
        return MediaDrm.isCryptoSchemeSupported(uuid);
    }

    /**
     * Closes and forgets only the stored session; the MediaDrm and its open count stay, so a later
     * uninitMediaDrm skips closing a session.
     */
    @Override
    public void closeSessionMediaDrm() {
        if(mMediaDrm == null) {
            return;
        }
        if (mMediaDrmSessionID != null) {
            mMediaDrm.closeSession(mMediaDrmSessionID);
            mMediaDrmSessionID = null;
        }
    }
    @Override
    public void notifyAbortMediaDrm() {
        mUserAbort = true;
    }


    /**
     * The DrmManagerClient methods from here on return fixed values or do nothing.
     */
    @Override
    public int initDrmStackDrmManagerClient() {
        return 0;
    }

    @Override
    public int uninitDrmStackDrmManagerClient() {
        return 0;
    }

    @Override
    public int checkRightStatusDrmManagerClient(String base64PlayReadyHeader) {
        return 0;
    }

    @Override
    public byte[] generateLicenseChallengeDrmManagerClient(String base64PlayReadyHeader, String customData) {
        return new byte[0];
    }

    @Override
    public int processLicenseResponseDrmManagerClient(String licenseResponse) {
        return 0;
    }

    @Override
    public ContentValues getLicenseDetailsDrmManagerClient(String base64PlayReadyHeader) {
        return null;
    }

    @Override
    public int deleteLicenseDrmManagerClient(String base64PlayReadyHeader) {
        return 0;
    }

    @Override
    public int deleteAllLicensesDrmManagerClient() {
        return 0;
    }

    @Override
    public int deleteExpiredLicensesDrmManagerClient() {
        return 0;
    }

    @Override
    public boolean isCryptoSchemeSupportedDrmManagerClient(UUID uuid) {
        return false;
    }

    @Override
    public void closeSessionDrmManagerClient() {

    }

    @Override
    public void notifyAbortDrmManagerClient() {

    }

    /**
     * The listener receives the key-expiry events raised by both inner listener classes below.
     */
    @Override
    public void setOnEventListener(VOCommonPlayerListener instance) {
        mEventListener = instance;
    }

    @Override
    public void enablePersistentLcs(boolean value) {
        mEnablePersistentKey = value;
    }

    /**
     * Forwards only EVENT_KEY_EXPIRED, with its event code and extra, as VO_OSMP_SRC_CB_DRM_FAIL;
     * other events are just logged, and nothing is sent while no listener is set.
     */
    private class MediaDrmEventListener implements MediaDrm.OnEventListener {
        @Override
        public void onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[INFO] MediaDrmEventListener::onEvent ");

            if (event == MediaDrm.EVENT_KEY_EXPIRED && mEventListener != null) {
                mEventListener.onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL, event, extra, null);
            }
        }

    }

    /**
     * Sends one VO_OSMP_SRC_CB_DRM_FAIL callback per key whose status is STATUS_EXPIRED, so three
     * expired keys in one update give three callbacks.
     */
    private class MediaDrmKeyStatusChangeListener implements android.media.MediaDrm.OnKeyStatusChangeListener {

        @Override
        public void onKeyStatusChange(MediaDrm md, byte[] sessionId, List<MediaDrm.KeyStatus> keyInformation, boolean hasNewUsableKey) {
            if (voLog.enablePrintLog())
                voLog.i(MDTAG, "[INFO] MediaDrmEventListener::onKeyStatusChange ");
            for (MediaDrm.KeyStatus keyStatus : keyInformation) {
                if (keyStatus.getStatusCode() == MediaDrm.KeyStatus.STATUS_EXPIRED && mEventListener != null) {
                    mEventListener.onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL, keyStatus.getStatusCode(), 0, null);
                }
            }
        }

    }

}
