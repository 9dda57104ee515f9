package com.telvinex.OSMPUtils;

/**
 * A failed HTTP download as the engine reports it.
 */
public interface voOSIOFailedDesc {

    /**
     * Why the download failed, with the values of VOOSMPHTTPDownloadFailure's reasons.
     */
    enum VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON {
        VOOSMP_IO_HTTP_CLIENT_ERROR(2),
        VOOSMP_IO_HTTP_FAIL_REASON_MAX(0xFFFFFFFF);

        private int value;

        VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown value gives VOOSMP_IO_HTTP_FAIL_REASON_MAX.
         */
        public static VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON valueOf(int value) {
            for (VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON reason : values()) {
                if (reason.getValue() == value) {
                    return reason;
                }
            }
            return VOOSMP_IO_HTTP_FAIL_REASON_MAX;
        }
    }

    VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON getReason();

    String getURL();

    String getResponse();

    byte[] getResponsePayload();
}
