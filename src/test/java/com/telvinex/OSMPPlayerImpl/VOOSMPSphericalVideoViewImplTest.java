package com.telvinex.OSMPPlayerImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * A 360 video played by the launcher with the "Spherical video" option on, turned by a drag.
 */
@RunWith(RobolectricTestRunner.class)
public class VOOSMPSphericalVideoViewImplTest {
    private HttpServer mServer;
    private ActivityController<BasePlayer> mController;

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    @Test
    public void dragTurnsTheViewOfTheSphere() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/v.m3u8", exchange -> {
            byte[] bytes = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        mController = Robolectric.buildActivity(BasePlayer.class, new Intent(Intent.ACTION_MAIN)
                .setData(Uri.parse("http://127.0.0.1:" + mServer.getAddress().getPort() + "/v.m3u8"))).setup();
        CommonFunc.getAppBehaviorManager().getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SPHERICAL_VIDEO_ID.getValue()).setSelect(1);
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mController.get().findViewById(R.id.btnPlay).performClick();
        for (int t = 0; t < 1000; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // Dragging right by a quarter of a turn: the field of view (65 degrees) per view height.
        View playView = mController.get().findViewById(R.id.playView);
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
