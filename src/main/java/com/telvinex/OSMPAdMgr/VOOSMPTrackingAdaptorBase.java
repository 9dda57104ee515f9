/*
 * Base class for tracking adaptors. It keeps a per-adaptor map of named parameters with typed
 * getters and setters, and forwards playback and ad-state queries to the ad manager from
 * VOOSMPAdMgrImpl.getInstance(). Label maps and JSON objects are built by layering stored
 * parameters and then a Parcel, with later sources winning. Messages go to the main thread through
 * an EventHandler, which initEventHandlerOnMainThread must create before sendMessageToMainThread
 * is called; each message then reaches handleMessageOnMainThread, which subclasses override. The
 * SDK hooks report success by default.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOOSMPTrackingAdaptorBase {
	private static final String TAG = "@@@VOOSMPTrackingAdaptorBase";
	
	// Default implementations. Real adaptors override them.
	public boolean isSDKAvailable() { return true; }
	public boolean initializeJavaSDK() { return true; }
	public boolean unInitializeJavaSDK() { return true; }
	/**
	 * Ignores the action string and reports VO_OSMP_AD_ERR_NONE.
	 */
	public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(String action) { return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE; }
	
	/**
	 * Fetched once, when the adaptor is constructed. lockAdsMgr, unlockAdsMgr and isLive check it
	 * for null; the delegated getters below call it directly.
	 */
	private VOOSMPAdMgrImpl mAdMgr = VOOSMPAdMgrImpl.getInstance();
	public VOOSMPAdMgrImpl getAdMgr() {
		return mAdMgr;
	}
	
	
	/**
	 * Opaque handle, stored and returned unchanged; it stays 0 until setNativeContext is called.
	 */
	private long mNativeContext = 0;
	public void setNativeContext(long cObject) {
		mNativeContext = cObject;
	}
	public long getNativeContext() {
		return mNativeContext;
	}
	
	
	// Each adaptor can keep parameters internally
	private HashMap<String, Object> mParams = new HashMap<String, Object>();
	
	/**
	 * Merges rather than replaces: each entry goes through setParam, so a null value removes that
	 * key and stored keys absent from params are kept. Passing the stored map itself is refused
	 * because setParam may remove entries from the map being iterated.
	 */
	public void setParams(HashMap<String, Object> params) {
		if (mParams == params) {
			voLog.w(TAG, "params is the same HashMap as the stored parameters!");
			return;
		}
		if (params == null) {
			mParams.clear();
		} else {
			for (String key : params.keySet()) {
				Object val = params.get(key);
				setParam(key, val);
			}
		}
	}
	
	/**
	 * A null value deletes the key instead of storing null, so containsKey and get stay consistent
	 * for keys set through here.
	 */
	public void setParam(String param, Object value) {
		if (param == null) {
			voLog.e(TAG, "null param name");
			return;
		}
		if (value == null) {
			mParams.remove(param);
		} else {
			mParams.put(param, value);
		}
	}
	
	public HashMap<String, Object> getParams() {
		return mParams;
	}

	/**
	 * True even when the key maps to null, which setStringParam can store.
	 */
	public boolean isParamSet(String param) {
		return param != null && mParams.containsKey(param);
	}
	
	public Object getParam(String param) {
		if (param == null) {
			return null;
		}
		return mParams.get(param);
	}
	
	/**
	 * The default is used only when the key is absent. A key mapped to null, for example after
	 * setStringParam("x", null), returns null, not the default.
	 */
	public Object getParam(String param, Object defaultValue) {
		if (param == null) {
			return defaultValue;
		}
		Object res = mParams.get(param);
		if (res == null && !mParams.containsKey(param)) {
			res = defaultValue;
		}
		return res;
	}
	
	/**
	 * Each typed getter below follows one pattern: a null name, a missing key or a null value
	 * gives null, and a value of another type is logged as an error and also gives null.
	 */
	public String getStringParam(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		String str;
		try {
			str = (String)value;
		} catch (ClassCastException e) {
			voLog.e(TAG, "Type of value is not String for " + param);
			return null;
		}
		// Logged at info level on every successful lookup.
		voLog.i(TAG, "Param: " + param + ", value: " + str);
		return str;
	}
	
	public void setStringParam(String param, String value) {
		if (param == null) {
			return;
		}
		// Unlike setParam, a null value is stored under the key rather than removing it.
		mParams.put(param, value);
	}
	
	public void setBooleanParam(String param, boolean value) {
		if (param == null) {
			return;
		}
		mParams.put(param, value);
	}
	
	public Boolean getBooleanParamObj(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		Boolean b;
		try {
			b = (Boolean)value;
		} catch (ClassCastException e) {
			voLog.e(TAG, "Type of value is not Boolean for " + param);
			return null;
		}
		return b;
	}
	
	/**
	 * Missing, null and wrong-type values all fall back to defltVal; for example, a stored Integer
	 * 1 yields defltVal, not true.
	 */
	public boolean getBooleanParam(String param, boolean defltVal) {
		Boolean val = getBooleanParamObj(param);
		return val == null ? defltVal : val;
	}
	
	public boolean getBooleanParam(String param) {
		return getBooleanParam(param, false);
	}
	
	public int getIntegerParam(String param, int defltVal) {
		Integer val = getIntegerParam(param);
		// Unboxing is safe here because null was replaced by defltVal first.
		return val == null ? defltVal : val;
	}
	
	public Integer getIntegerParam(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		Integer i;
		try {
			i = (Integer)value;
		} catch (ClassCastException e) {
			voLog.e(TAG, "Type of value is not Integer for " + param);
			return null;
		}
		return i;
	}
	
	public void setIntegerParam(String param, int value) {
		if (param == null) {
			return;
		}
		mParams.put(param, value);
	}
	
	public Long getLongParam(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		Long i;
		try {
			i = (Long)value;
		} catch (ClassCastException e) {
			voLog.e(TAG, "Type of value is not Long for " + param);
			return null;
		}
		return i;
	}
	
	/**
	 * Accepts either boxed type and returns a Long. For example, Integer 5 yields 5L, Long 7
	 * yields 7L, and String "5" logs an error and yields null.
	 */
	public Long getLongOrIntegerParam(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		Long i = null;
		try {
			// The empty catch leaves i null so the Integer attempt below runs.
			i = (Long)value;
		} catch (ClassCastException e) {}
		if (i == null) {
			Integer j;
			try {
				j = (Integer)value;
			} catch (ClassCastException e2) {
				voLog.e(TAG, "Type of value is not Long or Integer for " + param);
				return null;
			}
			// Widens the int to a long without changing its value.
			i = new Long(j.intValue());
		}
		return i;
	}
	
	public Context getContextParam(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		Context c;
		try {
			c = (Context)value;
		} catch (ClassCastException e) {
			voLog.e(TAG, "Type of value is not Context for " + param);
			return null;
		}
		return c;
	}
	
	public HashMap<String, String> getHashStrStrParam(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		HashMap<String, String> h;
		try {
			// Unchecked cast: only the HashMap type is checked here, so wrong key or value types
			// surface later, where the entries are read.
			h = (HashMap<String, String>)value;
		} catch (ClassCastException e) {
			voLog.e(TAG, "Type of value is not HashMap<String, String> for " + param);
			return null;
		}
		return h;
	}
	
	public JSONObject getJSONParam(String param) {
		if (param == null) {
			return null;
		}
		Object value = mParams.get(param);
		if (value == null) {
			return null;
		}
		JSONObject j;
		try {
			j = (JSONObject)value;
		} catch (ClassCastException e) {
			voLog.e(TAG, "Type of value is not JSONObject for " + param);
			return null;
		}
		return j;
	}
	
	public String getJSONObjectParamAsString(String param) {
		JSONObject j = getJSONParam(param);
		if (j == null) {
			return null;
		} else {
			// Compact form with no indentation; an empty object gives "{}".
			return j.toString();
		}
	}
	
	public void setJSONObjectParamFromString(String param, String value) {
		if (param == null || value == null) {
			return;
		}
		JSONObject json;
		try {
			// On a parse error the previous value under param is left unchanged.
			json = new JSONObject(value);
			mParams.put(param, json);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException caught when parsing " + param + " to JSONObject: " + e.getMessage()
					+ ". String: " + value);
		}
	}
	
	// Manage AdsMgr
	public void lockAdsMgr() {
		if (mAdMgr == null) {
			voLog.i(TAG, "mAdMgr is null");
			return;
		}
		mAdMgr.lockAdsMgr();
	}
	
	public void unlockAdsMgr() {
		if (mAdMgr == null) {
			voLog.i(TAG, "mAdMgr is null");
			return;
		}
		mAdMgr.unlockAdsMgr();
	}
	
	public boolean isLive() {
		if (mAdMgr == null) {
			voLog.i(TAG, "mAdMgr is null");
			return false;
		}
		return mAdMgr.isLive();
	}
	
	/*************************************************************
		Getters, delegated to the ad manager
	 *************************************************************/
	
	public long getMainStreamDuration() {
		// Each getter in this block returns the ad manager's value unchanged.
		return mAdMgr.getMainStreamDuration();
	}
	
	public long getContentDuration() {
		return mAdMgr.getContentDuration();
	}

	public boolean currPeriodIsAd() {
		return mAdMgr.currPeriodIsAd();
	}
	
	public boolean currPeriodIsContent() {
		return mAdMgr.currPeriodIsContent();
	}
	
	public long getCurrAdPos() {
		return mAdMgr.getAdPosition();
	}
	
	public long getCurrContentPos() {
		return mAdMgr.getCurrContentPos();
	}

	public long getCurrAdOrContentPos() {
		return mAdMgr.getCurrAdOrContentPos();
	}

	public long getCurrPos() {
		return mAdMgr.getCurrPos();
	}

	public long getCurrPartNumber() {
		return mAdMgr.getCurrPartNumber();
	}
	
	public long getCurrTotalParts() {
		return mAdMgr.getCurrTotalParts();
	}
	
	public long getCurrAdBreakIdx() {
		return mAdMgr.getCurrAdBreakIdx();
	}

	public long getCurrAdPosInPod() {
		return mAdMgr.getCurrAdPosInPod();
	}

	public String getCurrAdID() {
		return mAdMgr.getCurrAdID();
	}

	public String getCurrAdTitle() {
		return mAdMgr.getCurrAdTitle();
	}

	public String getCurrCreativeID() {
		return mAdMgr.getCurrCreativeID();
	}

	public long getCurrAdDuration() {
		return mAdMgr.getCurrAdDuration();
	}
	
	public long getCurrContentPeriodStartPos() {
		return mAdMgr.getCurrContentPeriodStartPos();
	}

	public long getCurrContentPeriodDuration() {
		return mAdMgr.getCurrContentPeriodDuration();
	}

	/*************************************************************
	END:  Getters, delegated to the ad manager
	*************************************************************/
	

	/********************************************************************
		Various util functions
	 ********************************************************************/
	
	public static String getKeyNames(HashMap<String, String> strStrHashMap) {
		// Joins keys with ", " in HashMap iteration order, so the order is unspecified; {a, b} may
		// give "a, b" or "b, a", and an empty map gives "".
		String keyNamesStr = new String();
		Set<String> keyNames = strStrHashMap.keySet();
		for (String s : keyNames) {
			if (keyNamesStr.equals("")) {
				keyNamesStr = s;
			} else {
				keyNamesStr += ", " + s;
			}
		}
		return keyNamesStr;
	}

	public static void dumpLabels(String log, Map<String, String> map) {
		if (map == null) {
			voLog.i(TAG, log + "<null labels map>");
			return;
		}
		if (map.isEmpty()) {
			voLog.i(TAG, log + "<no labels>");
			return;
		}
		
		// Copying into a TreeMap sorts the keys, so the dump is in stable alphabetical order.
		Map<String, String> treeMap = new TreeMap<String, String>(map);
		
		for(Map.Entry<String, String> entry : treeMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (value == null) {
				voLog.i(TAG, log + "   " + key + " = null");
			} else {
				voLog.i(TAG, log + "   " + key + " = \"" + value + "\"");
			}
		}
	}
	

	// Merge labels from the given parameters and the parcel
	public HashMap<String, String> getLabelsFromParamsAndParcel(String param1, String param2, Parcel parcel, boolean nonNull) {
		// Sources are applied in order param1, param2, then the parcel, so a later source
		// overwrites an earlier one. For example, param1 {k=1} with parcel entry k=2 gives {k=2}.
		// Returns null when nothing contributes and nonNull is false.
		HashMap<String, String> labels = null;
		for (int i = 1; i <= 2; i++) {
			String param = i == 1 ? param1 : param2;
			if (param == null) {
				// A null param2 ends the loop. A null param1 is only logged;
				// getHashStrStrParam(null) returns null, so it is skipped and param2 is still
				// read.
				if (i != 1) {
					break;
				}
				voLog.e(TAG, "param1 cannot be null");
				// Resume execution and not crash
			}
			HashMap<String, String> paramLabels = getHashStrStrParam(param);
			if (paramLabels == null) {
				voLog.i(TAG,  "Parameter " + param + " is not set, or is empty");
				continue;
			}
			voLog.i(TAG, "Number of labels in parameter " + param + ": " + paramLabels.size());
			dumpLabels("", paramLabels);
			if (labels == null) {
				labels = new HashMap<String, String>();
			}
			labels.putAll(paramLabels);
		}
		
		long numLabels = 0;
		if (parcel != null) {
			// Rewinding to 0 reads the parcel from its start whatever was read before. The layout
			// is a long count followed by that many key and value string pairs.
			parcel.setDataPosition(0);
			numLabels = parcel.readLong();
			voLog.i(TAG, "Parcel has " + numLabels + " labels");
		}
		// A zero count, or no parcel, leaves labels as built from the parameters.
		if (numLabels != 0) {
			// First of all, make sure the labels map is not null here
			if (labels == null) {
				labels = new HashMap<String, String>();
			}
			for (int i = 0; i < numLabels; i++) {
				String key = parcel.readString();
				String value = parcel.readString();
				String oldValue = labels.get(key);
				// The reference test covers both values being null, and equals covers equal
				// strings. A parcel pair with null value for an absent key therefore counts as
				// "Keeping" and adds nothing.
				if (oldValue == value || (oldValue != null && value != null && oldValue.equals(value))) {
					voLog.i(TAG, "Keeping " + key + " = " + value);
				} else {
					if (oldValue == null) {
						voLog.i(TAG, "Setting " + key + " = " + value);
					} else {
						voLog.i(TAG, "Overwriting " + key + " = " + value + " (was: " + oldValue + ")");
					}
					labels.put(key, value);
				}
			}
		}
		
		// With nonNull the caller gets an empty map instead of null.
		if (labels == null && nonNull) {
			labels = new HashMap<String, String>();
		}

		return labels;
	}
	
	public HashMap<String, String> getLabelsFromParamAndParcel(String param, Parcel parcel, boolean nonNull) {
		// Single-parameter form: a null second parameter stops the loop after the first.
		return getLabelsFromParamsAndParcel(param, null, parcel, nonNull);
	}
	
	/**
	 * Returns null instead of an empty array for an object with no keys. The array is filled in
	 * key-iterator order and sized from length().
	 */
	public static String[] getNames(JSONObject jo) {
		int length = jo.length();
		if (length == 0) {
			return null;
		}
		Iterator<String> iterator = jo.keys();
		String[] names = new String[length];
		int i = 0;
		while (iterator.hasNext()) {
			names[i] = (String)iterator.next();
			i += 1;
		}
		return names;
	}
	
	/**
	 * Works like getLabelsFromParamsAndParcel with one JSON parameter. The result is a new
	 * JSONObject built from the stored object's names, so parcel entries are put into that object,
	 * not into the stored parameter.
	 */
	JSONObject getJSONParamWithParcel(String param, Parcel parcel, boolean nonNull) {
		JSONObject result = null;
		JSONObject paramJ = getJSONParam(param);
		if (paramJ == null) {
			voLog.i(TAG,  "Parameter " + param + " is not set, or is empty");
		} else {
			voLog.i(TAG, "Number of labels in parameter " + param + ": " + paramJ.length());
			try {
				voLog.i(TAG, "Contents: " + paramJ.toString(2));
			} catch (JSONException e) {
				voLog.e(TAG, "JSONException caught when dumping paramJ: " + e.getMessage());
			}
			try {
				// getNames() returns null for an empty object
				String[] names = getNames(paramJ);
				result = names == null ? new JSONObject() : new JSONObject(paramJ, names);
			} catch (JSONException e) {
				voLog.e(TAG, "JSONException caught when copying paramJ: " + e.getMessage());
			}
		}
		
		long numLabels = 0;
		// Unlike the label-map variant, a null parcel is logged as an error; the result then comes
		// only from the parameter.
		if (parcel == null) {
			voLog.e(TAG, "parcel is null");
		} else {
			parcel.setDataPosition(0);
			numLabels = parcel.readLong();
			voLog.i(TAG, "Parcel has " + numLabels + " labels");
		}
		if (numLabels != 0) {
			// First of all, make sure the result object is not null here
			if (result == null) {
				result = new JSONObject();
			}
			for (int i = 0; i < numLabels; i++) {
				String key = parcel.readString();
				String value = parcel.readString();
				// optString with a null fallback returns null for an absent key. A non-string
				// stored value is compared by its string form.
				String oldValue = result.optString(key, null);
				if (oldValue == value || (oldValue != null && value != null && oldValue.equals(value))) {
					voLog.i(TAG, "Keeping " + key + " = " + value);
				} else {
					if (oldValue == null) {
						voLog.i(TAG, "Setting " + key + " = " + value);
					} else {
						voLog.i(TAG, "Overwriting " + key + " = " + value + " (was: " + oldValue + ")");
					}
					try {
						// In org.json, putting a null value removes the key, so an "Overwriting"
						// with null deletes the entry.
						result.put(key, value);
					} catch (JSONException e) {
						voLog.e(TAG, "JSONException caught when inserting " + key + " = " + value + " into result"
								+ e.getMessage());
					}
				}
			}
		}
		
		if (result == null && nonNull) {
			result = new JSONObject();
		}

		return result;
	}
	
	/**
	 * Class.forName also initializes the class when found. Only ClassNotFoundException is turned
	 * into false, with an error log.
	 */
	public static boolean isClassAvailable(String SDKName, String neededClass) {
		boolean res = true;
		try {
			Class.forName(neededClass);
		} catch (ClassNotFoundException e) {
			voLog.e(TAG, "Could not find class required by " + SDKName + ": " + neededClass);
			res = false;
		}
		return res;
	}
	
	public static boolean areClassesAvailable(String SDKName, List<String> neededClasses) {
		boolean res = true;
		for (String c : neededClasses) {
			// The non-short-circuit &= tries every class so each missing one is logged. For
			// example, with three names and the second missing, all three are checked and the
			// result is false. An empty list gives true.
			res &= isClassAvailable(SDKName, c);
		}
		return res;
	}
	
	/********************************************************************
		END: Various util functions
	 ********************************************************************/
	
	
	
	
	/*******************************************************************
	  *******************************************************************
	  ***** send/handle sendEvent on the Main thread **************
	  *******************************************************************
	 *******************************************************************/
	private EventHandler mEventHandler = null;
	
	/**
	 * Empty by default; subclasses override it to act on messages sent through
	 * sendMessageToMainThread.
	 */
	public void handleMessageOnMainThread(Message msg) {
	}
	
	public void initEventHandlerOnMainThread()
	{
	        // The handler is bound to the main looper, so handleMessage runs on the main thread
	        // whichever thread calls this.
	        Looper looper = Looper.getMainLooper();
	        if (looper != null) {
	            mEventHandler = new EventHandler(this, looper);
	            voLog.i(TAG, "initialized EventHandler on getMainLooper()");
	        } else {
	            mEventHandler = null;
	        }
	}	
	
	public void sendMessageToMainThread(int what, int arg1, int arg2, Object obj)
	{
            // Requires initEventHandlerOnMainThread to have run first, since mEventHandler is
            // dereferenced without a check. arg1, arg2 and obj are passed through unchanged.
            Message msg = mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mEventHandler.sendMessage(msg);
	}
	
	  // This class constructs an event handler bound to the given looper.
		// The handler implements the handleMessage() method which passes
		// each message to the adaptor's handleMessageOnMainThread().
		public class EventHandler extends Handler {

			// Reference to the adaptor
			private VOOSMPTrackingAdaptorBase mAdaptor = null;

			public EventHandler(VOOSMPTrackingAdaptorBase adaptor, Looper looper) {
				super(looper);
				mAdaptor = adaptor;
			}

			@Override
			public void handleMessage(Message msg) {
				// Runs on the looper's thread, and the adaptor given to the constructor handles
				// the message.
				mAdaptor.handleMessageOnMainThread(msg);
			}
		}

	/*******************************************************************
	  *******************************************************************
	  ***** END: send/handle sendEvent on the Main thread **************
	  *******************************************************************
	 *******************************************************************/
		
	public void JSONObjectPutString(JSONObject json, String key, String val) {
		// Each put helper below logs a JSONException instead of throwing it, and leaves json as it
		// was. Here a null val removes key.
		try {
			json.put(key, val);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException setting " + key + " to " + val + ": " + e.getMessage());
		}
	}
	
	public void JSONObjectPutBoolean(JSONObject json, String key, boolean val) {
		try {
			json.put(key, val);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException setting " + key + " to " + val + ": " + e.getMessage());
		}
	}

	public void JSONObjectPutDouble(JSONObject json, String key, double val) {
		// org.json rejects NaN and infinite doubles with a JSONException, so for example
		// Double.NaN is logged and key keeps its old value.
		try {
			json.put(key, val);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException setting " + key + " to " + val + ": " + e.getMessage());
		}
	}

	public void JSONObjectPutInteger(JSONObject json, String key, int val) {
		try {
			json.put(key, val);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException setting " + key + " to " + val + ": " + e.getMessage());
		}
	}
	
	public void JSONObjectPutLong(JSONObject json, String key, long val) {
		try {
			json.put(key, val);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException setting " + key + " to " + val + ": " + e.getMessage());
		}
	}

	public void JSONObjectPutJSONObject(JSONObject json, String key, JSONObject val) {
		try {
			json.put(key, val);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException setting " + key + " to " + val + ": " + e.getMessage());
		}
	}
	
	public void JSONObjectPutJSONArray(JSONObject json, String key, JSONArray val) {
		try {
			json.put(key, val);
		} catch (JSONException e) {
			voLog.e(TAG, "JSONException setting " + key + " to " + val + ": " + e.getMessage());
		}
	}
}
