package com.telvinex.OSMPUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The decoder the player takes for H.264 video, which Robolectric's MediaCodecList has no decoder
 * for, as the launcher plays it with the default options (MediaCodec video).
 */
@RunWith(RobolectricTestRunner.class)
public class VOCodecCheckerMCTest {
    private HttpServer mServer;
    private ActivityController<BasePlayer> mController;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/a.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"avc1.64001f,mp4a.40.2\",RESOLUTION=1280x720\nv.m3u8\n");
        serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n");
        mServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setData(Uri.parse("http://127.0.0.1:" + mServer.getAddress().getPort() + "/a.m3u8"));
        mController = Robolectric.buildActivity(BasePlayer.class, intent).setup();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    private void serve(String path, final String body) {
        mServer.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Taps the button, then lets the engine's thread and the main looper run for a second. */
    private void tap(int id) throws InterruptedException {
        mController.get().findViewById(id).performClick();
        for (int t = 0; t < 1000; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void hardwareDecoderRefusedForTheCodecSoTheNextPlayDecodesInSoftware() throws Exception {
        UIPlayer uiPlayer = CommonFunc.getUIPlayer();
        tap(R.id.btnPlay);
        assertEquals(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue(),
                uiPlayer.getPlayerOpenParam().getDecoderType() & 0xFFFF);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The video codec of this content is not supported.", shadowOf(dialog).getMessage().toString());
        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED, uiPlayer.getPlayerState());

        tap(R.id.btnPlay);
        assertEquals(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue(),
                uiPlayer.getPlayerOpenParam().getDecoderType() & 0xFFFF);
        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, uiPlayer.getPlayerState());
    }
}
