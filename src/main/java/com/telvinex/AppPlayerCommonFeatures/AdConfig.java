/*
 * Holds the ad configuration as one JSON object and lets callers read single parameters from it
 * and override them in memory. The object is loaded from a JSON file on external storage or, when
 * that file is absent, from the asset with the same base name. initFromFile rereads the file only
 * when its modification time has advanced, then clears the object and rebuilds it:
 * updateFromString parses the text and merges it into a fresh object with mergeJSONRecursively.
 * All typed getters go through getObjectParam, which can look one level inside a named parent
 * object and follows string values starting with "^/" to other parameters via
 * replaceReferencedParam, using mResolving to stop at loops. Setter changes last only until a
 * later initFromFile reloads the file or finds no configuration.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.os.Build;

import com.telvinex.AppUI.BuildConfig;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    /**
     * Debug builds get ".debug" appended to the package folder, so debug and release installs read
     * different folders.
     */
    public static final String EXTERNAL_FILES_DIR = "/sdcard/Android/data/com.telvinex.AppUI" + (BuildConfig.DEBUG ? ".debug" : "");
    private static final String TAG = "@@@AdConfig";
    private static final String mFileBasename = "ad_config.json";
    /**
     * Chosen once at class load: before Android 10 (Q) the file is looked for directly under
     * /sdcard/, from Q on under the app's external files folder.
     */
    private static final String mFilename = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? "/sdcard/" : EXTERNAL_FILES_DIR + "/files/") + mFileBasename;
    private final CAdFlowManager mAdFlowManager;
    /**
     * Text of the last file read successfully; it is parsed again on every initFromFile, even when
     * the file has not changed.
     */
    private String mFileStr = null;
    private JSONObject mJSON = null;
    /**
     * Modification time of the external file when last seen, or 0 when none has been seen; lets
     * initFromFile skip rereading an unchanged file and notice that a file it had read has gone.
     */
    private long mLastModified = 0;
    /**
     * Parameters whose references are being resolved at the moment.
     */
    private final HashSet<String> mResolving = new HashSet<>();

    /**
     * The manager supplies the toasts and the application context used for asset reads, so it is
     * stored before initFromFile runs and loads the configuration at once.
     */
    public AdConfig(CAdFlowManager adFlowManager) {
        mAdFlowManager = adFlowManager;
        initFromFile();
    }

    public void dump() {
        if (null != mJSON) {
            try {
                voLog.i(TAG, "AdConfig Dump: " + mJSON.toString(2));
            } catch (org.json.JSONException e) {
                voLog.w(TAG, "Failed to convert mJSON to string: " + e.getMessage());
            }
        } else {
            voLog.i(TAG, "AdConfig Dump: no data");
        }
    }

    public void initFromFile() {
        voLog.i(TAG, "STARTING initFromFile()");
        final String filename = mFilename;
        File f = new File(filename);
        String str = null;
        // If a file had been read before (mLastModified > 0), a toast reports its loss and the
        // time is reset so the loss is reported only once; then the bundled asset is tried.
        if (f.exists() == false) {
            voLog.i(TAG, "There is no file " + filename);
            if (mLastModified > 0) {
                mAdFlowManager.makeToast("File " + filename + " disappeared!");
                mLastModified = 0;
            }
            // An IOException is ignored, so an absent or unreadable asset leaves str null. That
            // clears the configuration, and every getter then returns its default.
            try {
                str = readFile(mFileBasename, true);
            } catch (IOException e) {
            }
            if (null == str) {
                mJSON = null;
                return;
            }
            voLog.i(TAG, "Read file assets/" + mFileBasename + ". Contents:\n" + str);
            mFileStr = str;
        } else {
            voLog.i(TAG, "found file " + filename);
            long newLastModified = f.lastModified();
            // Only a newer modification time causes a reread; otherwise the text kept in mFileStr
            // is parsed again.
            if (newLastModified > mLastModified) {
                try {
                    str = readFile(filename, false);
                } catch (IOException e) {
                    // Returning here keeps the previous mJSON and leaves mLastModified unchanged,
                    // so the next call tries to read the file again.
                    mAdFlowManager.makeToast("Error reading file " + filename);
                    return;
                }
                voLog.i(TAG, "Read file " + filename + ". Contents:\n" + str);
                mFileStr = str;
            }
            // Recorded even when it did not advance, so a later call rereads only once the time
            // rises above this value.
            mLastModified = newLastModified;
        }
        // Clearing first makes updateFromString merge into an empty object, so the reload replaces
        // every value, including those set through the setters; if parsing fails, mJSON stays
        // null.
        mJSON = null;
        // The external path names the source in error toasts, even when the text came from the
        // asset.
        updateFromString(mFileStr, filename);
        dump();
    }

    /**
     * Rewrites a message containing "at character N " into the message up to N, a newline, and an
     * excerpt of at most 80 characters from the line holding position N, with " <HERE> " placed at
     * that position. A line number and ": " come first when the input spans several lines. A
     * message without that pattern, or with an empty or non-numeric N, is returned unchanged.
     */
    public String getNiceJSONExceptionMsg(org.json.JSONException e) {
        String msg = e.getMessage();
        final String atCharStr = "at character ";
        int charpos = -1;
        int idxBegin = msg.indexOf(atCharStr);
        if (idxBegin == -1)
            return msg;
        int idxNum = idxBegin + atCharStr.length();
        final String afterCharStr = " ";
        int idxEnd = msg.indexOf(afterCharStr, idxNum);
        if (idxBegin == -1)
            return msg;
        String sCharpos = msg.substring(idxNum, idxEnd);
        if (sCharpos.isEmpty())
            return msg;
        try {
            charpos = Integer.parseInt(sCharpos);
        } catch (NumberFormatException f) {
            return msg;
        }
        // The first part keeps the message through the number. The text from idxEnd + 4 on is the
        // input the position counts into: this skips the space after the number and the three
        // characters after it.
        String res = msg.substring(0, idxEnd) + "\n";
        msg = msg.substring(idxEnd + 4);
        int lineno = 1;
        int nlIdx = msg.indexOf("\n");
        boolean isMultiline = nlIdx != -1;
        // walk down to the line holding the error position
        while (nlIdx != -1 && charpos > nlIdx) {
            // Each step removes one line and its newline from msg and from charpos; a position
            // exactly on a newline stays on that line.
            charpos -= (nlIdx + 1);
            msg = msg.substring(nlIdx + 1);
            nlIdx = msg.indexOf("\n");
            ++lineno;
        }
        String rowstr = isMultiline ? (lineno + ": ") : "";
        final int mediumLen = 80;
        // The window starts 40 characters before the position. A start below 3 snaps to the line
        // start without "...", so the ellipsis never stands for only one or two characters.
        int startIdx = charpos - mediumLen / 2;
        String suffix = "";
        String prefix = "";
        if (startIdx < 3) {
            startIdx = 0;
        } else {
            prefix = "...";
        }
        int endIdx = nlIdx;
        if (nlIdx == -1) {
            endIdx = msg.length();
        }
        // The window ends at the next newline or at the end of the text, and is cut to 80
        // characters and marked "..." when the line runs past that.
        if (startIdx + mediumLen < endIdx) {
            suffix = "...";
            endIdx = startIdx + mediumLen;
        }
        return res + rowstr + prefix + msg.substring(startIdx, charpos) + " <HERE> " + msg.substring(charpos, endIdx) + suffix;
    }

    /**
     * Parses str and merges it over the current mJSON, first creating an empty object if there is
     * none; existing keys that are absent from str survive.
     */
    public void updateFromString(String str, String sourceIdentifier) {
        voLog.i(TAG, "Updating AdConfig from string");
        JSONObject newJSON;
        final int errMsgRepeat = 5;
        try {
            newJSON = new JSONObject(str);
        } catch (org.json.JSONException e) {
            // A syntax error is toasted five times with a countdown from [5] to [1], and mJSON is
            // left as it was; when called from initFromFile, that leaves the configuration empty.
            for (int i = 0; i < errMsgRepeat; i++)
                mAdFlowManager.makeToast("[" + (errMsgRepeat - i) + "] " + sourceIdentifier + " does not contain a valid JSON string: " + getNiceJSONExceptionMsg(e));
            return;
        }
        try {
            voLog.i(TAG, "adding JSON: " + newJSON.toString(2));
        } catch (org.json.JSONException e) {
            voLog.w(TAG, "Failed to convert new JSON to string: " + e.getMessage());
        }
        if (null == mJSON)
            mJSON = new JSONObject();
        mergeJSONRecursively(newJSON, mJSON);
    }

    /**
     * Sets or replaces one top-level value in memory, creating the object if needed; the change is
     * lost when initFromFile reloads.
     */
    public void setBooleanParam(String param, boolean val) {
        if (null == mJSON)
            mJSON = new JSONObject();
        try {
            mJSON.put(param, val);
        } catch (org.json.JSONException e) {
            voLog.w(TAG, "failed to set param " + param + " = " + val + " : " + e.getMessage());
        }
    }

    public void setIntegerParam(String param, int val) {
        if (null == mJSON)
            mJSON = new JSONObject();
        try {
            mJSON.put(param, val);
        } catch (org.json.JSONException e) {
            voLog.w(TAG, "failed to set param " + param + " = " + val + " : " + e.getMessage());
        }
    }

    public void setStringParam(String param, String val) {
        if (null == mJSON)
            mJSON = new JSONObject();
        try {
            mJSON.put(param, val);
        } catch (org.json.JSONException e) {
            voLog.w(TAG, "failed to set param " + param + " = " + val + " : " + e.getMessage());
        }
    }

    /**
     * Stores the map as a nested object under param, replacing any earlier value as a whole
     * instead of merging keys; a key whose put fails is logged and left out.
     */
    public void setHashStrStrParam(String param, HashMap<String, String> hash) {
        if (null == mJSON)
            mJSON = new JSONObject();
        // A null map is passed to put as null, and no object is built.
        if (null == hash) {
            try {
                mJSON.put(param, null);
            } catch (org.json.JSONException e) {
                voLog.w(TAG, "failed to set param " + param + " to null : " + e.getMessage());
            }
            return;
        }
        JSONObject json = new JSONObject();
        for (String key : hash.keySet()) {
            String val = hash.get(key);
            try {
                json.put(key, val);
            } catch (org.json.JSONException e) {
                voLog.w(TAG, "failed to set key " + key + " = " + val + " : " + e.getMessage());
            }
        }
        try {
            mJSON.put(param, json);
        } catch (org.json.JSONException e) {
            voLog.w(TAG, "failed to set param " + param + " : " + e.getMessage());
        }
    }

    /**
     * Only String, Boolean, Integer and HashMap values are copied; any other type, null included,
     * is skipped without a log. A HashMap value becomes a nested object through hashStrStrToJson.
     */
    public void setHashStrObjParam(String param, HashMap<String, Object> hash) {
        if (null == mJSON)
            mJSON = new JSONObject();
        if (null == hash) {
            try {
                mJSON.put(param, null);
            } catch (org.json.JSONException e) {
                voLog.w(TAG, "failed to set param " + param + " to null : " + e.getMessage());
            }
            return;
        }
        JSONObject json = new JSONObject();
        for (String key : hash.keySet()) {
            Object val = hash.get(key);
            if ((val instanceof String) || (val instanceof Boolean) || (val instanceof Integer)) {
                try {
                    json.put(key, val);
                } catch (org.json.JSONException e) {
                    voLog.w(TAG, "failed to set key " + key + " = " + val + " : " + e.getMessage());
                }
            } else if (val instanceof HashMap) {
                HashMap<String, String> hashVal = null;
                try {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> castVal = (HashMap<String, String>) val;
                    hashVal = castVal;
                } catch (ClassCastException e) {
                    voLog.w(TAG, "key " + key + " = " + val + ": unsupported type");
                }
                if (null != hashVal) {
                    JSONObject innerjson = hashStrStrToJson(hashVal);
                    try {
                        json.put(key, innerjson);
                    } catch (org.json.JSONException e) {
                        voLog.w(TAG, "failed to set key " + key + " : " + e.getMessage());
                    }
                }
            }
        }
        try {
            mJSON.put(param, json);
        } catch (org.json.JSONException e) {
            voLog.w(TAG, "failed to set param " + param + " : " + e.getMessage());
        }
    }

    /**
     * Removes only a top-level key, and does nothing when there is no configuration.
     */
    public void removeParam(String param) {
        if (null == mJSON)
            return;
        mJSON.remove(param);
    }

    /**
     * Keys missing from into are added, a key holding an object on both sides is merged key by
     * key, and any other collision is overwritten with from's value. Example: into
     * {"a":{"x":1,"y":2},"b":1} merged with {"a":{"y":3},"b":{"z":1}} gives
     * {"a":{"x":1,"y":3},"b":{"z":1}}. into is changed in place and also returned.
     */
    public static JSONObject mergeJSONRecursively(JSONObject from, JSONObject into) {
        for (Iterator<?> mkeys = from.keys(); mkeys.hasNext();) {
            Object mkey = mkeys.next();
            if (mkey instanceof String) {
                String key = (String) mkey;
                Object val = null;
                try {
                    val = from.get(key);
                } catch (org.json.JSONException e) {
                    voLog.w(TAG, "unexpected JSON exception : " + e.getMessage());
                    continue;
                }
                if (into.has(key) != true) {
                    try {
                        into.put(key, val);
                    } catch (org.json.JSONException e) {
                        voLog.w(TAG, "failed to set key " + key + " to " + val + " : " + e.getMessage());
                    }
                } else {
                    if (val instanceof JSONObject) {
                        JSONObject valjson = (JSONObject) val;
                        // If into's value for key is not an object, control falls through to the
                        // plain overwrite below.
                        JSONObject intoChildJSON = into.optJSONObject(key);
                        if (null != intoChildJSON) {
                            mergeJSONRecursively(valjson, intoChildJSON);
                            continue;
                        }
                    }
                    try {
                        into.put(key, val);
                    } catch (org.json.JSONException e) {
                        voLog.w(TAG, "failed to set " + key + " = " + val + " : " + e.getMessage());
                    }
                }
            } else {
                voLog.i(TAG, "skipped non-string key: " + mkey);
            }
        }
        return into;
    }

    /**
     * Looks up param at top level, or inside the object named underParam when that is given. A
     * missing or non-object parent, a missing value, a reference loop or a reference that resolves
     * to nothing all yield dflt.
     */
    public Object getObjectParam(String param, String underParam, Object dflt) {
        if (null == mJSON)
            return dflt;
        JSONObject json = mJSON;
        if (null != underParam) {
            // The parent is fetched through this same method, so a parent stored as a "^/..."
            // reference is first followed to its target object.
            Object subparam = getObjectParam(underParam, null, null);
            if ((null == subparam) || (subparam instanceof JSONObject != true))
                return dflt;
            json = (JSONObject) subparam;
        }
        if (null == json)
            return dflt;
        Object val = json.opt(param);
        if (null == val)
            return dflt;
        String fullparam = param;
        if (null != underParam)
            fullparam = underParam + "/" + param;
        // Example: with "a": "^/b" and "b": "^/a", resolving a marks "a", follows to b and marks
        // "b", then follows back to a. Since a is already marked, that lookup returns null, and
        // the outer call returns its dflt.
        if (mResolving.contains(fullparam)) {
            voLog.w(TAG, fullparam + " refers back to itself");
            return dflt;
        }
        mResolving.add(fullparam);
        try {
            val = replaceReferencedParam(val, fullparam);
        } finally {
            mResolving.remove(fullparam);
        }
        if (null == val)
            return dflt;
        return val;
    }

    // A string value "^/a", "^/a/b" or "^/a/b/c" refers to another parameter and is replaced by its value
    public Object replaceReferencedParam(Object val, String paramDesc) {
        // A value that is not a string, does not start with "^/", or is just "^/" comes back
        // unchanged.
        if (null == val)
            return null;
        if ((val instanceof String) != true)
            return val;
        String refstr = null;
        try {
            refstr = (String) val;
        } catch (ClassCastException e) {
            return val;
        }
        if (refstr.startsWith("^/") != true)
            return val;
        String ref = refstr.substring(2);
        if (ref.isEmpty())
            return val;
        final String subparamSep = "/";
        // The search starts at index 1, so a slash as the first character of the path stays part
        // of the first name instead of splitting it.
        int idx = ref.indexOf(subparamSep, 1);
        if (idx == -1) {
            // One name: the target is read through getObjectParam, so chained references are
            // followed and loops are caught; a missing target yields null.
            val = getObjectParam(ref, null, null);
            if (null != paramDesc)
                voLog.i(TAG, paramDesc + " takes the value of " + ref + " = " + val);
        } else {
            String outerParam = ref.substring(0, idx);
            ref = ref.substring(idx + 1);
            idx = ref.indexOf(subparamSep);
            if (idx == -1) {
                // If either part is empty, as in "^/a/", the original string is kept.
                if ((null != outerParam && outerParam.isEmpty() != true) && (null != ref && ref.isEmpty() != true)) {
                    val = getObjectParam(ref, outerParam, null);
                    if (null != paramDesc)
                        voLog.i(TAG, paramDesc + " takes the value of " + outerParam + "/" + ref + " = " + val);
                }
            } else {
                // Three or more names: everything after the second slash is one key, so
                // "^/a/b/c/d" reads key "c/d" inside a/b. That value is read with opt directly and
                // is not itself resolved. If a/b is not an object, the original string is kept.
                String innerParam = ref.substring(0, idx);
                ref = ref.substring(idx + 1);
                if ((null != innerParam && innerParam.isEmpty() != true) && (null != ref && ref.isEmpty() != true)) {
                    Object obj = getObjectParam(innerParam, outerParam, null);
                    if ((null != obj) && (obj instanceof JSONObject)) {
                        JSONObject objjson = null;
                        try {
                            objjson = (JSONObject) obj;
                        } catch (ClassCastException e) {
                            return val;
                        }
                        val = objjson.opt(ref);
                        if (null != paramDesc)
                            voLog.i(TAG, paramDesc + " takes the value of " + outerParam + "/" + innerParam + "/" + ref + " = " + val);
                    }
                }
            }
        }
        return val;
    }

    /**
     * A string is parsed with Boolean.valueOf, which gives true only for "true" in any letter case
     * and false for anything else. A value of any other non-Boolean type is logged and gives null
     * rather than dflt.
     */
    public Boolean getBooleanParam(String param, String underParam, Boolean dflt) {
        Boolean val = null;
        Object obj = getObjectParam(param, underParam, dflt);
        if (null == obj) {
            val = null;
        } else if (obj instanceof String) {
            try {
                val = Boolean.valueOf((String) obj);
            } catch (ClassCastException e) {
                val = null;
            }
        } else {
            try {
                val = (Boolean) obj;
            } catch (ClassCastException e) {
                voLog.e(TAG, "Type of value is not Boolean for " + param);
                val = null;
            }
        }
        return val;
    }

    /**
     * Only values held as Integer are accepted; a Long, a Double or a numeric string such as "5"
     * is logged and gives null rather than dflt.
     */
    public Integer getIntegerParam(String param, String underParam, Integer dflt) {
        Integer val = null;
        Object obj = getObjectParam(param, underParam, dflt);
        if (null == obj) {
            val = null;
        } else {
            try {
                val = (Integer) obj;
            } catch (ClassCastException e) {
                voLog.e(TAG, "Type of value is not Integer for " + param);
                val = null;
            }
        }
        return val;
    }

    /**
     * Any value type is turned into text with toString, so 5 gives "5" and a nested object gives
     * its JSON text; dflt comes back only when the value is missing.
     */
    public String getStringParam(String param, String underParam, String dflt) {
        String val;
        Object obj = getObjectParam(param, underParam, dflt);
        if (null == obj) {
            val = null;
        } else {
            val = obj.toString();
        }
        return val;
    }

    /**
     * Passes null as the default so that a missing value can be told apart: a missing value gives
     * dflt, and a value that is not an object gives null. Each member that is a "^/..." reference
     * is replaced by its target in the returned object.
     */
    public JSONObject getJSONParam(String param, String underParam, JSONObject dflt) {
        Object val = getObjectParam(param, underParam, null);
        if (null == val) {
            return dflt;
        }
        JSONObject json = null;
        try {
            json = (JSONObject) val;
        } catch (ClassCastException e) {
            voLog.e(TAG, "Type of value is not JSONObject for " + param);
            return null;
        }
        String fullparam = param;
        if (null != underParam)
            fullparam = underParam + "/" + param;
        // Keys are copied to a list first, so the puts below do not run while json's own key
        // iterator is in use.
        List<String> keys = new ArrayList<>();
        for (Iterator<?> jkeys = json.keys(); jkeys.hasNext();)  {
            String key = (String) jkeys.next();
            keys.add(key);
        }
        for (Iterator<?> mkeys = keys.iterator(); mkeys.hasNext();) {
            Object mkey = mkeys.next();
            if (mkey instanceof String) {
                String key = (String) mkey;
                Object keyval = null;
                try {
                    keyval = json.get(key);
                    if (null == keyval)
                        continue;
                } catch (org.json.JSONException e) {
                    voLog.w(TAG, "unexpected JSON exception : " + e.getMessage());
                    continue;
                }
                String desc = fullparam + "/" + key;
                Object newval = replaceReferencedParam(keyval, desc);
                // replaceReferencedParam returns the same object for non-references and failed
                // references, so only values that were actually replaced are written.
                if (newval == keyval)
                    continue;
                try {
                    json.put(key, newval);
                } catch (org.json.JSONException e) {
                    voLog.w(TAG, "failed to set " + key + " = " + newval + " : " + e.getMessage());
                }
            } else {
                voLog.i(TAG, "skipped non-string key: " + mkey);
            }
        }
        return json;
    }

    /**
     * The new map is built from getJSONParam's result, so references among its members are already
     * resolved; a missing value and a non-object value both give dflt.
     */
    public HashMap<String, String> getHashStrStrParam(String param, String underParam, HashMap<String, String> dflt) {
        HashMap<String, String> hash = null;
        JSONObject json = getJSONParam(param, underParam, null);
        if (null == json)
            return dflt;
        hash = new HashMap<String, String>();
        jsonToHashStrStr(json, hash);
        return hash;
    }

    public void jsonToHashStrStr(JSONObject json, HashMap<String, String> hash) {
        for (Iterator<?> mkeys = json.keys(); mkeys.hasNext();) {
            Object mkey = mkeys.next();
            if (mkey instanceof String) {
                String key = (String) mkey;
                Object val = null;
                try {
                    val = json.get(key);
                } catch (org.json.JSONException e) {
                    voLog.w(TAG, "unexpected JSON exception : " + e.getMessage());
                    continue;
                }
                // Each value is stored as its toString text: nested objects and arrays become JSON
                // text, and numbers and booleans take their plain form.
                String strval = val.toString();
                hash.put(key, strval);
            } else {
                voLog.i(TAG, "skipped non-string key: " + mkey);
            }
        }
    }

    public JSONObject hashStrStrToJson(HashMap<String, String> hash) {
        JSONObject json = new JSONObject();
        for (String key : hash.keySet()) {
            Object val = hash.get(key);
            try {
                json.put(key, val);
            } catch (org.json.JSONException e) {
                voLog.w(TAG, "failed to set key " + key + " = " + val + " : " + e.getMessage());
            }
        }
        return json;
    }

    /**
     * With fromAssets, the path is relative to the app's assets; otherwise it is a file-system
     * path. The content is read in 8192-character chunks until read reports no more. The reader is
     * closed in finally, also on error, and an IOException reaches the caller.
     */
    private String readFile(String path, boolean fromAssets) throws IOException {
        BufferedReader reader = null;
        try {
            if (fromAssets) {
                Context context = mAdFlowManager.getAppContext();
                InputStream inputStream = context.getAssets().open(path);
                if (null == inputStream) {
                    voLog.i(TAG, "There is no assets/" + path);
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
            } else {
                reader = new BufferedReader(new FileReader(path));
            }
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } finally {
            if (null != reader)
                reader.close();
        }
    }
}
