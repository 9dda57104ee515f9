package com.telvinex.OSMPUtils;

import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * A DRM adapter library, loaded by name; its native side creates the DRM instance whose handle
 * the engine is given.
 */
public class voOSMPDRM {

    private long mDrmHandle = 0;

    /**
     * Loads the library libName from libPath and creates its DRM instance. Returns ERR_JNI when
     * the library does not load and ERR_UNKNOWN when it creates no instance.
     */
    public int creatDRM(String libPath, String libName) {
        if (!voLoadJNI.loadProductLib(libPath, libName)) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
        mDrmHandle = nativeCreateDRM();
        if (mDrmHandle == 0) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    public long getmDrmHandle() {
        return mDrmHandle;
    }

    public void destoryDRM() {
        nativeDestroyDRM(mDrmHandle);
        mDrmHandle = 0;
    }

    private native long nativeCreateDRM();

    private native void nativeDestroyDRM(long handle);
}
