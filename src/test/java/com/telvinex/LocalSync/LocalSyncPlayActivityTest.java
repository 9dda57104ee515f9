package com.telvinex.LocalSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOLocalSync;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The local sync screen on a playlist served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSyncPlayActivityTest {
    private HttpServer mServer;
    private ActivityController<LocalSyncPlayActivity> mController;

    @Before
    public void setUp() throws Exception {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        // 30 segments of 10 s on demand: 5:00.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < 30; i++) {
            playlist.append("#EXTINF:10,\ns").append(i).append(".ts\n");
        }
        final byte[] body = playlist.append("#EXT-X-ENDLIST\n").toString().getBytes("UTF-8");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/v.m3u8", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        Intent intent = new Intent().putExtra(LocalSyncPlayActivity.LOCAL_SYNC_URL,
                "http://127.0.0.1:" + mServer.getAddress().getPort() + "/v.m3u8");
        mController = Robolectric.buildActivity(LocalSyncPlayActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    private OSMPPlayer player(String field) {
        return ReflectionHelpers.getField(mController.get(), field);
    }

    @Test
    public void clientMovedOffTheServerComesBack() throws Exception {
        OSMPPlayer server = player("mPlayerServer");
        OSMPPlayer client = player("mPlayerClient0");
        // Runs what the players' threads hand to the main looper, without moving its clock.
        for (int i = 0; i < 250 && !(server.isPlaying() && client.isPlaying() && player("mPlayerClient1").isPlaying()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View clientView = mController.get().findViewById(R.id.player_view_client_0);
        assertEquals(View.VISIBLE, clientView.findViewById(R.id.btn_pause).getVisibility());
        assertEquals("5:00", ((TextView) clientView.findViewById(R.id.txt_right_position)).getText().toString());

        // The user drags the client's seek bar to 1 % of 5:00: 3 s ahead of the server, a gap
        // that the sync closes by speed, not by a seek.
        SeekBar bar = clientView.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1);
        drag.onStopTrackingTouch(bar);
        long gap = client.getPTSPosition() - server.getPTSPosition();
        assertTrue("gap " + gap, gap > VOLocalSync.SPEED_LEVEL_TH_2 && gap < VOLocalSync.DO_SEEK_TH);

        for (int s = 0; s < 70 && Math.abs(server.getPTSPosition() - client.getPTSPosition()) >= VOLocalSync.SPEED_LEVEL_TH_6; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        gap = Math.abs(server.getPTSPosition() - client.getPTSPosition());
        assertTrue("gap " + gap, gap < VOLocalSync.SPEED_LEVEL_TH_6);
    }
}
