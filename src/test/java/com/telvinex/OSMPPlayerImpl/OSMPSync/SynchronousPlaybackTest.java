package com.telvinex.OSMPPlayerImpl.OSMPSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerJavaImpl;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * The app's player in synchronous playback, set up through the option as its dialog saves it,
 * with a test socket on 127.0.0.1 as the other device. The wire form is UDPHandler's: 36
 * big-endian bytes, id, ts0, ts1 and pts as longs, then the state as an int.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronousPlaybackTest {
    @Rule
    public final TestHost host = new TestHost();
    private Activity mActivity;
    private UIPlayer mPlayer;
    private DatagramSocket mSocket;

    @Before
    public void setUp() throws IOException {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFunc.setContext(mActivity);
        mSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        mSocket.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        mSocket.close();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroyPlayer();
        }
    }

    /** The app's player of the given synchronous playback type, playing a served 20 s playlist. */
    private UIPlayer play(String syncType) {
        CommonFunc.saveStringPreferenceValue("SYNC_TYPE", syncType);
        CommonFunc.saveStringPreferenceValue("SYNC_REMOTE_IP", "127.0.0.1");
        final UIPlayer player = new UIPlayer(mActivity);
        player.setBehavior(new AppBehaviorManagerImpl(mActivity, (id, text) -> VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE));
        player.createPlayer(mActivity);
        player.setPlayView(new SurfaceView(mActivity));
        player.setPlayerURL(host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXTINF:10,\ns2.ts\n#EXT-X-ENDLIST\n"));
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.start());
        TestHost.until(syncType + " playing", () -> player.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
        return player;
    }

    private void send(long id, long ts0, long ts1, long pts, VO_OSMP_STATE state, InetAddress to, int port) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(36).putLong(id).putLong(ts0).putLong(ts1).putLong(pts).putInt(state.getValue());
        mSocket.send(new DatagramPacket(b.array(), 36, to, port));
    }

    private ByteBuffer receive(DatagramPacket packet) throws IOException {
        mSocket.receive(packet);
        return ByteBuffer.wrap(packet.getData());
    }

    /**
     * Asks the app's server as a client polls it: again every 200 ms until it answers (5 s at most),
     * passing over late answers to an earlier request.
     */
    private ByteBuffer ask(long id) throws IOException {
        mSocket.setSoTimeout(200);
        for (int i = 0; i < 25; i++) {
            send(id, 0, 1234, 0, VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, InetAddress.getLoopbackAddress(), VOCommonPlayerJavaImpl.SYNC_SERVER_PORT);
            try {
                ByteBuffer answer;
                do {
                    answer = receive(new DatagramPacket(new byte[36], 36));
                } while (answer.getLong(0) != id);
                assertEquals("the request's send time echoed", 1234, answer.getLong(8));
                return answer;
            } catch (SocketTimeoutException e) {
                // Asked again.
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void serverAnswersARequestWithItsStateAndPosition() throws IOException {
        mPlayer = play("SERVER");
        assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue(), ask(1).getInt(32));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        mPlayer.pause();
        TestHost.until("pause", () -> mPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED);
        ByteBuffer answer = ask(2);
        assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PAUSED.getValue(), answer.getInt(32));
        assertEquals(mPlayer.getPTSPosition(), answer.getLong(24));
        assertTrue(answer.getLong(24) >= 3000);

        // Playing on (UIPlayer's pause again) restarts the handler on port 3000, which answers again.
        mPlayer.pause();
        TestHost.until("play on", () -> mPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
        assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue(), ask(3).getInt(32));
    }

    /** Closing the app's player gives back the Wi-Fi request that its server made. */
    @Test
    public void closingThePlayerGivesBackItsNetworkRequest() throws IOException {
        mPlayer = play("SERVER");
        ask(1);
        mPlayer.stop();
        mPlayer.destroyPlayer();
        mPlayer = null;
        assertTrue(shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().isEmpty());
    }

    /**
     * A client whose server is on this machine would take its own requests on port 3000 for
     * answers: so the client's handler is the app's, for the app's player, with the test socket's
     * port as the server's.
     */
    @Test
    public void clientGoesToTheStateAndPositionOfTheServersAnswer() throws IOException {
        mPlayer = play("NOSYNC");
        ClientUDPHandler client = new ClientUDPHandler(0, "127.0.0.1", mSocket.getLocalPort(), mPlayer.getCommplayer(),
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE));
        new Thread(client).start();
        client.initRequest();
        try {
            DatagramPacket request = new DatagramPacket(new byte[36], 36);
            ByteBuffer asked = receive(request);
            assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue(), asked.getInt(32));

            send(asked.getLong(0), asked.getLong(16), System.currentTimeMillis(), 15000,
                    VO_OSMP_STATE.VO_OSMP_STATE_PAUSED, request.getAddress(), request.getPort());
            TestHost.until("the client paused at the server's position",
                    () -> mPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED && mPlayer.getPTSPosition() == 15000);
        } finally {
            client.close();
        }
    }
}
