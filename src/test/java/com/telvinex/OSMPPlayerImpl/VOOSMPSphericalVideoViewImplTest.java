package com.telvinex.OSMPPlayerImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * A 360 video played by the launcher with the "Spherical video" option on: turned by a drag,
 * zoomed by a pinch and held within the view angle restriction.
 */
@RunWith(RobolectricTestRunner.class)
public class VOOSMPSphericalVideoViewImplTest {
    @Rule
    public final TestHost host = new TestHost();

    private BasePlayer launchSpherical(int restriction) {
        BasePlayer player = host.launch(host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n"));
        CommonFunc.getAppBehaviorManager().getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SPHERICAL_VIDEO_ID.getValue()).setSelect(1);
        CommonFunc.getAppBehaviorManager().getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_VIEW_ANGLE_RESTRICTION.getValue()).setSelect(restriction);
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        return player;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void dragAndPinchOnTheVideoAreaTurnAndZoomTheGlRenderedView() {
        BasePlayer player = launchSpherical(0);
        // A device with OpenGL ES 2: the GL view is built over the play view.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        host.play();
        ViewGroup videoArea = (ViewGroup) player.findViewById(R.id.playView).getParent();
        TestHost.until("GL view", () -> videoArea.getChildAt(1) instanceof GLSurfaceView);

        // A finger on the middle of the video area drags right by a quarter of a turn: the field
        // of view (65 degrees) per view height.
        int[] at = new int[2];
        videoArea.getLocationInWindow(at);
        float x = at[0] + videoArea.getWidth() / 2f;
        float y = at[1] + videoArea.getHeight() / 2f;
        float dx = videoArea.getHeight() * 90f / VOOSMPSphericalVideoViewImpl.maxFOV;
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx, y));
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + dx, y));

        // The device lies flat (no rotation sensor reading), so the view has turned 90 degrees
        // about the vertical axis, row by row.
        VOOSMPSphericalVideoViewImpl sphericalView = CommonFunc.getUIPlayer().getSphericalVideoView();
        assertArrayEquals(new float[]{0, -1, 0, 1, 0, 0, 0, 0, 1}, sphericalView.getRotation(), 0.01f);

        // Two fingers 20 px apart spread to 60 px: the field of view narrows by 40 px at the
        // maximum FOV per shorter display side.
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y + 20));
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 20, x, y + 40));
        DisplayMetrics screen = player.getResources().getDisplayMetrics();
        float perPixel = VOOSMPSphericalVideoViewImpl.maxFOV / Math.min(screen.widthPixels, screen.heightPixels);
        assertEquals(VOOSMPSphericalVideoViewImpl.maxFOV - 40 * perPixel, sphericalView.getFOV(), 0.01f);

        // The first finger lifts and the one left drags down by 30 degrees: the view, held 0.1
        // degrees off looking straight down, rises by that alone (the picture follows the finger).
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, x, y - 20, x, y + 40));
        player.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, x, y + 40 + videoArea.getHeight() * 30f / sphericalView.getFOV()));
        assertEquals(-59.9, Math.toDegrees(Math.asin(-sphericalView.getRotation()[8])), 0.05);
    }

    @Test
    public void restrictionHoldsADeviceTurnedPastTheBoundAtTheBound() {
        BasePlayer player = launchSpherical(1);
        SensorManager sensors = (SensorManager) player.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotationVector);
        host.play();

        // The device held upright facing north (90 degrees about X), then turned 60 degrees to the
        // left about the vertical: the rotation vector (x, y, z, w) of Rz(60) Rx(90).
        float c30 = (float) (Math.cos(Math.PI / 6) * Math.sqrt(0.5));
        float s30 = (float) (Math.sin(Math.PI / 6) * Math.sqrt(0.5));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotationVector).setValues(new float[]{c30, s30, s30, c30}).setTimestamp(1).build());

        // The view looks along the device's -Z axis; counter-clockwise from north it stays at the
        // bound: half of 180 less half the view width (48.56 degrees for a FOV of 65 at 16:9).
        float[] r = CommonFunc.getUIPlayer().getSphericalVideoView().getRotation();
        assertEquals(41.44, Math.toDegrees(Math.atan2(r[2], -r[5])), 0.05);

        // The screen going to the background pauses the sensor tracking; coming back resumes it.
        new Instrumentation().callActivityOnPause(player);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        new Instrumentation().callActivityOnResume(player);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    /** A finger event of the pointers at the x, y pairs given. */
    private static MotionEvent touch(int action, float... xy) {
        return touch(action, 0, xy);
    }

    /** The same, the pointer ids counted from firstId. */
    private static MotionEvent touch(int action, int firstId, float... xy) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = firstId + i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
