package com.telvinex.OSMPOutputControl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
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
import org.robolectric.shadows.ShadowDisplayManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * HDMI plugged in and out while the launcher plays with the HDCP policy option on "Required".
 */
@RunWith(RobolectricTestRunner.class)
public class voOSOutputControlServerTest {
    private HttpServer mServer;
    private ActivityController<BasePlayer> mController;
    private BasePlayer mPlayer;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/v.m3u8", exchange -> {
            byte[] bytes = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setData(Uri.parse("http://127.0.0.1:" + mServer.getAddress().getPort() + "/v.m3u8"));
        mController = Robolectric.buildActivity(BasePlayer.class, intent).setup();
        mPlayer = mController.get();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    /** Lets the engine's thread and the main looper run for ms. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The plain black views laid over the play view. */
    private int blackCovers() {
        ViewGroup parent = (ViewGroup) mPlayer.findViewById(R.id.playView).getParent();
        int count = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v.getClass() == View.class && v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.BLACK) {
                count++;
            }
        }
        return count;
    }

    private void hdmiAudioPlug(int state) {
        mPlayer.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, state)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_AC3}));
    }

    @Test
    public void hdmiWithoutHdcpCoversTheVideoUntilUnplugged() throws Exception {
        CommonFunc.getAppBehaviorManager().getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HDCPPOLICY_ID.getValue()).setSelect(1);
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mPlayer.findViewById(R.id.btnPlay).performClick();
        run(1000);
        assertEquals(0, blackCovers());

        // An HDMI display is one the system lists as external, without the secure (HDCP) flag.
        int display = ShadowDisplayManager.addDisplay("w1280dp-h720dp", Display.TYPE_EXTERNAL);
        hdmiAudioPlug(1);
        run(500);
        assertEquals(1, blackCovers());
        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, CommonFunc.getUIPlayer().getPlayerState());
        // The plugged display takes AC3, so the player hands AC3 to the raw (pass-through) decoder.
        assertEquals("OMX.google.raw.decoder", CommonFunc.getUIPlayer().getCommplayer().getParameter(0x200001));

        ShadowDisplayManager.removeDisplay(display);
        hdmiAudioPlug(0);
        run(500);
        assertEquals(0, blackCovers());
    }
}
