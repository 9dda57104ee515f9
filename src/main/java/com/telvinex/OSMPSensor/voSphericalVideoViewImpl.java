package com.telvinex.OSMPSensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

/**
 * Tracks the device orientation with the rotation vector sensor, for looking around in a
 * spherical video. The head view is the sensor's 4x4 rotation matrix (row-major, device to
 * world, world Z up), identity until the first reading.
 */
public class voSphericalVideoViewImpl implements SensorEventListener {
    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private final float[] mHeadView = new float[16];
    private boolean mHasReading = false;
    private boolean mTracking = false;
    private boolean mPaused = false;

    private voSphericalVideoViewImpl(SensorManager sensorManager) {
        mSensorManager = sensorManager;
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Matrix.setIdentityM(mHeadView, 0);
    }

    /**
     * Returns null when the context has no sensor service. Without a rotation vector sensor the
     * head view stays identity, so only touch moves the view.
     */
    public static voSphericalVideoViewImpl createFromContext(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return (sm == null) ? null : new voSphericalVideoViewImpl(sm);
    }

    public synchronized void startTracking() {
        if (mTracking) {
            return;
        }
        mTracking = true;
        mPaused = false;
        register();
    }

    /**
     * Stops listening and drops the last reading.
     */
    public synchronized void stopTracking() {
        mTracking = false;
        mPaused = false;
        mSensorManager.unregisterListener(this);
        mHasReading = false;
        Matrix.setIdentityM(mHeadView, 0);
    }

    /**
     * Stops listening and keeps the last reading.
     */
    public synchronized void pauseTracking() {
        if (mTracking && !mPaused) {
            mPaused = true;
            mSensorManager.unregisterListener(this);
        }
    }

    public synchronized void resumeTracking() {
        if (mTracking && mPaused) {
            mPaused = false;
            register();
        }
    }

    private void register() {
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * A copy of the head view.
     */
    public synchronized float[] getLastHeadView() {
        return mHeadView.clone();
    }

    /**
     * The heading the device looks along (its -Z axis) in degrees, 0 to 360 from north towards
     * west: counter-clockwise about world Z, the sense of the caller's rotation about Z. 0 before
     * the first reading.
     */
    public synchronized float getHeadingDegrees() {
        if (!mHasReading) {
            return 0;
        }
        double heading = Math.toDegrees(Math.atan2(mHeadView[2], -mHeadView[6]));
        return (float) ((heading + 360) % 360);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(mHeadView, event.values);
        mHasReading = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
