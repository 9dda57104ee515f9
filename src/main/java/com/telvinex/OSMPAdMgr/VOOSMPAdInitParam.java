package com.telvinex.OSMPAdMgr;

/**
 * The parameter for initializing Ad Manager.
 *
 */

public class VOOSMPAdInitParam {
    /**
     * All are null until set. The setters do no checks and always return ERR_NONE.
     */
    private byte[]  mLicContent = null;
    private String  mLicPath = null;
    private String  mLicText = null;
    private String  mLibPath = null;
  
    /**
     * @return the lib path which set by setLibraryPath().
     */
    public String getLibraryPath() {
   		return mLibPath;
    }
    
    /**
     * Set the lib path of plugin.
     *
     * @param libpath	the lib path
     * @return Return code from the function.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setLibraryPath(String libpath ) {
    	mLibPath = libpath;
    	return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }
    
    /**
     * @return the license content which set by setLicenseContent().
     */
    byte[] getLicenseContent() {
   		return mLicContent;
    }
    
    /**
     * Set the customer's encrypted license content.
     *
     * @param licContent	the customer's encrypted license content
     * @return Return code from the function.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setLicenseContent(byte[] licContent) {
    	// Stores the caller's array itself, so later changes to it show through.
    	mLicContent = licContent;
    	return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * Package-private, like the pre-agreed license methods below.
     */
    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setLicenseFilePath(String licPath) {
    	mLicPath = licPath;
    	return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }
    String getLicenseLicenseFilePath() {
    	return mLicPath;
   }

    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setPreAgreedLicense(String  licText) {
    	mLicText = licText;
    	return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }
    String getPreAgreedLicense() {
    	return mLicText;
   }

}
