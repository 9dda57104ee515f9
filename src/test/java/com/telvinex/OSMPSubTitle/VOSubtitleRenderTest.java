package com.telvinex.OSMPSubTitle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * Subtitles of a WebVTT rendition over the player screen's video, with the font size set in the
 * options; the stream is served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VOSubtitleRenderTest {
    private HttpServer mServer;
    private ActivityController<BasePlayer> mController;
    private BasePlayer mPlayer;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/a.m3u8", "#EXTM3U\n#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,URI=\"s.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,SUBTITLES=\"s\"\nv.m3u8\n");
        serve("/v.m3u8", "#EXTM3U\n#EXTINF:10,\n1.ts\n#EXTINF:10,\n2.ts\n#EXT-X-ENDLIST\n");
        serve("/s.m3u8", "#EXTM3U\n#EXTINF:20,\ns.vtt\n#EXT-X-ENDLIST\n");
        serve("/s.vtt", "WEBVTT\n\n00:04.000 --> 00:06.000\nHello at five\n\n00:09.000 --> 00:10.000\nLater\n");
        mServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("510", true).putBoolean("523", true).putString("524", "150").commit();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mController = Robolectric.buildActivity(BasePlayer.class, new Intent(Intent.ACTION_MAIN)
                .setData(Uri.parse("http://127.0.0.1:" + mServer.getAddress().getPort() + "/a.m3u8"))).setup();
        mPlayer = mController.get();
        mPlayer.findViewById(R.id.btnPlay).performClick();
        run(1000);
        CommonFunc.getUIPlayer().seekTo(5000);
        run(300);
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

    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The layer the render added beside the play view. */
    private ViewGroup subtitleLayer() {
        ViewGroup parent = (ViewGroup) mPlayer.findViewById(R.id.playView).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RelativeLayout && child.getId() == View.NO_ID) {
                return (ViewGroup) child;
            }
        }
        throw new AssertionError("no subtitle layer");
    }

    /** The first text the layer draws. */
    private ShadowLegacyCanvas.TextHistoryEvent drawnText() {
        View text = subtitleLayer().getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, text.getWidth()), Math.max(1, text.getHeight()),
                Bitmap.Config.ARGB_8888));
        text.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0);
    }

    @Test
    public void renditionCueShowsAtItsTimeInTheFontSizeOfTheOptions() throws Exception {
        assertEquals(View.VISIBLE, subtitleLayer().getVisibility());
        ShadowLegacyCanvas.TextHistoryEvent drawn = drawnText();
        assertEquals("Hello at five", drawn.text);
        // 150 % of the line's height: 10 % of the 720 pixels of the video.
        assertEquals(108f, drawn.paint.getTextSize(), 0.5f);

        CommonFunc.getUIPlayer().seekTo(7000);
        run(300);
        assertEquals(View.INVISIBLE, subtitleLayer().getVisibility());
    }

    @Test
    public void malformedJsonLeavesTheShownCue() throws Exception {
        Field javaImpl = CommonFunc.getUIPlayer().getCommplayer().getClass().getDeclaredField("mJavaImpl");
        javaImpl.setAccessible(true);
        Object impl = javaImpl.get(CommonFunc.getUIPlayer().getCommplayer());
        Field render = impl.getClass().getDeclaredField("mSubtitleRender");
        render.setAccessible(true);

        assertEquals(0, ((VOSubtitleRender) render.get(impl)).render("{oops"));
        run(100);
        assertEquals(View.VISIBLE, subtitleLayer().getVisibility());
        assertEquals("Hello at five", drawnText().text);
    }
}
