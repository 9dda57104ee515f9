/*
 * Robolectric test that plays a one-segment served playlist in the launcher with the HDCP policy
 * option set. Plugging in an external display without the secure flag must put one black cover
 * over the video while playback goes on, and unplugging must remove it. A plug is simulated in two
 * steps: a display is added to ShadowDisplayManager, then an HDMI audio plug broadcast is sent.
 * Unplugging removes the display first and then broadcasts state 0. blackCovers counts the covers
 * among the play view's siblings.
 */
package com.telvinex.OSMPOutputControl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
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
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * HDMI plugged in and out while the launcher plays with the HDCP policy option on "Required".
 */
@RunWith(RobolectricTestRunner.class)
public class voOSOutputControlServerTest {
    @Rule
    public final TestHost host = new TestHost();
    private BasePlayer mPlayer;

    @Before
    public void setUp() {
        // A single 10 s segment with EXT-X-ENDLIST; this is enough for the player to reach the
        // playing state.
        mPlayer = host.launch(host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n"));
    }

    /** The plain black views laid over the play view. */
    private int blackCovers() {
        ViewGroup parent = (ViewGroup) mPlayer.findViewById(R.id.playView).getParent();
        int count = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // The class must be exactly View, so subclasses such as the play view are not counted
            // even when their background is black.
            if (v.getClass() == View.class && v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.BLACK) {
                count++;
            }
        }
        return count;
    }

    private void hdmiAudioPlug(int state) {
        // State 1 means plugged and 0 means unplugged. The encodings extra lists what the plugged
        // display accepts, and here that includes AC3.
        mPlayer.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, state)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_AC3}));
    }

    @Test
    public void hdmiWithoutHdcpCoversTheVideoUntilUnplugged() {
        // Selection 1 is chosen before host.play(), so playback starts with the policy already
        // set.
        CommonFunc.getAppBehaviorManager().getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HDCPPOLICY_ID.getValue()).setSelect(1);
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        host.play();
        assertEquals(0, blackCovers());

        // An HDMI display is one the system lists as external, without the secure (HDCP) flag.
        int display = ShadowDisplayManager.addDisplay("w1280dp-h720dp", Display.TYPE_EXTERNAL);
        hdmiAudioPlug(1);
        TestHost.until("a cover", () -> blackCovers() == 1);
        // The cover hides the picture but does not stop the player, which stays in the playing
        // state.
        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, CommonFunc.getUIPlayer().getPlayerState());
        // The plugged display takes AC3, so the player hands AC3 to the raw (pass-through) decoder.
        TestHost.until("AC3 to the pass-through decoder",
                () -> "OMX.google.raw.decoder".equals(CommonFunc.getUIPlayer().getCommplayer().getParameter(0x200001)));

        // The display is removed before the unplug broadcast, so that when the broadcast arrives
        // no external display is listed any more.
        ShadowDisplayManager.removeDisplay(display);
        hdmiAudioPlug(0);
        TestHost.until("the cover gone", () -> blackCovers() == 0);
    }
}
