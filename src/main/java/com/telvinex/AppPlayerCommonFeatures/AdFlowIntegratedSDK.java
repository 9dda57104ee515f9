/*
 * Holds what every integrated ad SDK flow shares: references to the app context, ads manager,
 * config and flow manager, taken once from the flow manager, plus typed helpers that read app
 * params and copy them into an SDK parameter map. Each get*Param first asks AdConfig with null
 * second and third arguments and, only if that gives null, asks again with the subclass's
 * getSDKName and the fallback, so a value found by the first lookup wins. Each set*Param calls its
 * getter and puts a non-null result into the map; the three-argument overloads use one name as
 * both map key and config key. Every helper returns null when nothing was found.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.OSMPAdMgr.VOOSMPAdMgr;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subclasses supply getSDKName; its result is the second argument of the second lookup in each
 * getter.
 */
abstract class AdFlowIntegratedSDK {
    private static final String TAG = "@@@AdFlowIntegratedSDK";

    private Context mAppContext = null;
    private VOOSMPAdMgr mAdsMgr = null;
    /**
     * Set only in the constructor; every getter checks it and returns null when it is null.
     */
    private AdConfig mAdConfig = null;
    private CAdFlowManager mCAdFlowManager = null;

    protected AdFlowIntegratedSDK(CAdFlowManager parentCaflowMgr) {
        mAppContext = parentCaflowMgr.getAppContext();
        mAdsMgr = parentCaflowMgr.getAdsMgr();
        mAdConfig = parentCaflowMgr.getAdConfig();
        mCAdFlowManager = parentCaflowMgr;
    }

    abstract String getSDKName();

    public Context getAppContext() {
        return mAppContext;
    }

