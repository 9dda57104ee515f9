package com.telvinex.AppPlayerCommonFeatures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.telvinex.AppUI.AssetDialog;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final TestHost host = new TestHost();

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

        BasePlayer activity = host.launch(null);
        ((EditText) activity.findViewById(R.id.etUrl)).setText(url);
        activity.findViewById(R.id.btnDownload).performClick();
        TestHost.until("track dialog", () -> ShadowDialog.getLatestDialog() instanceof AssetDialog);
        Dialog tracks = ShadowDialog.getLatestDialog();
        tracks.findViewById(R.id.btnAssetOK).performClick();
        assertEquals(url, CommonFunc.getStringPreferenceValue("DOWNLOADING_URL"));

        TestHost.until("end of download", () -> TestHost.shownMessage() != null);
        assertEquals("The download is complete.", TestHost.shownMessage());
        assertEquals("", CommonFunc.getStringPreferenceValue("DOWNLOADING_URL"));
        String local = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(CDownloaderBase.DOWNLOADED_CONTENT, "").trim();
        assertTrue(local, local.startsWith(downloads.getPath()));
        for (int i = 0; i < 3; i++)
            assertArrayEquals(("segment " + i).getBytes(), Files.readAllBytes(new File(new File(local).getParentFile(), "video/" + i + ".ts").toPath()));

        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        ((EditText) activity.findViewById(R.id.etUrl)).setText(local);
        host.play();
        assertEquals(6000, CommonFunc.getUIPlayer().getRightPosition());
    }
}
