package com.telvinex.OSMPPlayerImpl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerControlHelper;
import com.telvinex.TestHost;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class VOCommonPlayerImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final TestHost host = new TestHost();

    /** The first event of each id that the listener got: its param1 and object. */
    private final Map<VO_OSMP_CB_EVENT_ID, Object[]> events = new ConcurrentHashMap<>();
    private VOCommonPlayer player;

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
    }

    private VOCommonPlayer createPlayer() {
        VOCommonPlayer p = APPCommonPlayerControlHelper.createPlayer(RuntimeEnvironment.getApplication(), VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER);
        p.setOnEventListener(new VOCommonPlayerListener() {
            @Override
            public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj) {
                events.putIfAbsent(id, new Object[]{param1, obj});
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }

            @Override
            public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object obj) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        });
        return p;
    }

    private VO_OSMP_RETURN_CODE open(String url) {
        VOOSMPOpenParam param = new VOOSMPOpenParam();
        param.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        return player.open(url, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, param);
    }

    /** Runs the main looper until the event arrives; returns its param1 and object. */
    private Object[] await(VO_OSMP_CB_EVENT_ID id) {
        TestHost.until(id.name(), () -> events.containsKey(id));
        return events.get(id);
    }

    private static void play(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAnHlsSource() throws Exception {
        File dir = folder.getRoot();
        Files.writeString(new File(dir, "master.m3u8").toPath(), "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"en\",NAME=\"English\",DEFAULT=YES,URI=\"en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"fr\",NAME=\"French\",URI=\"fr.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\"\nvideo.m3u8\n");
        Files.writeString(new File(dir, "video.m3u8").toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXTINF:10.0,\ns0.ts\n#EXTINF:10.0,\ns1.ts\n#EXTINF:10.0,\ns2.ts\n#EXT-X-ENDLIST\n");
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        player = createPlayer();

        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, open(new File(dir, "master.m3u8").toURI().toString()));
        assertEquals(0, await(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED)[0]);
        assertEquals(30000, player.getDuration());

        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.start());
        assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, player.getPlayerState());
        play(1500);
        assertEquals(1500, player.getPosition());

        assertEquals(20000, player.setPosition(20000));
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.pause());
        play(2000);
        assertEquals(20000, player.getPosition());

        assertEquals(2, player.getAudioCount());
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.selectAudio(1));
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.commitSelection());
        assertEquals(1, player.getPlayingAsset().getAudioIndex());

        player.setPosition(29000);
        player.start();
        play(1500);
        await(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE);
    }

    @Test
    public void opensEndInAFailureEvent() {
        String missing = new File(folder.getRoot(), "missing.m3u8").toURI().toString();
        player = createPlayer();

        // Without the accepted licence the engine does not open anything.
        open(missing);
        await(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL);

        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        open(missing);
        Object failure = await(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL)[1];
        assertEquals(missing, ((VOOSMPHTTPDownloadFailure) failure).getURL());
        assertNotEquals(0, await(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED)[0]);
    }
}
