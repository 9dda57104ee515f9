/*
 * An immutable pair of client port numbers, audio then video, set once by the constructor and read
 * back through the two accessors.
 */
package com.telvinex.OSMPUtils;

/**
 * The RTSP client ports for audio and video.
 */
public class voOSConnectPortInfoImpl {

    private int mAudioPort;
    private int mVideoPort;

    public voOSConnectPortInfoImpl(int audioPort, int videoPort) {
        mAudioPort = audioPort;
        mVideoPort = videoPort;
    }

    public int AudioConnectPort() {
        return mAudioPort;
    }

    public int VideoConnectPort() {
        return mVideoPort;
    }
}
