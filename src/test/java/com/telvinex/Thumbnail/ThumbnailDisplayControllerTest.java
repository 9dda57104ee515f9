/*
 * Checks the seek-bar thumbnail preview. A WebVTT track maps 10 s cues to 80x45 crops of PNG
 * sprites served by TestHost, and pressing the seek bar must show the crop for that time in the
 * display view. A second test serves no image for its cue and checks that the loading spinner
 * still goes away. The play helper turns thumbnails on in the preferences, launches the screen and
 * lets the playback clock run until the seek bar has the 30 s length.
 */
package com.telvinex.Thumbnail;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Thumbnails on the player screen's seek bar, from a thumbnail track served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailDisplayControllerTest {
    @Rule
    public final TestHost host = new TestHost();

    /** A PNG of width x 45 whose halves have the two colours. */
    private static byte[] png(int width, Color left, Color right) throws Exception {
        BufferedImage image = new BufferedImage(width, 45, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 45; y++) {
                // Columns left of width / 2 take the left colour and the rest take the right. For
                // width 160, x 0 to 79 are one colour and 80 to 159 the other, so each 80-wide cue
                // crop is a single colour.
                image.setRGB(x, y, (x < width / 2 ? left : right).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Plays a served 30 s playlist with thumbnails on from the track, until the seek bar has its length. */
    private BasePlayer play(String track) throws Exception {
        String url = host.serve("/a.m3u8", "#EXTM3U\n#EXTINF:10,\n1.ts\n#EXTINF:10,\n2.ts\n#EXTINF:10,\n3.ts\n#EXT-X-ENDLIST\n");
        // The preferences are committed before launch so they are in place when the screen starts;
        // commit writes them synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("142", true).putString("143", track).commit();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        BasePlayer player = host.launch(url);
        player.findViewById(R.id.btnPlay).performClick();
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        // playUntil moves the looper clock on 10 ms a step. The seek bar's max of 30000 is the
        // three 10 s segments in milliseconds.
        TestHost.playUntil("the seek bar's length", () -> seekBar.getMax() == 30000);
        return player;
    }

    @Test
    public void dragToFifteenSecondsShowsTheCropOfThatCue() throws Exception {
        String track = host.serve("/t.vtt", "WEBVTT\n\n00:00.000 --> 00:10.000\nimg/a.png#xywh=0,0,80,45\n\n"
                + "00:10.000 --> 00:20.000\nimg/a.png#xywh=80,0,80,45\n\n"
                + "00:20.000 --> 00:30.000\nimg/b.png#xywh=0,0,80,45\n");
        host.serve("/img/a.png", 200, png(160, Color.RED, Color.GREEN));
        host.serve("/img/b.png", 200, png(80, Color.BLUE, Color.BLUE));
        BasePlayer player = play(track);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);

        // The middle of the track between the paddings is half of 30000, so the press lands on
        // 15000, inside the second cue.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        assertEquals(15000, seekBar.getProgress());

        // The crop shows once the track and its image have come in.
        ImageView display = (ImageView) player.findViewById(R.id.ivDisplay);
        TestHost.until("a thumbnail", () -> display.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) display.getDrawable()).getBitmap() != null);
        assertEquals(View.VISIBLE, display.getVisibility());
        Bitmap crop = ((BitmapDrawable) display.getDrawable()).getBitmap();
        assertEquals(80, crop.getWidth());
        assertEquals(45, crop.getHeight());
        // The second cue crops x 80 to 160 of a.png, which is its green half; a crop at the first
        // cue's offset would be red.
        assertEquals(android.graphics.Color.GREEN, crop.getPixel(40, 20));
    }

    @Test
    public void missingThumbnailImageEndsTheLoadingSpinner() throws Exception {
        String track = host.serve("/t.vtt", "WEBVTT\n\n00:00.000 --> 00:30.000\nimg/gone.png#xywh=0,0,80,45\n");
        BasePlayer player = play(track);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);

        long now = SystemClock.uptimeMillis();
        // The only cue spans the whole 30 s, so any point on the bar asks for the missing image.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, 0));

        // The image can't be had, so the request finishes with nothing to show.
        View spinner = player.findViewById(R.id.progrssbar);
        TestHost.until("the end of the request", () -> spinner.getVisibility() == View.GONE);
    }
}
