// Stand-in for the native player engine (not rebuilt): its DRM library (voDRMMediaCrypto), that is
// the natives of VOOSMPLicenseManager under Robolectric (named in
// src/test/resources/robolectric.properties) and its part in an open and in a download.
package com.telvinex.engine;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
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
 * taken the engine reports VO_OSMP_SRC_CB_DRM_FAIL with the manager's last answer. A download offers
 * the keys of its stream the same way (ShadowVOOSMPStreamingDownloaderImpl) and asks for the
 * manager's key status and licence details. The library holds no keys and decrypts nothing.
 */
@Implements(VOOSMPLicenseManager.class)
public class ShadowVOOSMPLicenseManager {
    private static final long DRM_CONTEXT = 50397188;
    private static final long SUCCESS = 1L << 2;
    /** The manager's state bits: failed, or a client, server, connection or unknown error. */
    private static final long FAILED = 1L << 3 | 1L << 10 | 1L << 11 | 1L << 12 | 1L << 13;
    private static final long BUSY = 1L << 4;
    private static final long READY = 1L << 5;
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
        Long answer = setKeys(engine.settings.get(DRM_CONTEXT), engine.playlist().keys);
        if (answer != null && answer != SUCCESS) {
            engine.sendEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL, answer, 0, null);
        }
    }

    /**
     * Offers the manager of context the stream's keys (each key tag's attributes) as above. Null
     * when there is no such manager or no key names a DRM system, SUCCESS once one is taken, else
     * the manager's last answer.
     */
    static Long setKeys(Object context, List<Map<String, String>> keys) {
        VOOSMPLicenseManager manager = context == null ? null : managers.get(context);
        if (manager == null) {
            return null;
        }
        Long answer = null;
        for (Map<String, String> key : keys) {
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
                return answer;
            }
        }
        return answer;
    }

    /**
     * The key status of the manager of context, from its state: a failure or an error bit is an
     * error, a licence on its way is not prepared, a key ready is not expired, else none is found.
     */
    static VO_OSMP_DRM_KEY_EXPIRED_STATUS keyStatus(long context) {
        long state = ReflectionHelpers.callInstanceMethod(managers.get(context), "getState");
        if ((state & FAILED) != 0) {
            return VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_ERROR;
        } else if ((state & BUSY) != 0) {
            return VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_NOT_PREPARE;
        }
        return (state & READY) != 0 ? VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_NO
                : VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_NOT_FOUND;
    }

    /** The licence details of the manager of context as JSON, null when it has none. */
    static String licenseInfo(long context) {
        VOOSMPLicenseManager manager = managers.get(context);
        long answer = ReflectionHelpers.callInstanceMethod(manager, "getLicenseInfo");
        return answer == SUCCESS ? ReflectionHelpers.getField(manager, "mLicenseInfo") : null;
    }
}
