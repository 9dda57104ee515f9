// Stand-in for the device's DRM (android.media.MediaDrm, a device that Robolectric does not
// shadow), named in src/test/resources/robolectric.properties.
package com.telvinex.engine;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain device DRM: it has each scheme asked for, opens sessions and makes a key request from
 * the init data it is given. It holds no keys, so the request is the init data as it is, and a
 * session's key status lists none. What it does not answer (provisioning, key responses, stored
 * keys) keeps Robolectric's empty natives, and the code's own error paths run there.
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    private static final AtomicInteger lastSession = new AtomicInteger();

    @Implementation
    protected static boolean isCryptoSchemeSupported(UUID uuid) {
        return true;
    }

    @Implementation
    protected byte[] openSessionNative(int securityLevel) {
        return ByteBuffer.allocate(4).putInt(lastSession.incrementAndGet()).array();
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
            HashMap<String, String> optionalParameters) {
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", init);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected HashMap<String, String> queryKeyStatus(byte[] sessionId) {
        return new HashMap<>();
    }
}
