// Stand-in for the native player engine (not rebuilt): its DRM library (voDRMMediaCrypto), that is
// the natives of VOOSMPLicenseManager under Robolectric (named in
// src/test/resources/robolectric.properties) and its part in an open.
package com.telvinex.engine;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * nativeInit gives a licence manager its DRM context, which the player hands the engine (parameter
 * 50397188). When the engine has opened a source whose key names a DRM system (KEYFORMAT
 * "urn:uuid:..." or "com.microsoft.playready", the header as a base64 data URI), the library calls
 * the manager's Java side as its native code does: isUUIDSupported for each such key until one is
 * taken, then setInitData with that key's header, and the manager acquires the licence. When none is
 * taken the engine reports VO_OSMP_SRC_CB_DRM_FAIL with the manager's last answer. The library holds
 * no keys and decrypts nothing.
 */
@Implements(VOOSMPLicenseManager.class)
public class ShadowVOOSMPLicenseManager {
    private static final long DRM_CONTEXT = 50397188;
    private static final long SUCCESS = 1L << 2;
    private static final UUID PLAYREADY = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");
    private static final Map<Long, VOOSMPLicenseManager> managers = new ConcurrentHashMap<>();
    private static final AtomicLong lastContext = new AtomicLong();

    @RealObject
    private VOOSMPLicenseManager realObject;

    @Implementation
    protected void nativeInit() {
        long context = lastContext.incrementAndGet();
        managers.put(context, realObject);
        ReflectionHelpers.setField(realObject, "nativeContext", context);
    }

    @Implementation
    protected void nativeUninit(long context) {
        managers.remove(context);
    }

    private static UUID system(String keyFormat) {
        if ("com.microsoft.playready".equals(keyFormat)) {
            return PLAYREADY;
        }
        return keyFormat != null && keyFormat.startsWith("urn:uuid:") ? UUID.fromString(keyFormat.substring(9)) : null;
    }

    /** Called by the engine, on its thread, once a source is opened. */
    static void opened(Engine engine) {
        Object context = engine.settings.get(DRM_CONTEXT);
        VOOSMPLicenseManager manager = context == null ? null : managers.get(context);
        if (manager == null) {
            return;
        }
        Long answer = null;
        for (Map<String, String> key : engine.playlist().keys) {
            UUID system = system(key.get("KEYFORMAT"));
            String uri = key.get("URI");
            if (system == null || uri == null || !uri.startsWith("data:")) {
                continue;
            }
            byte[] uuid = ByteBuffer.allocate(16).putLong(system.getMostSignificantBits())
                    .putLong(system.getLeastSignificantBits()).array();
            answer = ReflectionHelpers.callInstanceMethod(manager, "isUUIDSupported",
                    ClassParameter.from(byte[].class, uuid));
            if (answer == SUCCESS) {
                byte[] header = uri.substring(uri.indexOf(',') + 1).getBytes(StandardCharsets.US_ASCII);
                ReflectionHelpers.callInstanceMethod(manager, "setInitData",
                        ClassParameter.from(byte[].class, header), ClassParameter.from(boolean.class, false),
                        ClassParameter.from(long.class, 0L), ClassParameter.from(boolean.class, false));
                return;
            }
        }
        if (answer != null) {
            engine.sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL, answer, 0, null);
        }
    }
}
