package com.telvinex.LocalSync;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The app's native library directory, with a trailing "/".
     */
    public static String getUserNativeLibPath(Context context) {
        return context.getApplicationInfo().nativeLibraryDir + "/";
    }

    /**
     * @return the bytes of an asset file, or null when the app has no such asset.
     */
    public static byte[] readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "Fail to read asset " + name + ": " + e);
            return null;
        }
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
