package com.telvinex.VOOSMPStreamingDownloaderImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderInitParam;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID;
import com.telvinex.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VOOSMPStreamingDownloaderImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public final TestHost host = new TestHost();

    private final ArrayList<VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID> events = new ArrayList<VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID>();
    private final ArrayList<Object> objects = new ArrayList<Object>();
    private VOOSMPStreamingDownloaderImpl downloader;

    @Before
    public void setUp() {
        // The master lists one English audio rendition in group a and two variants that both use
        // it, at 800000 and 1600000 bits per second.
        host.serve("/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"audio/en.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\"\nlow/v.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1600000,AUDIO=\"a\"\nhigh/v.m3u8\n");
        // Both variants share a finished media playlist of three 2 s segments, 6 s in all.
        String media = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXT-X-ENDLIST\n";
        host.serve("/low/v.m3u8", media);
        host.serve("/high/v.m3u8", media);
        host.serve("/audio/en.m3u8", "#EXTM3U\n#EXTINF:6.0,\na0.aac\n#EXT-X-ENDLIST\n");
        // With no end-list tag, this playlist reads as a live stream.
        host.serve("/live.m3u8", "#EXTM3U\n#EXTINF:2.0,\ns0.ts\n");
        // Only the first low segment is served, and the first test checks it is never asked for.
        // Each body names its own path, so a saved file can be matched to its source.
        for (String segment : new String[]{"/low/s0.ts", "/high/s0.ts", "/high/s1.ts", "/high/s2.ts", "/audio/a0.aac"})
            host.serve(segment, "data of " + segment);

        downloader = new VOOSMPStreamingDownloaderImpl();
        VOOSMPStreamingDownloaderInitParam initParam = new VOOSMPStreamingDownloaderInitParam();
        initParam.setContext(RuntimeEnvironment.getApplication());
        downloader.init(new VOOSMPStreamingDownloaderListener() {
            @Override
            public VO_OSMP_RETURN_CODE onVOStreamingDownloaderEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
                // The id and its obj go in at the same index, so waitFor can find one by the
                // other's position.
                events.add(nID);
                objects.add(obj);
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        }, initParam);
    }

    @After
    public void tearDown() {
        downloader.destroy();
    }

    /** Runs the main looper until the event arrives; returns its obj. */
    private Object waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID id) {
        TestHost.until(id + " (got " + events + ")", () -> events.contains(id));
        // indexOf gives the first arrival of the id, so a repeated event returns the obj of its
        // first occurrence.
        return objects.get(events.indexOf(id));
    }

    /** The download job itself is CDownloaderTest's; here the chosen variant, its rendition, and delete. */
    @Test
    public void downloadsTheChosenVariantAndItsAudioRenditionThenDeletesThem() throws Exception {
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, downloader.open(host.url("/master.m3u8"), 0, folder.getRoot().getPath(), null));
        waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE);
        assertEquals(2, downloader.getVideoCount());
        assertEquals(1, downloader.getAudioCount());
        // Index 1 is the second variant in the master, the 1600000 one, whose segments the later
        // asserts find.
        downloader.selectVideo(1);
        downloader.commitSelection();
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, downloader.start());

        // The MANIFEST_OK object is the path of the saved master playlist, whose folder holds the
        // whole download.
        File playlist = new File((String) waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK));
        waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_END);
        // Three 2 s video segments give 6000 ms downloaded.
        assertEquals(6000, downloader.getDuration().getDownloadedStreamDuration());
        File dir = playlist.getParentFile();
        String master = new String(Files.readAllBytes(playlist.toPath()), "UTF-8");
        assertTrue(master, master.contains("URI=\"audio0/index.m3u8\"") && master.contains("BANDWIDTH=1600000,AUDIO=\"a\"\nvideo/index.m3u8\n"));
        // Saved segments are renamed by index, so video/2.ts holds the third high segment and
        // audio0/0.aac holds the audio one.
        assertArrayEquals("data of /high/s2.ts".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "video/2.ts").toPath()));
        assertArrayEquals("data of /audio/a0.aac".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "audio0/0.aac").toPath()));
        assertFalse(host.requested.contains("/low/s0.ts"));

        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, downloader.deleteContent(playlist.getPath()));
        assertFalse(dir.exists());
    }

    /** Paused, the download asks for its first segment and goes no further until resumed or stopped. */
    @Test
    public void aPausedDownloadWaitsUntilResumedOrStopped() {
        downloader.open(host.url("/high/v.m3u8"), 0, folder.getRoot().getPath(), null);
        waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE);
        for (boolean resume : new boolean[]{true, false}) {
            // The logs are cleared each round so that waits and asserts see only this round's
            // events and requests.
            events.clear();
            objects.clear();
            host.requested.clear();
            downloader.start();
            assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, downloader.pause());
            TestHost.until("the first segment asked", () -> host.requested.contains("/high/s0.ts"));
            // Running posted work first makes sure that a progress event held in the queue would
            // be seen.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(events.contains(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_PROGRESS));
            assertFalse(host.requested.contains("/high/s1.ts"));
            if (resume) {
                assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, downloader.resume());
                waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_END);
                assertTrue(host.requested.contains("/high/s2.ts"));
            } else {
                assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, downloader.stop());
                // Stopping leaves the downloader opened, not ended.
                assertEquals(VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED, downloader.getCurrentState());
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(events.contains(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_END));
                assertFalse(host.requested.contains("/high/s1.ts"));
            }
        }
    }

    @Test
    public void anUnreadableURLFailsTheManifest() {
        // Nothing is served at this path, so the server answers with an error status and the
        // manifest download fails.
        downloader.open(host.url("/missing.m3u8"), 0, folder.getRoot().getPath(), null);
        waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL);
        assertFalse(events.contains(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE));
        // After a failed open, start answers ERR_STATUS.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS, downloader.start());
    }

    @Test
    public void aLiveStreamIsNotDownloaded() {
        downloader.open(host.url("/live.m3u8"), 0, folder.getRoot().getPath(), null);
        waitFor(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT);
        // The refused live stream leaves nothing to start, so start answers ERR_STATUS as well.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS, downloader.start());
    }
}
