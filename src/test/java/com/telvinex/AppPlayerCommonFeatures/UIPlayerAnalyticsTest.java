package com.telvinex.AppPlayerCommonFeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.npaw.youbora.lib6.telvinex.TelvinexAdapter;
import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * UIPlayer's analytics as the player screen runs them on a playlist served on 127.0.0.1: the
 * Youbora adapter and the app's export fed by the engine's packets, and the analytics display.
 */
@RunWith(RobolectricTestRunner.class)
public class UIPlayerAnalyticsTest {
    private HttpServer mServer;
    private ActivityController<BasePlayer> mController;
    private String mUrl;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/a.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv.m3u8\n");
        serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXTINF:10,\ns2.ts\n#EXT-X-ENDLIST\n");
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/a.m3u8";
        mController = Robolectric.buildActivity(BasePlayer.class, new Intent(Intent.ACTION_MAIN).setData(Uri.parse(mUrl))).setup();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    private void serve(String path, String body) {
        mServer.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Lets the engine's thread and the main looper run for ms. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void tap(int id) throws InterruptedException {
        mController.get().findViewById(id).performClick();
        run(1000);
    }

    private TelvinexAdapter adapter() {
        return ReflectionHelpers.getField(CommonFunc.getUIPlayer(), "npawAdapter");
    }

    @Test
    public void playPauseAndSeekReachTheYouboraAdapterInOrder() throws Exception {
        tap(R.id.btnPlay);
        tap(R.id.btnPause);
        tap(R.id.btnPause);
        CommonFunc.getUIPlayer().seekTo(5000L);
        run(500);

        assertEquals(Arrays.asList("start", "bufferBegin", "bufferEnd", "join", "pause", "resume",
                "seekBegin", "bufferBegin", "bufferEnd", "seekEnd"), adapter().getFiredEvents());
        assertEquals(mUrl, adapter().getResource());
        assertEquals(Long.valueOf(800000), adapter().getBitrate());
        assertEquals("640x360", adapter().getRendition());
    }

    @Test
    public void adapterPassesOverAnUnknownKey() {
        adapter().onAnalyticsEvent("{\"abr\":true,\"pause\":true}");

        assertEquals(Collections.singletonList("pause"), adapter().getFiredEvents());
    }

    @Test
    public void appExportLogsEachPacketWhenItsOptionIsOn() throws Exception {
        CommonFunc.getAppBehaviorManager().getOptionItemByID(703).setSelect(1);
        tap(R.id.btnPlay);

        List<String> packets = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("@@@APPAnalyticsExport")) {
            packets.add(item.msg.substring(item.msg.indexOf('{')));
        }
        assertEquals(Arrays.asList("{\"open\":\"" + mUrl.replace("/", "\\/") + "\"}",
                "{\"pbr\":800000,\"vidres\":\"640x360\"}", "{\"buffer\":true}", "{\"buffer\":false}",
                "{\"playing\":true}"), packets);
    }

    @Test
    public void analyticsDisplayShowsTheFigures() throws Exception {
        // What a device has: the battery's sticky broadcast; no process list to read memory from.
        mController.get().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        shadowOf((ActivityManager) mController.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.emptyList());
        CommonFunc.getAppBehaviorManager().getOptionItemByID(701).setSelect(1);
        CommonFunc.getAppBehaviorManager().getOptionItemByID(702).getValueListItem(0).setValue(1);
        tap(R.id.btnPlay);
        run(2000);

        ViewGroup parent = (ViewGroup) mController.get().findViewById(R.id.playView).getParent();
        Canvas canvas = new Canvas();
        ((ViewGroup) parent.getChildAt(parent.getChildCount() - 1)).getChildAt(0).draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            lines.add(drawn.getDrawnTextEvent(i).text);
        }
        assertTrue(lines.toString(), lines.get(0).matches("Position \\d / 20 s")
                && lines.contains("Bitrate 800 kbps, 640x360") && lines.get(lines.size() - 1).startsWith("Battery 80%"));
    }
}
