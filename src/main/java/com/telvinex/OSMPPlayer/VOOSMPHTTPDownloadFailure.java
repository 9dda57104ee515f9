package com.telvinex.OSMPPlayer;

/**
 * A failed HTTP download, as the VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL event carries it.
 */
public interface VOOSMPHTTPDownloadFailure {
    /** Why a download failed. */
    enum VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON {
        VO_OSMP_HTTP_CLIENT_ERROR(2),
        VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX(0xFFFFFFFF);

        private final int value;

        VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value gives VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX. */
        public static VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON valueOf(int value) {
            for (VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON reason : values()) {
                if (reason.getValue() == value) {
                    return reason;
                }
            }
            return VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX;
        }
    }

    String getURL();

    VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason();

    /** The server's response, from its status line on, or null. */
    String getResponse();

    /** The 4xx or 5xx status of the response, or -1. */
    int getResponseStatusCode();

    /** The server's response body, or null. */
    byte[] getResponsePayload();
}
