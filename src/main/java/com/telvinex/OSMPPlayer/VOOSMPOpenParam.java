package com.telvinex.OSMPPlayer;

/**
 * The parameters of VOCommonPlayerControl.open and prepare.
 */
public class VOOSMPOpenParam {
    private int mDecoderType = 0;
    private long mDuration = 0;
    private long mFileSize = 0;
    private VOOSMPDrmLicenseManager mDrmLicenseManager = null;

    /** The decoders, VOOSMPType.VO_OSMP_DECODER_TYPE values ORed together. */
    public int getDecoderType() {
        return mDecoderType;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setDecoderType(int decoderType) {
        mDecoderType = decoderType;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** The duration of the source, when the app knows it before the player does. */
    public long getDuration() {
        return mDuration;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setDuration(long duration) {
        mDuration = duration;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** The size of the source file in bytes, 0 when unknown. */
    public long getFileSize() {
        return mFileSize;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setFileSize(long fileSize) {
        mFileSize = fileSize;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** The DRM license manager of the source, or null without DRM. */
    public VOOSMPDrmLicenseManager getDrmLicenseManager() {
        return mDrmLicenseManager;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setDrmLicenseManager(VOOSMPDrmLicenseManager drmLicenseManager) {
        mDrmLicenseManager = drmLicenseManager;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
