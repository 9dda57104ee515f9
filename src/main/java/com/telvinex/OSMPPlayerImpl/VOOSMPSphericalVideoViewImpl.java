/*
 * Turns the head-tracking sensor's orientation plus accumulated touch drags into a 3x3 view
 * rotation for spherical video. The tracker comes from voSphericalVideoViewImpl.createFromContext,
 * and start, stop, pause and resume only forward to it. getRotation reads the tracker's last head
 * matrix, clamps the touch pitch, and, while a heading restriction is on, adds heading
 * compensation that persists across calls. It then returns heading × pitch × sensor. The touch
 * setters add deltas that the next getRotation wraps or clamps. Heading bounds depend on mFOV and
 * aspectRatio as they were when the constraint was last set.
 */
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.hardware.SensorManager;

import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPSensor.Matrix3x3d;
import com.telvinex.OSMPSensor.Vector3d;
import com.telvinex.OSMPSensor.voSphericalVideoViewImpl;
import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * Implementation class of VOOSMPSphericalVideoView
 */
public class VOOSMPSphericalVideoViewImpl implements VOOSMPSphericalVideoView {
    public final static String TAG = "@@@@VOOSMPSphericalVideoViewImpl";
    // fovY(vertical view angle)
    public final static float minFOV = 1.0f;
    public final static float maxFOV = 65.0f;
    /**
     * Used only to turn the vertical FOV into a horizontal half-angle when computing the heading
     * bounds.
     */
    private float aspectRatio = 16.0f / 9.0f;

    private float mTouchPitch = 0f;// vertical
    private float mTouchRoll = 0f;// deprecated
    private float mTouchHeading = 0f;// horizontal
    private float mCompensateHeading = 0f;
    private float mFOV = maxFOV;
    /**
     * The state is sticky: once a side is chosen, computeNearestBound keeps snapping to it until
     * the heading is back inside the allowed range.
     */
    private int mHeadingBounded = 0; // 0: no bound,  1: reach left bound,  -1: reach right bound

    /**
     * A constraint of 360 means no restriction, and both bounds then sit at 180.
     */
    private float mHeadingAngleConstraint = 360.0f;
    private float mHeadingAngleLeftbound = 180.0f;
    private float mHeadingAngleRightbound = 180.0f;
    private float mPitchTopBound = maxFOV / 2;
    private float mPitchBottomBound = 180.0f - maxFOV / 2;
    private float mSensorAngleY = 0.0f;

    private Context mContext = null;
    private voSphericalVideoViewImpl mSphericalImpl = null;

