package com.telvinex.OSMPPlayerImpl;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;
import android.view.View;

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

/**
 * A 360 video played by the launcher with the "Spherical video" option on, turned by a drag.
 */
@RunWith(RobolectricTestRunner.class)
public class VOOSMPSphericalVideoViewImplTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void dragTurnsTheViewOfTheSphere() {
        BasePlayer player = host.launch(host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n"));
        CommonFunc.getAppBehaviorManager().getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SPHERICAL_VIDEO_ID.getValue()).setSelect(1);
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        host.play();

        // Dragging right by a quarter of a turn: the field of view (65 degrees) per view height.
        View playView = player.findViewById(R.id.playView);
        float dx = Math.max(1, playView.getHeight()) * 90f / VOOSMPSphericalVideoViewImpl.maxFOV;
        playView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        playView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        playView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));

        // The device lies flat (no rotation sensor reading), so the view has turned 90 degrees
        // about the vertical axis, row by row.
        float[] rotation = CommonFunc.getUIPlayer().getSphericalVideoView().getRotation();
        assertArrayEquals(new float[]{0, -1, 0, 1, 0, 0, 0, 0, 1}, rotation, 0.01f);
    }
}
