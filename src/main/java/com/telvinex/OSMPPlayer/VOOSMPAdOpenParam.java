/*
 * Holds the settings for loading a video with ads. Each field is private, with a getter that
 * returns it and a setter that stores the argument as given, with no checks or conversion. An
 * object whose setters are never called passes 0, null and false for every setting.
 */
package com.telvinex.OSMPPlayer;

/**
 * The parameters of VOCommonPlayer.loadVideo: the ad engine and what it needs.
 */
public class VOOSMPAdOpenParam {
    /**
     * The engine type and flag are plain ints with no enum to bound them here, so any int is
     * stored and passed on.
     */
    private int adEngineType = 0;
    private String advertisingID = null;
    private boolean debug = false;
    private int flag = 0;
    private String strOnceUXURL = null;
    /**
     * Null until setType is called, unlike the numeric fields, which start at 0.
     */
    private VOOSMPType.VO_OSMP_LAYOUT_TYPE type = null;
    private String adContentInfo = null;
    private long duration = 0;

    public int getAdEngineType() {
        return adEngineType;
    }

    public void setAdEngineType(int adEngineType) {
        this.adEngineType = adEngineType;
    }

    /** The device's advertising id. */
    public String getAdvertisingID() {
        return advertisingID;
    }

    public void setAdvertisingID(String advertisingID) {
        this.advertisingID = advertisingID;
    }

    /** Whether the ad engine logs for debugging. */
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getStrOnceUXURL() {
        return strOnceUXURL;
    }

    public void setStrOnceUXURL(String strOnceUXURL) {
        this.strOnceUXURL = strOnceUXURL;
    }

    public VOOSMPType.VO_OSMP_LAYOUT_TYPE getType() {
        return type;
    }

    public void setType(VOOSMPType.VO_OSMP_LAYOUT_TYPE type) {
        this.type = type;
    }

    public String getAdContentInfo() {
        return adContentInfo;
    }

    public void setAdContentInfo(String adContentInfo) {
        this.adContentInfo = adContentInfo;
    }

    /** The content's duration. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
