package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.preference.PreferenceManager;

import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppUI.FeatureManager;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Functions shared by the app: its single UI player and ad flow manager, its preferences, file
 * and asset reading, and paths.
 */
public class CommonFunc {
    private static final String TAG = "@@@CommonFunc";

    /**
     * Broadcast action that closes the app's screens.
     */
    public static final String ACTION_EXIT = "com.telvinex.AppUI.ACTION_EXIT";

    private static Context s_context = null;
    private static UIPlayer s_uiPlayer = null;
    private static CAdFlowManager s_cAdFlowManager = null;

    /**
     * Sets the context whose default preferences the preference functions use. Call it before
     * the UI player is created.
     */
    public static void setContext(Context context) {
        s_context = context.getApplicationContext();
    }

    public static void setUIPlayer(UIPlayer uiPlayer) {
        s_uiPlayer = uiPlayer;
    }

    public static UIPlayer getUIPlayer() {
        return s_uiPlayer;
    }

    /**
     * The behavior manager of the UI player, or null without a UI player.
     */
    public static AppBehaviorManager getAppBehaviorManager() {
        return (s_uiPlayer != null) ? s_uiPlayer.getBehavior() : null;
    }

    public static void setCAdFlowManager(CAdFlowManager cAdFlowManager) {
        s_cAdFlowManager = cAdFlowManager;
    }

    public static CAdFlowManager getCAdFlowManager() {
        return s_cAdFlowManager;
    }

    /**
     * Stops and destroys the UI player, if there is one.
     */
    public static void destroyPlayer(Context context) {
        if (s_uiPlayer == null) {
            return;
        }
        FeatureManager.getInstance(context).stopPlayer(s_uiPlayer);
        FeatureManager.getInstance(context).destroyPlayer(s_uiPlayer);
    }

    /**
     * Parses a decimal number, or a hexadecimal one that starts with 0x. A hexadecimal number of
     * up to 8 digits is a 32-bit value, so 0x8A000002 gives the negative int -1979711486.
     *
     * @throws NumberFormatException when the text is no number.
     */
    public static long parseNumber(String text) {
        String number = text.trim();
        if (number.startsWith("0x") || number.startsWith("0X")) {
            String hex = number.substring(2);
            long value = Long.parseLong(hex, 16);
            return (hex.length() <= 8) ? (int) value : value;
        }
        return Long.parseLong(number);
    }

    /**
     * Reads a whole text file, from the assets when bAsset is true, else from the file system.
     *
     * @return the text, or null when the file cannot be read.
     */
    public static String readFile(Context context, String path, boolean bAsset) {
        try {
            InputStream in = bAsset ? context.getAssets().open(path) : new FileInputStream(path);
            return new String(readStream(in), "UTF-8");
        } catch (IOException e) {
            voLog.w(TAG, "Fail to read " + path + ": " + e);
            return null;
        }
    }

    /**
     * Adds each non-empty line of a text file, trimmed, to list. A missing file adds nothing.
     */
    public static void readFileToList(List<String> list, String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    list.add(line);
                }
            }
        } catch (IOException e) {
            voLog.w(TAG, "Fail to read " + path + ": " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    voLog.w(TAG, "Fail to close " + path);
                }
            }
        }
    }

    /**
     * @return the bytes of an asset file, or null when the app has no such asset.
     */
    public static byte[] readAsset(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (IOException e) {
            voLog.w(TAG, "Fail to read asset " + name + ": " + e);
            return null;
        }
    }

    private static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The app's private files directory, without a trailing "/".
     */
    public static String getUserPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The app's native library directory, with a trailing "/".
     */
    public static String getUserNativeLibPath(Context context) {
        return context.getApplicationInfo().nativeLibraryDir + "/";
    }

    /**
     * Saves a string in the app's default preferences.
     */
    public static void saveStringPreferenceValue(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(s_context).edit().putString(key, value).commit();
    }

    /**
     * A string of the app's default preferences, "" when it was never saved.
     */
    public static String getStringPreferenceValue(String key) {
        return PreferenceManager.getDefaultSharedPreferences(s_context).getString(key, "");
    }

    /**
     * DRM verification info that carries verificationString as its data.
     */
    public static VOOSMPVerificationInfo creatVerificationInfo(String verificationString) {
        VOOSMPVerificationInfo info = new VOOSMPVerificationInfo();
        info.setDataFlag(1);
        info.setVerificationString(verificationString);
        return info;
    }
}
