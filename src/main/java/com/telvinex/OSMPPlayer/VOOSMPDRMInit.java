package com.telvinex.OSMPPlayer;

/**
 * The DRM initialization data that VOCommonPlayerConfiguration.setDRMInitData hands to the engine.
 */
public interface VOOSMPDRMInit {
    /** The native handle of a third-party function set, or 0 for none. */
    long getThirdPartyFunctionSet();

    /** The initialization data, or null. */
    byte[] getDRMInitData();

    /** The native handle the data belongs to, or 0. */
    long getDRMInitDataHandle();
}
