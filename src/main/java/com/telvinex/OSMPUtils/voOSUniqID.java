package com.telvinex.OSMPUtils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's unique identifiers: one for analytics and one handed to DRM.
 */
public class voOSUniqID {
    /**
     * Process-wide, set from the "UUIDPrefix" configuration; empty until then.
     */
    private static String sDrmUUIDPrefix = "";

    private final Context mContext;

    /**
     * The context may be null; the identifiers then come from the build fingerprint alone.
     */
    public voOSUniqID(Context context) {
        mContext = context;
    }

    public static void setDrmUUIDPrefix(String prefix) {
        sDrmUUIDPrefix = prefix;
    }

    /**
     * A name-based UUID of the device's ANDROID_ID (of the build fingerprint when there is none),
     * so it is the same on every call on one device.
     */
    public String getDeviceUUIDString() {
        String seed = null;
        if (mContext != null) {
            seed = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (seed == null) {
            seed = Build.FINGERPRINT;
        }
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The device UUID with the configured DRM prefix in front.
     */
    public String getDrmUUIDString() {
        return sDrmUUIDPrefix + getDeviceUUIDString();
    }
}
