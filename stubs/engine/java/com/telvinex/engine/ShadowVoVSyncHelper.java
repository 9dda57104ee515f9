// Stand-in for the native player engine (not rebuilt): the natives of voVSyncHelper under
// Robolectric, named in src/test/resources/robolectric.properties.
package com.telvinex.engine;

import com.telvinex.OSMPRender.voVSyncHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's vsync context: nativeInit gives the helper a context handle, which the Java side
 * hands back to the engine; the stand-in renders no frames, so enabling it does nothing more.
 */
@Implements(voVSyncHelper.class)
public class ShadowVoVSyncHelper {
    private static final AtomicLong contexts = new AtomicLong();

    @RealObject
    private voVSyncHelper realObject;

    @Implementation
    protected void nativeInit() {
        ReflectionHelpers.setField(realObject, "nativeContext", contexts.incrementAndGet());
    }

    @Implementation
    protected void nativeUninit(long context) {
    }

    @Implementation
    protected void nativeEnable(long context) {
    }
}
