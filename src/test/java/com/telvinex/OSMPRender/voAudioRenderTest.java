package com.telvinex.OSMPRender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerControlHelper;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.TestHost;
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
import java.util.Arrays;

/**
 * The audio of a source played with the DSP clock on, as the app's "Audio DSP clock" option sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class voAudioRenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final TestHost host = new TestHost();

    private VOCommonPlayer player;

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
    }

    private long dspClock() {
        Object clock = player.getParameter(voAudioRender.AUDIO_PARAM_DSP_CLOCK);
        return clock == null ? 0 : (Long) clock;
    }

    /** Opens a 10 s source with the DSP clock on and starts it. */
    private void play() throws Exception {
        File playlist = new File(folder.getRoot(), "a.m3u8");
        Files.writeString(playlist.toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\ns0.ts\n#EXT-X-ENDLIST\n");
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        player = APPCommonPlayerControlHelper.createPlayer(RuntimeEnvironment.getApplication(), VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER);
        player.setView(new SurfaceView(RuntimeEnvironment.getApplication()));
        player.enableDSPClock(true);
        VOOSMPOpenParam param = new VOOSMPOpenParam();
        param.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        player.open(playlist.toURI().toString(), VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, param);
        TestHost.until("the open", () -> player.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_OPENED);
        player.start();
        assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, player.getPlayerState());
    }

    @Test
    public void dspClockFollowsThePcmWritten() throws Exception {
        play();
        TestHost.playUntil("the DSP clock at 1 s", () -> dspClock() >= 1000);
        // The clock of what was written follows the playing position: behind it by the PCM still
        // on its way, not ahead.
        long dsp = dspClock();
        long position = player.getPosition();
        assertTrue(dsp + " of " + position, dsp >= position / 2 && dsp <= position * 11 / 10);
        // The render built its track for the PCM the engine hands over: 48 kHz, 2 channels, 16 bits.
        assertArrayEquals(new int[]{48000, 2, 16}, Arrays.copyOf((int[]) player.getParameter(92), 3));
    }

    @Test
    public void audioIsWrittenAgainAfterStopAndStart() throws Exception {
        play();
        TestHost.playUntil("the DSP clock at 1 s", () -> dspClock() >= 1000);
        long atStop = dspClock();
        player.stop();
        player.start();
        // Playback begins again at 0 on a new track, so the clock of what is written starts over.
        TestHost.playUntil("the DSP clock starting over", () -> dspClock() < atStop);
    }
}
