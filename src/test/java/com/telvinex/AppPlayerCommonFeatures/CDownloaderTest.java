package com.telvinex.AppPlayerCommonFeatures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.telvinex.AppUI.AssetDialog;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
    }

    /** Runs the main looper until done says so (10 s at most). */
    private static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("No " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void downloadsAStreamThatThenPlaysFromItsLocalCopy() throws Exception {
        File source = folder.newFolder("source");
        Files.writeString(new File(source, "v.m3u8").toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:2\n"
                + "#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXT-X-ENDLIST\n");
        for (int i = 0; i < 3; i++)
            Files.writeString(new File(source, "s" + i + ".ts").toPath(), "segment " + i);
        String url = new File(source, "v.m3u8").toURI().toString();
        File downloads = folder.newFolder("downloads");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("903", downloads.getPath()).commit();

        final BasePlayer activity = Robolectric.buildActivity(BasePlayer.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUrl)).setText(url);
        activity.findViewById(R.id.btnDownload).performClick();
        waitUntil("track dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AssetDialog;
            }
        });
        Dialog tracks = ShadowDialog.getLatestDialog();
        tracks.findViewById(R.id.btnAssetOK).performClick();
        assertEquals(url, CommonFunc.getStringPreferenceValue("DOWNLOADING_URL"));

        waitUntil("end of download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && "The download is complete.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        });
        assertEquals("", CommonFunc.getStringPreferenceValue("DOWNLOADING_URL"));
        String local = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(CDownloaderBase.DOWNLOADED_CONTENT, "").trim();
        assertTrue(local, local.startsWith(downloads.getPath()));
        for (int i = 0; i < 3; i++)
            assertArrayEquals(("segment " + i).getBytes(), Files.readAllBytes(new File(new File(local).getParentFile(), "video/" + i + ".ts").toPath()));

        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        ((EditText) activity.findViewById(R.id.etUrl)).setText(local);
        activity.findViewById(R.id.btnPlay).performClick();
        waitUntil("playback of the local copy", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CommonFunc.getUIPlayer().getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING;
            }
        });
        assertEquals(6000, CommonFunc.getUIPlayer().getRightPosition());
    }
}
