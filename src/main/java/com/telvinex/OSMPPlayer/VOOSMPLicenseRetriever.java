package com.telvinex.OSMPPlayer;

/**
 * Fetches DRM licenses from a license server in the player's place. It is handed to a license
 * manager as the "LICENSE_RETRIEVER" preference.
 */
public interface VOOSMPLicenseRetriever {
    /**
     * Sends a license challenge, with the content's protection header or null, and returns the
     * server's answer, or null on failure.
     */
    String acquireLicense(String protectionHeader, byte[] challenge);

    /** Cancels the acquisition under way, or not. */
    void setCancel(boolean cancel);

    /** The HTTP status of the last request. */
    int getHTTPStatusCode();

    /**
     * The error of the last acquisition: 0 none, 1 connection error, 2 server error, 3 client
     * error, 0x10000000 unknown error.
     */
    int getErrorCode();

    String getErrorMessage();
}
