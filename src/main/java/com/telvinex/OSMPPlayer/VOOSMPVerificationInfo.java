package com.telvinex.OSMPPlayer;

/**
 * The data that verifies the player to a DRM or an HTTP server, e.g. "user:password".
 */
public class VOOSMPVerificationInfo {
    private int mDataFlag = 0;
    private String mVerificationString = null;

    public VOOSMPType.VO_OSMP_RETURN_CODE setDataFlag(int dataFlag) {
        mDataFlag = dataFlag;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setVerificationString(String verificationString) {
        mVerificationString = verificationString;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
