/*
 * Drives the player screen through the TestHost rule against a master playlist with two audio
 * renditions and a 20-second video playlist, both served locally. Each playing test turns on the
 * engine shadow's licence flag before host.play; the licence refusal test leaves it off and clicks
 * Play directly. Times are read from the tvTime label after idling the main looper for a fixed
 * span, so they follow Robolectric's looper clock rather than wall time. The option test goes
 * through OptionMenuActivity and OptionMenu, and the values set there take effect at the next
 * Play.
 */
package com.telvinex.AppUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerAssetHelper;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The player screen as the launcher starts it, with a playlist served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {
    @Rule
    public final TestHost host = new TestHost();
    /**
     * Made afresh in setUp for every test.
     */
    private BasePlayer mPlayer;

    @Before
    public void setUp() {
        // The master names audio group "aud" with a default English rendition and a French one,
        // which gives the track dialog its two audio buttons.
        String url = host.serve("/a.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"aud\"\nv.m3u8\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,URI=\"en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"French\",LANGUAGE=\"fr\",URI=\"fr.m3u8\"\n");
        // Two 10-second segments give the 00:20 duration every time check expects.
        host.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXTINF:10,\ns2.ts\n#EXT-X-ENDLIST\n");
        mPlayer = host.launch(url);
    }

    /**
     * The label reads position, a slash, then duration, each as mm:ss.
     */
    private String shownTime() {
        return ((TextView) mPlayer.findViewById(R.id.tvTime)).getText().toString();
    }

    @Test
    public void playsTheServedPlaylistSeeksAndStopsAtItsEnd() {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        host.play();
        // 1.5 s of playback shows as 00:01, so the position is truncated to whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01 / 00:20", shownTime());

        SeekBar bar = mPlayer.findViewById(R.id.seekBar);
        // Calling the screen's own listener around setProgress mimics a drag; the seek is taken at
        // stop, with progress in ms, so 19000 becomes 00:19.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(19000);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("00:19 / 00:20", shownTime());
        // At play complete the screen stops and closes the player.
        TestHost.playUntil("the close at the end", () -> CommonFunc.getUIPlayer().getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED);
    }

    @Test
    public void earphoneUnplugPausesPlayback() {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        host.play();
        // A plug broadcast comes before the unplug, so the screen sees a headset removed rather
        // than only a lone state of 0.
        mPlayer.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        mPlayer.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));

        // The pause is polled for because it does not take effect within the broadcast call.
        TestHost.until("pause", () -> CommonFunc.getUIPlayer().getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED);
    }

    @Test
    public void licenceRefusalReachesTheUser() {
        // The licence flag is not set, so the engine shadow refuses the licence.
        mPlayer.findViewById(R.id.btnPlay).performClick();

        TestHost.until("a message", () -> TestHost.shownMessage() != null);
        assertEquals("The player license check failed.", TestHost.shownMessage());
    }

    @Test
    public void seekBeforePreviewSetInTheOptionScreenStartsPlaybackThere() {
        assertEquals("00:15 / 00:20", timeAfterPlayWithSeekBeforePreview("15000"));
        // Stop between runs, so the next Play starts over and picks up the changed option; "-" is
        // not a position, and playback starts at 00:00.
        mPlayer.findViewById(R.id.btnStop).performClick();
        assertEquals("00:00 / 00:20", timeAfterPlayWithSeekBeforePreview("-"));
    }

    private String timeAfterPlayWithSeekBeforePreview(String position) {
        mPlayer.findViewById(R.id.btnOptions).performClick();
        // Robolectric does not start activities by itself: the intent the button sent is taken and
        // built into a running OptionMenuActivity.
        OptionMenuActivity options = Robolectric.buildActivity(OptionMenuActivity.class,
                shadowOf(mPlayer).getNextStartedActivity()).setup().get();
        ListView headers = (ListView) options.findViewById(R.id.optionHeaders);
        // The first header is Playback, and clicking it starts OptionMenu in the same way.
        assertEquals("Playback", headers.getAdapter().getItem(0));
        headers.performItemClick(null, 0, 0);
        // Preference 138 turns seek-before-preview on and 139 holds its position in milliseconds,
        // so 15000 shows as 00:15.
        OptionMenu playback = Robolectric.buildActivity(OptionMenu.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        ((CheckBoxPreference) playback.findPreference("138")).setChecked(true);
        ((EditTextPreference) playback.findPreference("139")).setText(position);

        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        host.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shownTime();
    }

    @Test
    public void trackDialogSelectsTheAudioTrackPicked() {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        host.play();
        mPlayer.findViewById(R.id.btnTracks).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AssetDialog);
        RadioGroup audio = (RadioGroup) dialog.findViewById(R.id.rgAudio);
        // One button per audio rendition in playlist order, so index 1 is French, labelled with
        // its language and name.
        assertEquals(2, audio.getChildCount());
        assertTrue(((RadioButton) audio.getChildAt(1)).getText().toString().contains("fr, French"));
        ((RadioButton) audio.getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.btnAssetOK).performClick();

        // After OK the playing audio asset index is 1, counted in the same order as the buttons.
        assertEquals(1, CommonFunc.getUIPlayer().getAssetHelper().getAssetIndex(
                APPCommonPlayerAssetHelper.AssetType.Asset_Audio, APPCommonPlayerAssetHelper.AssetStatus.Asset_Playing));
    }
}
