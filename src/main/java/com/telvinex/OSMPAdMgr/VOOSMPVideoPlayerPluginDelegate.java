/*
 * Lets the Adobe video player plugin pull video, ad break, ad, chapter and QoS info from the
 * tracking controller. Each callback forwards to the matching controller getter.
 */
package com.telvinex.OSMPAdMgr;

import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginDelegate;

class VOOSMPVideoPlayerPluginDelegate extends VideoPlayerPluginDelegate { 
    private static final String LOG_TAG = "[VideoHeartbeatSample]::" + VOOSMPVideoPlayerPluginDelegate.class.getSimpleName();

    /**
     * Fixed at construction. When it is null, every getter below returns null instead of throwing.
     */
    private final VOOSMPAdobeHBTrackingController _player;

    VOOSMPVideoPlayerPluginDelegate(VOOSMPAdobeHBTrackingController player) {
        _player = player;
    }

    public VideoInfo getVideoInfo() {
        return _player == null ? null : _player.getVideoInfo();
    }

    public AdBreakInfo getAdBreakInfo() {
        return _player == null ? null : _player.getAdBreakInfo();
    }

    public AdInfo getAdInfo() {
        return _player == null ? null : _player.getAdInfo();
    }

    public ChapterInfo getChapterInfo() {
        return _player == null ? null : _player.getChapterInfo();
    }

    public QoSInfo getQoSInfo() {
        // The controller spells this getter getQosInfo, unlike the plugin's getQoSInfo.
        return _player == null ? null : _player.getQosInfo();
    }

}
