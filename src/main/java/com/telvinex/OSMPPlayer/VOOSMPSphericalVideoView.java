package com.telvinex.OSMPPlayer;

import com.telvinex.OSMPSensor.voSphericalVideoView;

/**
 * Steers the view of a 360 video, by the device's sensors and by touch. The renderer reads its
 * rotation and field of view.
 */
public interface VOOSMPSphericalVideoView extends voSphericalVideoView {
    /** Keeps the view within the angles the video covers, or not. */
    void enableViewAngleRestriction(boolean enabled);

    /** Sets the width-to-height ratio of the view. */
    void setAspectRatio(float aspectRatio);
}
