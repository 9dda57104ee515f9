package com.telvinex.OSMPPlayerImpl.OSMPSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;

import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A server and a client player of the app on 127.0.0.1, set up through the synchronous playback
 * option as its dialog saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronousPlaybackTest {
    @Rule
    public final TestHost host = new TestHost();
    private String mUrl;
    private Activity mActivity;
    private UIPlayer mServerPlayer;
    private UIPlayer mClientPlayer;

    @Before
    public void setUp() {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mUrl = host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXTINF:10,\ns2.ts\n#EXT-X-ENDLIST\n");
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
    }

    /** A player of the given synchronous playback type, playing the served playlist. */
    private UIPlayer play(String syncType) {
        CommonFunc.saveStringPreferenceValue("SYNC_TYPE", syncType);
        CommonFunc.saveStringPreferenceValue("SYNC_REMOTE_IP", "127.0.0.1");
        final UIPlayer player = new UIPlayer(mActivity);
        player.setBehavior(new AppBehaviorManagerImpl(mActivity, (id, text) -> VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE));
        player.createPlayer(mActivity);
        player.setPlayView(new SurfaceView(mActivity));
        player.setPlayerURL(mUrl);
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.start());
        TestHost.until(syncType + " playing", () -> player.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
        return player;
    }

    @Test
    public void clientTakesTheServersPlayPauseAndPosition() {
        mServerPlayer = play("SERVER");
        mClientPlayer = play("CLIENT");

        // Paused on its own, the client plays on as the server plays (the pause button toggles).
        mClientPlayer.pause();
        TestHost.until("the client playing on", () -> mClientPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        mServerPlayer.pause();
        // The client pauses, then seeks to the server's position.
        TestHost.until("the client paused at the server's position",
                () -> mClientPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED
                        && mClientPlayer.getCurrentPosition() == mServerPlayer.getCurrentPosition());
        assertTrue(mServerPlayer.getCurrentPosition() >= 4000);
    }
}
