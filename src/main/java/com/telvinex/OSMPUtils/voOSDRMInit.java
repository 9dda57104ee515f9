package com.telvinex.OSMPUtils;

/**
 * DRM initialisation data and the handle it belongs to.
 */
public class voOSDRMInit {

    private long mHandle;
    private byte[] mData;

    public voOSDRMInit(long handle, byte[] data) {
        mHandle = handle;
        mData = data;
    }
}
