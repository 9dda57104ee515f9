package com.telvinex.Thumbnail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;


import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Thumbnails on the player screen's seek bar, from a thumbnail track served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailDisplayControllerTest {
    private HttpServer mServer;
    private ActivityController<BasePlayer> mController;

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    private void serve(String path, byte[] body) {
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** A PNG of width x 45 whose halves have the two colours. */
    private static byte[] png(int width, Color left, Color right) throws Exception {
        BufferedImage image = new BufferedImage(width, 45, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 45; y++) {
                image.setRGB(x, y, (x < width / 2 ? left : right).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void dragToFifteenSecondsShowsTheCropOfThatCue() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/a.m3u8", "#EXTM3U\n#EXTINF:10,\n1.ts\n#EXTINF:10,\n2.ts\n#EXTINF:10,\n3.ts\n#EXT-X-ENDLIST\n".getBytes());
        serve("/t.vtt", ("WEBVTT\n\n00:00.000 --> 00:10.000\nimg/a.png#xywh=0,0,80,45\n\n"
                + "00:10.000 --> 00:20.000\nimg/a.png#xywh=80,0,80,45\n\n"
                + "00:20.000 --> 00:30.000\nimg/b.png#xywh=0,0,80,45\n").getBytes());
        serve("/img/a.png", png(160, Color.RED, Color.GREEN));
        serve("/img/b.png", png(80, Color.BLUE, Color.BLUE));
        mServer.start();
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("142", true).putString("143", base + "/t.vtt").commit();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mController = Robolectric.buildActivity(BasePlayer.class,
                new Intent(Intent.ACTION_MAIN).setData(Uri.parse(base + "/a.m3u8"))).setup();
        BasePlayer player = mController.get();
        player.findViewById(R.id.btnPlay).performClick();
        for (int i = 0; i < 250 && (CommonFunc.getUIPlayer().getThumbnailRequester() == null
                || CommonFunc.getUIPlayer().getThumbnailRequester().getState() != ThumbnailRequester.State.FINISHED); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(15000, seekBar.getProgress());
        ImageView display = (ImageView) player.findViewById(R.id.ivDisplay);
        assertEquals(View.VISIBLE, display.getVisibility());
        Bitmap crop = ((BitmapDrawable) display.getDrawable()).getBitmap();
        assertEquals(80, crop.getWidth());
        assertEquals(45, crop.getHeight());
        assertEquals(android.graphics.Color.GREEN, crop.getPixel(40, 20));
    }
}
