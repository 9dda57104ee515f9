/*
 * Robolectric tests of subtitles drawn over the player screen. Everything is served locally: a
 * master playlist with one English WebVTT rendition, two 10 s video segments, and cues at 4–6 s
 * and 9–10 s. setUp launches the screen, pauses it, seeks to 5 s, and then plays until the
 * subtitle layer is visible and has content. subtitleLayer finds that layer among the play view's
 * siblings, and drawnText draws its first child onto a shadow canvas to read the text and paint it
 * used. The tests check the cue's size, its place and its hiding at 7 s, a malformed JSON input to
 * the render, and a right-aligned cue under a Turkish default locale.
 */
package com.telvinex.OSMPSubTitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

/**
 * Subtitles of a WebVTT rendition over the player screen's video, with the font size set in the
 * options; the stream is served on 127.0.0.1. Playback is paused, so the cue at a position stays.
 * The screen is tall enough to leave the play view room under the legacy graphics' text sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class VOSubtitleRenderTest {
    @Rule
    public final TestHost host = new TestHost();
    private BasePlayer mPlayer;

    @Before
    public void setUp() {
        String url = host.serve("/a.m3u8", "#EXTM3U\n#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,URI=\"s.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,SUBTITLES=\"s\"\nv.m3u8\n");
        // Two 10 s segments match the 20 s that the subtitle playlist covers with its one WebVTT
        // file.
        host.serve("/v.m3u8", "#EXTM3U\n#EXTINF:10,\n1.ts\n#EXTINF:10,\n2.ts\n#EXT-X-ENDLIST\n");
        host.serve("/s.m3u8", "#EXTM3U\n#EXTINF:20,\ns.vtt\n#EXT-X-ENDLIST\n");
        // Cue timings are relative to the start of the file: "Hello at five" shows from 4 s to 6 s
        // and "Later" from 9 s to 10 s.
        host.serve("/s.vtt", "WEBVTT\n\n00:04.000 --> 00:06.000\nHello at five\n\n00:09.000 --> 00:10.000\nLater\n");
        // commit() writes synchronously, so the values are stored before the screen is launched.
        // The 150 stored here is the 150 % that the first test checks as a factor of 1.5.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("510", true).putBoolean("523", true).putString("524", "150").commit();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mPlayer = host.launch(url);
        host.play();
        mPlayer.findViewById(R.id.btnPause).performClick();
        // 5000 ms falls inside the 4–6 s cue, and because playback is paused the position stays
        // inside it.
        CommonFunc.getUIPlayer().seekTo(5000);
        TestHost.playUntil("the cue at 5 s", () -> subtitleLayer() != null
                && subtitleLayer().getVisibility() == View.VISIBLE && subtitleLayer().getChildCount() > 0);
    }

    /** The layer the render added beside the play view, or null before it is added. */
    private ViewGroup subtitleLayer() {
        ViewGroup parent = (ViewGroup) mPlayer.findViewById(R.id.playView).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A RelativeLayout without an id is taken to be the render's layer; the first such
            // child is returned.
            if (child instanceof RelativeLayout && child.getId() == View.NO_ID) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    /** The first text the layer draws. */
    private ShadowLegacyCanvas.TextHistoryEvent drawnText() {
        View text = subtitleLayer().getChildAt(0);
        // Bitmap.createBitmap rejects a zero width or height, so a child that is not yet laid out
        // still gets a 1×1 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, text.getWidth()), Math.max(1, text.getHeight()),
                Bitmap.Config.ARGB_8888));
        text.draw(canvas);
        // Event 0 is the first text the shadow canvas recorded while the child was drawn.
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0);
    }

    @Test
    public void renditionCueShowsAtItsTimeInTheFontSizeOfTheOptions() {
        ShadowLegacyCanvas.TextHistoryEvent drawn = drawnText();
        View view = mPlayer.findViewById(R.id.playView);
        assertEquals("Hello at five", drawn.text);
        // 150 % of the line's height: 10 % of the video's height, the 16:9 video filling the view's
        // height; the line's pixels are rounded.
        assertEquals(1.5f * view.getHeight() / 10, drawn.paint.getTextSize(), 1.5f);
        // The layer covers the play view's parent, so its pixels are the parent's.
        Rect text = new Rect((int) drawn.x, (int) (drawn.y - drawn.paint.getTextSize()),
                (int) (drawn.x + drawn.paint.measureText(drawn.text)), (int) drawn.y);
        // The rectangle runs from the baseline up by the text size, which approximates the glyphs'
        // box, and must lie inside the play view's bounds.
        assertTrue(text + " inside the play view",
                new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()).contains(text));

        // 7000 ms lies between the first cue's end at 6 s and the second cue's start at 9 s, so no
        // cue applies and the layer is hidden.
        CommonFunc.getUIPlayer().seekTo(7000);
        TestHost.playUntil("the cue hidden", () -> subtitleLayer().getVisibility() == View.INVISIBLE);
    }

    @Test
    public void malformedJsonLeavesTheShownCue() {
        Object impl = ReflectionHelpers.getField(CommonFunc.getUIPlayer().getCommplayer(), "mJavaImpl");
        VOSubtitleRender render = ReflectionHelpers.getField(impl, "mSubtitleRender");

        // A return of 0 is expected for the unparseable input, and the cue already shown must stay
        // on screen.
        assertEquals(0, render.render("{oops"));
        // Running 100 ms of main-looper time lets any work posted by render() happen before the
        // layer is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, subtitleLayer().getVisibility());
        assertEquals("Hello at five", drawnText().text);
    }

    @Test
    public void rightAlignedCueShowsUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // The gravity is set before seeking, so the 9–10 s cue "Later" is laid out
            // right-aligned at the bottom.
            CommonFunc.getUIPlayer().getCommplayer().setSubtitleGravity(
                    VOOSMPType.VO_OSMP_HORIZONTAL.VO_OSMP_HORIZONTAL_RIGHT, VOOSMPType.VO_OSMP_VERTICAL.VO_OSMP_VERTICAL_BOTTOM);
            CommonFunc.getUIPlayer().seekTo(9000);
            TestHost.playUntil("the cue at 9 s", () -> subtitleLayer().getChildCount() > 0 && "Later".equals(drawnText().text));
        } finally {
            // The default locale is restored even if the wait fails, so later tests do not run
            // under the Turkish one.
            Locale.setDefault(locale);
        }
    }
}
