package com.telvinex.LocalSync;

import android.content.Context;
import android.util.Log;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's paths and asset files, as the local sync players use them.
 */
public class LocalSyncFileUtil {
    private static final String TAG = "LocalSyncFileUtil";

    /**
     * The app's private files directory, without a trailing "/".
     */
    public static String getUserPath(Context context) {
        return CommonFunc.getUserPath(context);
    }

    /**
     * The app's native library directory, with a trailing "/".
     */
    public static String getUserNativeLibPath(Context context) {
        return CommonFunc.getUserNativeLibPath(context);
    }

    /**
     * @return the bytes of an asset file, or null when the app has no such asset.
     */
    public static byte[] readAsset(Context context, String name) {
        return CommonFunc.readAsset(context, name);
    }

    /**
     * Copies an asset into the user path under fileName. A missing asset writes no file.
     */
    public static void copyFile(Context context, String assetName, String fileName) {
        byte[] data = readAsset(context, assetName);
        if (data == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(getUserPath(context) + "/" + fileName)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "Fail to write " + fileName + ": " + e);
        }
    }
}
