package com.telvinex.OSMPUtils;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.File;

/**
 * Loads the SDK's native libraries.
 */
public class voLoadJNI {

    private static final String TAG = "@@@voLoadJNI";

    /**
     * Loads lib<libName>.so from libPath when the file is there, else by name from the app's
     * native library folder. Returns whether the library is loaded.
     */
    public static boolean loadProductLib(String libPath, String libName) {
        try {
            File lib = (libPath == null) ? null : new File(libPath, System.mapLibraryName(libName));
            if (lib != null && lib.exists()) {
                System.load(lib.getAbsolutePath());
            } else {
                System.loadLibrary(libName);
            }
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            voLog.e(TAG, "Fail to load " + libName + " from " + libPath + ": " + e.getMessage());
            return false;
        }
    }
}
