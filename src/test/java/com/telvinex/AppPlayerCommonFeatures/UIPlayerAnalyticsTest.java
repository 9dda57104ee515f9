package com.telvinex.AppPlayerCommonFeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.npaw.youbora.lib6.telvinex.TelvinexAdapter;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * UIPlayer's analytics as the player screen runs them on a playlist served on 127.0.0.1: the
 * Youbora adapter and the app's export fed by the engine's packets, and the analytics display.
 * The screen is tall enough to leave the play view room under the legacy graphics' text sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class UIPlayerAnalyticsTest {
    @Rule
    public final TestHost host = new TestHost();
    private BasePlayer mPlayer;
    private String mUrl;

    @Before
    public void setUp() {
        mUrl = host.serve("/a.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv.m3u8\n");
        host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXTINF:10,\ns2.ts\n#EXT-X-ENDLIST\n");
        mPlayer = host.launch(mUrl);
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
    }

    private TelvinexAdapter adapter() {
        return ReflectionHelpers.getField(CommonFunc.getUIPlayer(), "npawAdapter");
    }

    @Test
    public void playPauseAndSeekReachTheYouboraAdapterInOrder() {
        host.play();
        mPlayer.findViewById(R.id.btnPause).performClick();
        mPlayer.findViewById(R.id.btnPause).performClick();
        CommonFunc.getUIPlayer().seekTo(5000L);
        TestHost.until("seek end", () -> adapter().getFiredEvents().contains("seekEnd"));

        assertEquals(Arrays.asList("start", "bufferBegin", "bufferEnd", "join", "pause", "resume",
                "seekBegin", "bufferBegin", "bufferEnd", "seekEnd"), adapter().getFiredEvents());
        assertEquals(mUrl, adapter().getResource());
        assertEquals(Long.valueOf(800000), adapter().getBitrate());
        assertEquals("640x360", adapter().getRendition());
    }

    @Test
    public void appExportLogsEachPacketWhenItsOptionIsOn() {
        CommonFunc.getAppBehaviorManager().getOptionItemByID(703).setSelect(1);
        host.play();

        TestHost.until("the playing packet", () -> exported().contains("{\"playing\":true}"));
        assertEquals(Arrays.asList("{\"open\":\"" + mUrl.replace("/", "\\/") + "\"}",
                "{\"pbr\":800000,\"vidres\":\"640x360\"}", "{\"buffer\":true}", "{\"buffer\":false}",
                "{\"playing\":true}"), exported());
    }

    /** The packets the app's export logged. */
    private static List<String> exported() {
        List<String> packets = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("@@@APPAnalyticsExport")) {
            packets.add(item.msg.substring(item.msg.indexOf('{')));
        }
        return packets;
    }

    @Test
    public void analyticsDisplayShowsTheFigures() {
        // What a device has: the battery's sticky broadcast; no process list to read memory from.
        mPlayer.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        shadowOf((ActivityManager) mPlayer.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.emptyList());
        CommonFunc.getAppBehaviorManager().getOptionItemByID(701).setSelect(1);
        CommonFunc.getAppBehaviorManager().getOptionItemByID(702).getValueListItem(0).setValue(1);
        host.play();

        // The device's figures come in a few seconds into playback.
        TestHost.playUntil("the figures", () -> {
            List<String> lines = displayed();
            return !lines.isEmpty() && lines.get(0).matches("Position \\d / 20 s")
                    && lines.contains("Bitrate 800 kbps, 640x360") && lines.get(lines.size() - 1).startsWith("Battery 80%");
        });
        // The network the device reports (Robolectric's: mobile, 2G), read under the manifest's permission.
        assertTrue(displayed().contains("Network type 3, signal 0"));
        // The figures stack down from the top of the video: the last one still sits in the play view.
        ShadowLegacyCanvas drawn = drawn();
        assertTrue(drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).y <= mPlayer.findViewById(R.id.playView).getBottom());
    }

    /** What the analytics display draws over the play view, in the pixels of the view's parent. */
    private ShadowLegacyCanvas drawn() {
        ViewGroup parent = (ViewGroup) mPlayer.findViewById(R.id.playView).getParent();
        View text = ((ViewGroup) parent.getChildAt(parent.getChildCount() - 1)).getChildAt(0);
        Canvas canvas = new Canvas();
        if (text != null) {
            text.draw(canvas);
        }
        return Shadow.extract(canvas);
    }

    /** The lines the analytics display draws over the play view (none before its first render). */
    private List<String> displayed() {
        ShadowLegacyCanvas drawn = drawn();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            lines.add(drawn.getDrawnTextEvent(i).text);
        }
        return lines;
    }
}
