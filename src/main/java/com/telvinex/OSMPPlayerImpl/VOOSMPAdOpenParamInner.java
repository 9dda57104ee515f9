/*
 * Extends the ad open parameters with two extra strings, a video ID and a working path. An
 * instance is built by copying an existing parameter object, and the two strings are then set on
 * their own.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPAdOpenParam;

/**
 * Inner extension of "VOOSMPAdOpenParam" that also carries a video ID and a working path
 */
public class VOOSMPAdOpenParamInner extends VOOSMPAdOpenParam {
    private String videoID = "";
    private String workingPath = "";

    /**
     * Copies eight properties from the given parameter through its setters. The video ID and
     * working path keep their empty-string defaults until their setters run.
     */
    public VOOSMPAdOpenParamInner(VOOSMPAdOpenParam param) {
        this.setAdEngineType(param.getAdEngineType());
        this.setAdvertisingID(param.getAdvertisingID());
        this.setDebug(param.isDebug());
        this.setFlag(param.getFlag());
        this.setStrOnceUXURL(param.getStrOnceUXURL());
        this.setType(param.getType());
        this.setAdContentInfo(param.getAdContentInfo());
        this.setDuration(param.getDuration());
    }

    public String getWorkingPath() {
        return workingPath;
    }

    public void setWorkingPath(String workingPath) {
        this.workingPath = workingPath;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }
}
