package com.telvinex.OSMPPlayer;

/**
 * The parameters of VOCommonPlayerControl.init: the app's context and the folder of the native
 * libraries.
 */
public class VOOSMPInitParam {
    private Object mContext = null;
    private String mLibraryPath = null;

    /** The app's android.content.Context. */
    public Object getContext() {
        return mContext;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setContext(Object context) {
        mContext = context;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** The folder the native libraries are loaded from. */
    public String getLibraryPath() {
        return mLibraryPath;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setLibraryPath(String libraryPath) {
        mLibraryPath = libraryPath;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
