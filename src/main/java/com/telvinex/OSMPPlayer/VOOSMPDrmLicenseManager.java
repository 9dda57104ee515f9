package com.telvinex.OSMPPlayer;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Acquires and keeps the DRM licenses of the content that a player or the streaming downloader
 * opens. It is handed over in the open parameters.
 */
public interface VOOSMPDrmLicenseManager {
    /** Sets a string property of the DRM, e.g. its security level. */
    void setDrmPropertyS(String key, String value);

    /** Adds a preference: keys such as "DRM_TYPE", "LA_URL", "CUSTOM_DATA" or "LICENSE_RETRIEVER". */
    void addPreference(HashMap cv);

    /** The preferences added, oldest first. */
    LinkedList<HashMap> getPreference();

    /** The DRM vendor's id, or null. */
    String getVenderID();

    /** The native DRM context that the engine decrypts with. */
    long getContext();
}