    /**
     * Sets android's Context, creates instance of {@link voSphericalVideoViewImpl}
     *
     * @param context android's Context
     */
    public VOOSMPSphericalVideoViewImpl(Context context) {
        if (context != null) {
            mContext = context;
            // If the context is null, or creation yields null, the tracker stays null: getRotation
            // then returns null and the lifecycle methods do nothing.
            mSphericalImpl = voSphericalVideoViewImpl.createFromContext(context);
        }
        if (mSphericalImpl == null) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "failed to create instance of voSphericalVideoViewImpl");
            }
        }
    }

    /**
     * Reset touch angles, FOV, sensor roll and heading constraint to initial state
     */
    public void reset() {
        mTouchPitch = 0f;
        mTouchRoll = 0f;
        mTouchHeading = 0f;
        mFOV = maxFOV;
        mSensorAngleY = 0f;
        mHeadingAngleConstraint = 360.0f;
    }

    private void setHeadingAngleConstraint(float horizontalAngle) {
        // Values above 360 are capped and values of zero or below mean no restriction.
        horizontalAngle = Math.min(360.0f, horizontalAngle);
        if (horizontalAngle <= 0.0f) {
            horizontalAngle = 360.0f;
        }
        mHeadingAngleConstraint = horizontalAngle;
        if (mHeadingAngleConstraint != 360.0f) {
            // half of the horizontal view angle derived from the vertical FOV and aspect ratio
            float constraint = (float) Math.toDegrees(Math.atan(Math.tan(Math.toRadians(mFOV / 2))
                    * aspectRatio));
            // Example with a constraint of 180, FOV 65 and aspect 16/9: tan(32.5°)·1.778 ≈ 1.133,
            // whose atan is ≈48.56°. That gives a left bound of 360−90+48.56 = 318.56 and a right
            // bound of 90−48.56 = 41.44, so the view edges stay within ±90°.
            mHeadingAngleLeftbound = 360.0f - mHeadingAngleConstraint / 2 + constraint;
            mHeadingAngleRightbound = mHeadingAngleConstraint / 2 - constraint;
        } else {
            mHeadingAngleLeftbound = 180.0f;
            mHeadingAngleRightbound = 180.0f;
        }
    }

    /*
     * Restrict the heading view angle to 180 degree when enabled
     */
    @Override
    public void enableViewAngleRestriction(boolean enabled) {
        if (enabled) {
            setHeadingAngleConstraint(180.0f);
        } else {
            setHeadingAngleConstraint(360.0f);
        }
    }

    @Override
    public float[] getRotation() {
        if (mSphericalImpl == null) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "mSphericalImpl is null");
            }
            return null;
        }
        // Indexed as a 4x4 row-major matrix, and its upper-left 3x3 becomes tSensorMatrix.
        float[] sMat = mSphericalImpl.getLastHeadView();

        // Wraps only one turn per call into (0, 360]: 370 becomes 10, −10 becomes 350 and 0
        // becomes 360.
        if (this.mTouchHeading > 360) {
            this.mTouchHeading = this.mTouchHeading - 360;
        } else if (this.mTouchHeading <= 0) {
            this.mTouchHeading = this.mTouchHeading + 360;
        }

        Matrix3x3d tSensorMatrix = new Matrix3x3d(sMat[0], sMat[1], sMat[2], sMat[4], sMat[5],
                sMat[6], sMat[8], sMat[9], sMat[10]);
        // sensorX is vector for sensor X
        Vector3d sensorX = new Vector3d(sMat[0], sMat[4], sMat[8]);
        Vector3d sensorY = new Vector3d(0, 0, 1);
        Vector3d sensorZ = new Vector3d(0, 1, 0);
        Vector3d screenX = new Vector3d(0, 0, 1);
        Vector3d screenY = new Vector3d(1, 0, 0);
        // sensorY, which started as the unit z vector, is replaced by its product with the sensor
        // matrix.
        Matrix3x3d.mult(tSensorMatrix, sensorY, sensorY);

        // The cross product of parallel vectors is zero, so the fallback pairs sensorY with
        // sensorZ instead.
        if (!sensorY.sameValues(screenX)) {
            Vector3d.cross(sensorY, screenX, screenY);
        } else {
            Vector3d.cross(sensorZ, sensorY, screenY);
        }

        screenY.normalize();

        double angleCos;
        // Guards against dividing by a zero length.
        if ((sensorX.length() * screenY.length()) != 0) {
            angleCos = Vector3d.dot(sensorX, screenY) / (sensorX.length() * screenY.length());
        } else {
            angleCos = Vector3d.dot(sensorX, screenY);
        }
        // This gives an unsigned angle in [0, 180]. The sign is then taken from whether screenY ×
        // sensorX points away from sensorY, and sensorX is overwritten in the process.
        mSensorAngleY = (float) Math.toDegrees(Math.acos(angleCos));
        Vector3d.cross(screenY, sensorX, sensorX);
        double angleNormal = Math.toDegrees(Math.acos(Vector3d.dot(sensorX, sensorY)));
        if (angleNormal > 90) {
            mSensorAngleY = -mSensorAngleY;
        }

        // get vector from sMat
        double ux = screenY.x;
        double uy = screenY.y;
        double uz = screenY.z;

        // The pitch limits follow the tilt of sensorY. For example, sensorY.z = 0 gives limits of
        // 89.9 and −89.9 after the margin. The clamped value is written back, so later touch
        // deltas start from it.
        double thresholdA = Math.toDegrees(Math.acos(sensorY.z));
        double thresholdB = Math.toDegrees(-Math.acos(-1 * sensorY.z));
        double kMargin = 0.1f;
        thresholdA -= kMargin;
        thresholdB += kMargin;
        if (this.mTouchPitch > thresholdA) {
            this.mTouchPitch = (float) thresholdA;
        } else if (this.mTouchPitch < thresholdB) {
            this.mTouchPitch = (float) thresholdB;
        }

        float sensorResult = 0;
        sensorResult = mSphericalImpl.getHeadingDegrees();

        float[] values = new float[3];
        // The orientation angles are converted and used only for the log line.
        SensorManager.getOrientation(sMat, values);
        if (voLog.enablePrintLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append("angle is: ");
            for (int i = 0; i < values.length; i++) {
                values[i] = (float) Math.toDegrees(values[i]);
                sb.append(values[i] + ", ");
            }
            voLog.i(TAG, sb.toString());
        }

        // Wrapped by one turn into [0, 360).
        float currentheading = this.mTouchHeading + sensorResult + this.mCompensateHeading;
        if (currentheading < 0) {
            currentheading += 360;
        }
        if (currentheading >= 360.0) {
            currentheading -= 360.0f;
        }

        float[] v = tSensorMatrix.getArrayF();
        double angle = Math.toDegrees(Math.atan2(v[6], v[7]));
        angle = (angle + 360) % 360;
        // Compensation accumulates across calls and only changes when the tracker reports a
        // nonzero heading.
        if (sensorResult != 0) {
            this.mCompensateHeading += computeNearestBound(currentheading,
                    (float) angle);
        }

        double sinDegreeX = Math.sin(Math.toRadians(this.mTouchPitch));
        double cosDegreeX = Math.cos(Math.toRadians(this.mTouchPitch));

        // Sensor heading is not added here because it already enters through tSensorMatrix.
        double sinDegreeZ = Math.sin(Math.toRadians(this.mTouchHeading + this.mCompensateHeading));
        double cosDegreeZ = Math.cos(Math.toRadians(this.mTouchHeading + this.mCompensateHeading));

        // Rodrigues rotation by mTouchPitch about the unit axis (ux, uy, uz).
        Matrix3x3d tSensorMatrixX = new Matrix3x3d((ux * ux + (1 - ux * ux) * cosDegreeX),
                (ux * uy * (1 - cosDegreeX) - uz * sinDegreeX), (ux * uz * (1 - cosDegreeX) + uy
                        * sinDegreeX), (ux * uy * (1 - cosDegreeX) + uz * sinDegreeX), (uy * uy
                        + (1 - uy * uy) * cosDegreeX), (uy * uz * (1 - cosDegreeX) - ux * sinDegreeX),
                (ux * uz * (1 - cosDegreeX) - uy * sinDegreeX), (uy * uz * (1 - cosDegreeX) + ux
                        * sinDegreeX), (uz * uz + (1 - uz * uz) * cosDegreeX));

        // Rotation about z by the touch heading plus the compensation.
        Matrix3x3d tSensorMatrixZ = new Matrix3x3d(cosDegreeZ, -sinDegreeZ, 0, sinDegreeZ,
                cosDegreeZ, 0, 0, 0, 1);

        Matrix3x3d tSensorRotation = new Matrix3x3d();
        tSensorRotation.setIdentity();
        // The result is Z·X·S, so the sensor matrix is applied first, then pitch, then heading.
        Matrix3x3d.mult(tSensorMatrixZ, tSensorMatrixX, tSensorRotation);
        Matrix3x3d.mult(tSensorRotation, tSensorMatrix, tSensorRotation);
        return tSensorRotation.getArrayF();
    }

    /**
     * Returns the delta that moves a heading lying strictly between the right and left bounds onto
     * one of them. Example with bounds 41.44/318.56: a heading of 300 picks the left bound and
     * returns 18.56, while 60 picks the right bound and returns −18.56.
     */
    private float computeNearestBound(float currentheading, float angle) {
        float compensateHeading = 0;
        if (mHeadingAngleConstraint < 360 && currentheading < mHeadingAngleLeftbound
                && currentheading > mHeadingAngleRightbound) {
            // When no side is yet set, a heading above 180 picks the left bound unless angle is
            // exactly 90 or 270, and anything else picks the right bound.
            if (mHeadingBounded == 1 || (mHeadingBounded == 0 && currentheading > 180 && angle > 90 && angle < 270)
                    || (mHeadingBounded == 0 && currentheading > 180 && (angle < 90 || angle > 270))) {

                mHeadingBounded = 1;
                compensateHeading = mHeadingAngleLeftbound - currentheading;
                return compensateHeading;
            } else {
                mHeadingBounded = -1;
                compensateHeading = mHeadingAngleRightbound - currentheading;
                return compensateHeading;
            }
        } else {
            mHeadingBounded = 0;
            return 0;
        }
    }

    @Override
    public float getFOV() {
        return mFOV;
    }

    /**
     * Like stop, pause and resume, this only forwards to the tracker and does nothing without one.
     */
    public void start() {
        if (mSphericalImpl == null) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "mSphericalImpl is null");
            }
            return;
        }
        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "sensor start");
        }
        mSphericalImpl.startTracking();
    }

    public void stop() {
        if (mSphericalImpl == null) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "mSphericalImpl is null");
            }
            return;
        }
        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "sensor stop");
        }
        mSphericalImpl.stopTracking();
    }

    public void pause() {
        if (mSphericalImpl == null) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "mSphericalImpl is null");
            }
            return;
        }
        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "sensor pause");
        }
        mSphericalImpl.pauseTracking();
    }

    public void resume() {
        if (mSphericalImpl == null) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "mSphericalImpl is null");
            }
            return;
        }
        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "sensor resume");
        }
        mSphericalImpl.resumeTracking();
    }

    // helpers
    public void setTouchPitch(float pitchAngle) {
        // Adds a delta rather than setting the angle, and the next getRotation clamps the sum.
        mTouchPitch += pitchAngle;
    }

    @Deprecated
    public void setTouchRoll(float rollAngle) {
        mTouchRoll = rollAngle;
    }

    public void setTouchHeading(float headingAngle) {
        // Accumulates a delta, and the next getRotation wraps it.
        mTouchHeading += headingAngle;
    }

    public void setFOV(float fov) {
        // Stored unclamped, and the heading bounds are not recomputed until setAspectRatio or
        // enableViewAngleRestriction runs.
        mFOV = fov;
    }

    /**
     * @return the sensor roll angle in degrees
     */
    public float getSensorRoll() {
        // Signed angle in degrees, as last computed by getRotation.
        return mSensorAngleY;
    }

    /**
     * Sets view aspect ratio
     */
    @Override
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Recomputes the heading bounds using the current constraint and FOV.
        setHeadingAngleConstraint(mHeadingAngleConstraint);
    }

}
