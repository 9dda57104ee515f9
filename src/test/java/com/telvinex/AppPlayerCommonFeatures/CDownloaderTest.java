/*
 * Runs the download button end to end, first on files in a temporary folder and then on a locally
 * served playlist whose key needs a licence. The first test writes a three-segment playlist and a
 * subtitle, points the download-directory and subtitle preferences at them, confirms the track
 * dialog, then checks the saved segments, the saved subtitle and playback of the local copy. The
 * second test points the downloader's licence URL at an endpoint answering 403 and waits for the
 * DRM failure message. The tests share state only through the TestHost rule, CommonFunc and
 * default preferences.
 */
package com.telvinex.AppPlayerCommonFeatures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppUI.AssetDialog;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.TestHost;
import com.telvinex.engine.HlsPlaylist;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CDownloaderTest {
    /**
     * The folder rule removes the source and download folders after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void downloadsAStreamThatThenPlaysFromItsLocalCopy() throws Exception {
        File source = folder.newFolder("source");
        // Three 2.0-second segments and an ENDLIST make a 6-second stream, which is where the 6000
        // ms right position checked at the end comes from.
        Files.writeString(new File(source, "v.m3u8").toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:2\n"
                + "#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXT-X-ENDLIST\n");
        for (int i = 0; i < 3; i++)
            Files.writeString(new File(source, "s" + i + ".ts").toPath(), "segment " + i);
        // A file: URI, so the downloader reads the source from disk rather than from the test
        // server.
        String url = new File(source, "v.m3u8").toURI().toString();
        File downloads = folder.newFolder("downloads");
        File subtitle = new File(source, "s.vtt");
        Files.writeString(subtitle.toPath(), "WEBVTT\n");
        // 903: the download directory; 503: the external subtitle.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("903", downloads.getPath()).putString("503", subtitle.getPath()).commit();

        BasePlayer activity = host.launch(null);
        ((EditText) activity.findViewById(R.id.etUrl)).setText(url);
        // Download opens the track dialog before anything is saved; the test polls for it instead
        // of checking at once.
        activity.findViewById(R.id.btnDownload).performClick();
        TestHost.until("track dialog", () -> ShadowDialog.getLatestDialog() instanceof AssetDialog);
        Dialog tracks = ShadowDialog.getLatestDialog();
        tracks.findViewById(R.id.btnAssetOK).performClick();
        // DOWNLOADING_URL holds the source while the download runs and is emptied once it
        // completes.
        assertEquals(url, CommonFunc.getStringPreferenceValue("DOWNLOADING_URL"));

        TestHost.until("end of download", () -> TestHost.shownMessage() != null);
        assertEquals("The download is complete.", TestHost.shownMessage());
        assertEquals("", CommonFunc.getStringPreferenceValue("DOWNLOADING_URL"));
        // DOWNLOADED_CONTENT holds the local master playlist's path; it is trimmed before being
        // compared with the download folder.
        String local = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(CDownloaderBase.DOWNLOADED_CONTENT, "").trim();
        assertTrue(local, local.startsWith(downloads.getPath()));
        // Segments are saved as video/0.ts to video/2.ts beside the local master, byte for byte
        // the same as the source files.
        for (int i = 0; i < 3; i++)
            assertArrayEquals(("segment " + i).getBytes(), Files.readAllBytes(new File(new File(local).getParentFile(), "video/" + i + ".ts").toPath()));
        // The local master leads to the saved subtitle as the engine reads it.
        String vtt = HlsPlaylist.read(HlsPlaylist.read(local).subtitles.get(0).uri).segments.get(0).uri;
        assertEquals("WEBVTT\n", Files.readString(new File(URI.create(vtt)).toPath()));

        // Without this flag Play ends in the licence failure message instead of playback.
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        ((EditText) activity.findViewById(R.id.etUrl)).setText(local);
        host.play();
        // The local copy keeps the source's length: 3 × 2.0 s = 6000 ms.
        assertEquals(6000, CommonFunc.getUIPlayer().getRightPosition());
    }

    @Test
    public void refusedLicenceOfTheStreamsKeyShowsTheDrmFailMessage() {
        // serve with a status answers every request with 403 and the body "refused", and returns
        // the endpoint's URL.
        String licence = host.serve("/licence", 403, "refused".getBytes(StandardCharsets.UTF_8));
        String url = host.serve("/w.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-KEY:METHOD=SAMPLE-AES,"
                + "KEYFORMAT=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\",URI=\"data:text/plain;base64,AAAAAHBzc2g=\"\n"
                + "#EXTINF:2.0,\ns0.ts\n#EXT-X-ENDLIST\n");
        BasePlayer activity = host.launch(url);
        // The downloader asks for a Widevine licence (DRM_TYPE 2), whose server its LA URL names.
        ((AppBehaviorManagerImpl) CommonFunc.getUIPlayer().getBehavior()).getDownloader(activity).setInputLAUrl(licence);
        // No dialog is confirmed here; the test only waits for the message.
        activity.findViewById(R.id.btnDownload).performClick();

        TestHost.until("the DRM fail message", () -> "The DRM of the download failed.".equals(TestHost.shownMessage()));
        // host.requested records the paths the server saw, proving the downloader reached the
        // licence endpoint before reporting the failure.
        assertTrue(host.requested.toString(), host.requested.contains("/licence"));
    }
}
