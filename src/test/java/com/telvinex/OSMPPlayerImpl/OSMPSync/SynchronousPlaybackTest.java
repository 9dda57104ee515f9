package com.telvinex.OSMPPlayerImpl.OSMPSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A server and a client player of the app on 127.0.0.1, set up through the synchronous playback
 * option as its dialog saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronousPlaybackTest {
    private HttpServer mServer;
    private Activity mActivity;
    private UIPlayer mServerPlayer;
    private UIPlayer mClientPlayer;

    @Before
    public void setUp() throws Exception {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        final byte[] body = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXTINF:10,\ns2.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/v.m3u8", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFunc.setContext(mActivity);
    }

    @After
    public void tearDown() {
        for (UIPlayer player : new UIPlayer[]{mServerPlayer, mClientPlayer}) {
            if (player != null) {
                player.stop();
                player.destroyPlayer();
            }
        }
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    /** A player of the given synchronous playback type, playing the served playlist. */
    private UIPlayer play(String syncType) throws InterruptedException {
        CommonFunc.saveStringPreferenceValue("SYNC_TYPE", syncType);
        CommonFunc.saveStringPreferenceValue("SYNC_REMOTE_IP", "127.0.0.1");
        final UIPlayer player = new UIPlayer(mActivity);
        player.setBehavior(new AppBehaviorManagerImpl(mActivity, (id, text) -> VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE));
        player.createPlayer(mActivity);
        player.setPlayView(new SurfaceView(mActivity));
        player.setPlayerURL("http://127.0.0.1:" + mServer.getAddress().getPort() + "/v.m3u8");
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.start());
        await(() -> player.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
        return player;
    }

    /** Runs the main looper, without moving its clock, until done holds (5 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void clientTakesTheServersPlayPauseAndPosition() throws Exception {
        mServerPlayer = play("SERVER");
        mClientPlayer = play("CLIENT");

        // Paused on its own, the client plays on as the server plays (the pause button toggles).
        mClientPlayer.pause();
        await(() -> mClientPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Lets the server's answers to requests made while the clock moved go out.
        Thread.sleep(100);
        mServerPlayer.pause();
        // The client pauses, then seeks to the server's position.
        await(() -> mClientPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED
                && mClientPlayer.getCurrentPosition() == mServerPlayer.getCurrentPosition());
        assertTrue(mServerPlayer.getCurrentPosition() >= 4000);
    }
}
