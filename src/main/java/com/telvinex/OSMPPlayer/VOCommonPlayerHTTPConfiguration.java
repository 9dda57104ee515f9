package com.telvinex.OSMPPlayer;

/**
 * The HTTP settings of a player.
 */
public interface VOCommonPlayerHTTPConfiguration {
    /** Sets the HTTP authentication. */
    VOOSMPType.VO_OSMP_RETURN_CODE setHTTPVerificationInfo(VOOSMPVerificationInfo verifInfo);

    /** Adds a header to the HTTP requests. */
    VOOSMPType.VO_OSMP_RETURN_CODE setHTTPHeader(String pHeader, String pData);

    /** Sets the HTTP proxy. */
    VOOSMPType.VO_OSMP_RETURN_CODE setHTTPProxy(VOOSMPHTTPProxy proxy);

    /** Sets how long failed HTTP requests are retried. */
    VOOSMPType.VO_OSMP_RETURN_CODE setHTTPRetryTimeout(int timeout);

    /** Asks for gzip-compressed HTTP responses or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableHTTPGzipRequest(boolean enable);
}
