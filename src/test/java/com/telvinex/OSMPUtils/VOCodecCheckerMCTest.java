/*
 * Plays an HLS stream whose only variant declares H.264 (avc1) video, first with the default
 * MediaCodec decoder. That attempt fails with an unsupported-codec message and leaves the player
 * initialized. The test then taps Play again and checks that the player has switched to the
 * software decoder. TestHost serves the playlists, launches the screen and runs the main looper
 * while the test waits.
 */
package com.telvinex.OSMPUtils;

import static org.junit.Assert.assertEquals;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The decoder the player takes for H.264 video, which Robolectric's MediaCodecList has no decoder
 * for, as the launcher plays it with the default options (MediaCodec video).
 */
@RunWith(RobolectricTestRunner.class)
public class VOCodecCheckerMCTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void hardwareDecoderRefusedForTheCodecSoTheNextPlayDecodesInSoftware() {
        String url = host.serve("/a.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"avc1.64001f,mp4a.40.2\",RESOLUTION=1280x720\nv.m3u8\n");
        host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n");
        BasePlayer player = host.launch(url);
        // The licence switch is set before Play is tapped, and TestHost sets it back to false
        // after the test.
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        UIPlayer uiPlayer = CommonFunc.getUIPlayer();

        player.findViewById(R.id.btnPlay).performClick();
        // Only the low 16 bits of the open parameter's decoder type are compared.
        assertEquals(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue(),
                uiPlayer.getPlayerOpenParam().getDecoderType() & 0xFFFF);
        TestHost.until("a message", () -> TestHost.shownMessage() != null);
        assertEquals("The video codec of this content is not supported.", TestHost.shownMessage());
        // The refused decoder leaves the player initialized rather than playing.
        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED, uiPlayer.getPlayerState());

        host.play();
        assertEquals(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue(),
                uiPlayer.getPlayerOpenParam().getDecoderType() & 0xFFFF);
    }
}
