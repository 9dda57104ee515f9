package com.telvinex.AppUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerAssetHelper;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The player screen as the launcher starts it, with a playlist served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {
    private HttpServer mServer;
    private ActivityController<BasePlayer> mController;
    private BasePlayer mPlayer;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/a.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"aud\"\nv.m3u8\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,URI=\"en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"French\",LANGUAGE=\"fr\",URI=\"fr.m3u8\"\n");
        serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXTINF:10,\ns2.ts\n#EXT-X-ENDLIST\n");
        mServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setData(Uri.parse("http://127.0.0.1:" + mServer.getAddress().getPort() + "/a.m3u8"));
        mController = Robolectric.buildActivity(BasePlayer.class, intent).setup();
        mPlayer = mController.get();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    private void serve(String path, final String body) {
        mServer.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Lets the engine's thread and the main looper run for ms. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void tap(int id) throws InterruptedException {
        mPlayer.findViewById(id).performClick();
        run(1000);
    }

    @Test
    public void playsTheServedPlaylist() throws Exception {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        tap(R.id.btnPlay);
        run(1500);

        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, CommonFunc.getUIPlayer().getPlayerState());
        String time = ((TextView) mPlayer.findViewById(R.id.tvTime)).getText().toString();
        assertTrue(time, !time.startsWith("00:00") && time.endsWith(" / 00:20"));
    }

    @Test
    public void earphoneUnplugPausesPlayback() throws Exception {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        tap(R.id.btnPlay);
        mPlayer.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        mPlayer.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        run(500);

        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED, CommonFunc.getUIPlayer().getPlayerState());
    }

    @Test
    public void licenceRefusalReachesTheUser() throws Exception {
        tap(R.id.btnPlay);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("The player license check failed.", shadowOf((AlertDialog) dialog).getMessage().toString());
    }

    @Test
    public void optionChangedInTheOptionScreenAppliesAtTheNextOpen() throws Exception {
        tap(R.id.btnOptions);
        OptionMenuActivity options = Robolectric.buildActivity(OptionMenuActivity.class,
                shadowOf(mPlayer).getNextStartedActivity()).setup().get();
        ListView headers = (ListView) options.findViewById(R.id.optionHeaders);
        assertEquals(CommonFunc.getAppBehaviorManager().getOptionFragments().size(), headers.getAdapter().getCount());
        assertEquals("Playback", headers.getAdapter().getItem(0));

        headers.performItemClick(null, 0, 0);
        OptionMenu playback = Robolectric.buildActivity(OptionMenu.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        assertEquals("Playback", playback.getTitle().toString());
        ((ListPreference) playback.findPreference("102")).setValue("1");
        run(100);

        tap(R.id.btnPlay);
        UIPlayer uiPlayer = CommonFunc.getUIPlayer();
        assertEquals(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue(),
                uiPlayer.getPlayerOpenParam().getDecoderType() & 0xFFFF);
    }

    @Test
    public void trackDialogSelectsTheAudioTrackPicked() throws Exception {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        tap(R.id.btnPlay);
        tap(R.id.btnTracks);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AssetDialog);
        RadioGroup audio = (RadioGroup) dialog.findViewById(R.id.rgAudio);
        assertEquals(2, audio.getChildCount());
        assertTrue(((RadioButton) audio.getChildAt(1)).getText().toString().contains("fr, French"));
        ((RadioButton) audio.getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.btnAssetOK).performClick();

        assertEquals(1, CommonFunc.getUIPlayer().getAssetHelper().getAssetIndex(
                APPCommonPlayerAssetHelper.AssetType.Asset_Audio, APPCommonPlayerAssetHelper.AssetStatus.Asset_Selected));
    }
}
