package com.telvinex.OSMPSensor;

/**
 * The view direction of a spherical video, read by the GL renderer on every frame.
 */
public interface voSphericalVideoView {
    /**
     * The view rotation as a row-major 3x3 matrix, or null when there is none.
     */
    float[] getRotation();

    /**
     * The vertical field of view in degrees.
     */
    float getFOV();
}