    public VOOSMPAdMgr getAdsMgr() {
        return mAdsMgr;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public CAdFlowManager getCAdFlowManager() {
        return mCAdFlowManager;
    }

    /**
     * Returns the parent of the player's play view, or null when there is no UIPlayer, no play
     * view, or the parent is not a ViewGroup. A play view with no parent also gives null.
     */
    protected ViewGroup getPlayerParentViewGroup() {
        UIPlayer uiplayer = getCAdFlowManager().getUIPlayer();
        if (uiplayer == null) return null;

        View playerView = uiplayer.getPlayView();
        if (playerView == null) {
            voLog.e(TAG, "Got null playerView!");
            return null;
        }

        ViewGroup parentViewGroup = null;
        if (playerView != null) {
            voLog.i(TAG, "playerView: " + playerView + ", getParent(): " + playerView.getParent());
            try {
                // getParent returns a ViewParent, so this cast can fail; the exception is caught
                // and logged and null is returned.
                parentViewGroup = (ViewGroup) playerView.getParent();
            } catch (ClassCastException e) {
                voLog.e(TAG, "Type of playerView.getParent() is not ViewGroup");
            }
        }

        return parentViewGroup;
    }

   /**
    * Example: getBooleanParam("emptyUiElements", false) in the IMADAI flow first calls
    * adConfig.getBooleanParam("emptyUiElements", null, null) and, only if that gives null,
    * adConfig.getBooleanParam("emptyUiElements", "IMADAI", false). The fallback is passed only to
    * the second lookup. A null appPar or a null config gives null.
    */
   protected Boolean getBooleanParam(String appPar, Boolean fallback) {

       Boolean result = null;
       if (appPar != null) {
           AdConfig adConfig = mAdConfig;
           if (adConfig != null) {
               result = adConfig.getBooleanParam(appPar, null, null);
               if (result == null)
                   result = adConfig.getBooleanParam(appPar, getSDKName(), fallback);
           }
       } else {
           voLog.e(TAG, "appPar is null");
       }
       return result;   // null = no app param set
   }

    /**
     * SDKPar is the key written to params; appPar is the config key read. A null params or SDKPar
     * is logged and returns null with no lookup; a null result puts nothing, so an earlier entry
     * under SDKPar is left in place.
     */
    protected Boolean setBooleanParam(HashMap<String,Object> params, String SDKPar, String appPar, Boolean fallback) {
        Boolean result = null;
        if (params == null) {
            voLog.e(TAG, "Got null params");
        } else if (SDKPar == null) {
            voLog.e(TAG, "Got null SDKPar");
        } else {
            result = getBooleanParam(appPar, fallback);
            if (result != null) {
                params.put(SDKPar, result);
                voLog.i(TAG, SDKPar + " set to " + result);
            }
        }
        return result;   // null = no app param set
    }

    /**
     * Use when the map key and the config key have the same name.
     */
    protected Boolean setBooleanParam(HashMap<String,Object> params, String paramName, Boolean fallback) {
        return setBooleanParam(params, paramName, paramName, fallback);
    }

    /**
     * Same two-step lookup as getBooleanParam, for integers.
     */
    protected Integer getIntegerParam(String appPar, Integer fallback) {

        Integer result = null;
        if (appPar != null) {
            AdConfig adConfig = mAdConfig;
            if (adConfig != null) {
                result = adConfig.getIntegerParam(appPar, null, null);
                if (result == null)
                    result = adConfig.getIntegerParam(appPar, getSDKName(), fallback);
            }
        } else {
            voLog.e(TAG, "appPar is null");
        }
        return result;   // null = no app param set
    }

    /**
     * Same contract as the Boolean setter.
     */
    protected Integer setIntegerParam(HashMap<String,Object> params, String SDKPar, String appPar, Integer fallback) {
        Integer result = null;
        if (params == null) {
            voLog.e(TAG, "Got null params");
        } else if (SDKPar == null) {
            voLog.e(TAG, "Got null SDKPar");
        } else {
            result = getIntegerParam(appPar, fallback);
            if (result != null) {
                params.put(SDKPar, result);
                voLog.i(TAG, SDKPar + " set to " + result);
            }
        }
        return result;   // null = no app param set
    }

    protected Integer setIntegerParam(HashMap<String,Object> params, String paramName, Integer fallback) {
        return setIntegerParam(params, paramName, paramName, fallback);
    }

    /**
     * Same two-step lookup; setStringParam may call it twice for one key.
     */
    protected String getStringParam(String appPar, String fallback) {

        String result = null;
        if (appPar != null) {
            AdConfig adConfig = mAdConfig;
            if (adConfig != null) {
                result = adConfig.getStringParam(appPar, null, null);
                if (result == null)
                    result = adConfig.getStringParam(appPar, getSDKName(), fallback);
            }
        } else {
            voLog.e(TAG, "appPar is null");
        }
        return result;   // null = no app param set
    }

    /**
     * Example with the three-argument call for "apiKey" and a null fallback:
     * getStringParam("apiKey", null) runs twice with the same arguments, so up to four AdConfig
     * lookups happen and nothing is put when all of them give null.
     */
    protected String setStringParam(HashMap<String,Object> params, String SDKPar, String appPar, String fallback) {
        String result = null;
        if (params == null) {
            voLog.e(TAG, "Got null params");
        } else if (SDKPar == null) {
            voLog.e(TAG, "Got null SDKPar");
        } else {
            // Unlike the other setters, this first looks up SDKPar itself as a config key, without
            // the fallback. Only then does it look up appPar with the fallback. Example:
            // playerType with nothing configured ends in the second lookup and yields
            // "TelviNexPlayer".
            result = getStringParam(SDKPar, null);
            if (result == null) {               // if not SDK param, try the general one
                result = getStringParam(appPar, fallback);
            }
            if (result != null) {
                params.put(SDKPar, result);
                voLog.i(TAG, SDKPar + " set to " + result);
            }
        }
        return result;   // null = no app param set
    }

    /**
     * Because SDKPar and appPar are equal here, the fallback is reached only after both lookups of
     * that name fail.
     */
    protected String setStringParam(HashMap<String,Object> params, String paramName, String fallback) {
        return setStringParam(params, paramName, paramName, fallback);
    }

    /**
     * Same two-step lookup for JSON objects.
     */
    protected JSONObject getJSONParam(String appPar, JSONObject fallback) {

        JSONObject result = null;
        if (appPar != null) {
            AdConfig adConfig = mAdConfig;
            if (adConfig != null) {
                result = adConfig.getJSONParam(appPar, null, null);
                if (result == null)
                    result = adConfig.getJSONParam(appPar, getSDKName(), fallback);
            }
        } else {
            voLog.e(TAG, "appPar is null");
        }
        return result;   // null = no app param set
    }

    /**
     * Same contract as the other setters.
     */
    protected JSONObject setJSONParam(HashMap<String,Object> params, String SDKPar, String appPar, JSONObject fallback) {
        JSONObject result = null;
        if (params == null) {
            voLog.e(TAG, "Got null params");
        } else if (SDKPar == null) {
            voLog.e(TAG, "Got null SDKPar");
        } else {
            result = getJSONParam(appPar, fallback);
            if (result != null) {
                params.put(SDKPar, result);
                voLog.i(TAG, SDKPar + " set to " + result);
            }
        }
        return result;   // null = no app param set
    }

    protected JSONObject setJSONParam(HashMap<String,Object> params, String paramName, JSONObject fallback) {
        return setJSONParam(params, paramName, paramName, fallback);
    }

    /**
     * Same two-step lookup for string-to-string maps.
     */
    protected HashMap<String,String> getHashStrStrParam(String appPar, HashMap<String,String> fallback) {

        HashMap<String,String> result = null;
        if (appPar != null) {
            AdConfig adConfig = mAdConfig;
            if (adConfig != null) {
                result = adConfig.getHashStrStrParam(appPar, null, null);
                if (result == null)
                    result = adConfig.getHashStrStrParam(appPar, getSDKName(), fallback);
            }
        } else {
            voLog.e(TAG, "appPar is null");
        }
        return result;   // null = no app param set
    }

    /**
     * Same contract as the other setters.
     */
    protected HashMap<String,String> setHashStrStrParam(HashMap<String,Object> params, String SDKPar, String appPar, HashMap<String,String> fallback) {
        HashMap<String,String> result = null;
        if (params == null) {
            voLog.e(TAG, "Got null params");
        } else if (SDKPar == null) {
            voLog.e(TAG, "Got null SDKPar");
        } else {
            result = getHashStrStrParam(appPar, fallback);
            if (result != null) {
                params.put(SDKPar, result);
                voLog.i(TAG, SDKPar + " set to " + result);
            }
        }
        return result;   // null = no app param set
    }

    protected HashMap<String,String> setHashStrStrParam(HashMap<String,Object> params, String paramName, HashMap<String,String> fallback) {
        return setHashStrStrParam(params, paramName, paramName, fallback);
    }
}
