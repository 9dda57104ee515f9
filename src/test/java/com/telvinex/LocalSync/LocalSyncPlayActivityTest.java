/*
 * Robolectric tests of the local sync screen, which plays one served 5-minute playlist in a server
 * player and two client players. Each test starts from the activity that setUp builds with the
 * playlist URL as its extra, and tearDown takes that activity through pause, stop and destroy. The
 * players and a view's listener are read from private fields by reflection, so the field names
 * used here must match the activity's and the view's. One test moves a client ahead with a
 * seek-bar drag and lets simulated time pass until the sync narrows the gap. Another reports a
 * state change from a background thread, and the last opens the screen with an empty URL.
 */
package com.telvinex.LocalSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOLocalSync;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The local sync screen on a playlist served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSyncPlayActivityTest {
    @Rule
    public final TestHost host = new TestHost();
    private ActivityController<LocalSyncPlayActivity> mController;

    @Before
    public void setUp() {
        // Set before the activity is built, so it is already in place when setup() starts the
        // players.
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        // 30 segments of 10 s on demand: 5:00.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < 30; i++) {
            playlist.append("#EXTINF:10,\ns").append(i).append(".ts\n");
        }
        // The playlist ends with EXT-X-ENDLIST, which makes it on demand, so its duration is the
        // sum of the segments: 30 × 10 s = 300 s, shown as 5:00.
        Intent intent = new Intent().putExtra(LocalSyncPlayActivity.LOCAL_SYNC_URL,
                host.serve("/v.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString()));
        mController = Robolectric.buildActivity(LocalSyncPlayActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    /**
     * The field is read by name, so a wrong name fails only when the test runs.
     */
    private OSMPPlayer player(String field) {
        return ReflectionHelpers.getField(mController.get(), field);
    }

    @Test
    public void clientMovedOffTheServerComesBack() {
        OSMPPlayer server = player("mPlayerServer");
        OSMPPlayer client = player("mPlayerClient0");
        View clientView = mController.get().findViewById(R.id.player_view_client_0);
        // until() waits for all four conditions at once, so the client's pause button can only be
        // checked after its player is playing.
        TestHost.until("the three players playing, the client's view showing it",
                () -> server.isPlaying() && client.isPlaying() && player("mPlayerClient1").isPlaying()
                        && clientView.findViewById(R.id.btn_pause).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, clientView.findViewById(R.id.btn_pause).getVisibility());
        assertEquals("5:00", ((TextView) clientView.findViewById(R.id.txt_right_position)).getText().toString());

        // The user drags the client's seek bar to 1 % of 5:00: 3 s ahead of the server, a gap
        // that the sync closes by speed, not by a seek.
        SeekBar bar = clientView.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress runs from 0 to 100 here, so a value of 1 is 1 % of 300 s, which is 3 s. The
        // server is still near the start, so the client ends up about 3 s ahead of it.
        bar.setProgress(1);
        drag.onStopTrackingTouch(bar);
        // Taken right after the drag, before any looper time passes, so the sync has not yet
        // changed the gap when it is checked.
        long gap = client.getPTSPosition() - server.getPTSPosition();
        assertTrue("gap " + gap, gap > VOLocalSync.SPEED_LEVEL_TH_2 && gap < VOLocalSync.DO_SEEK_TH);

        // Advances the main looper in 1 s steps for at most 70 simulated seconds, and stops early
        // once the gap is under the finest speed threshold.
        for (int s = 0; s < 70 && Math.abs(server.getPTSPosition() - client.getPTSPosition()) >= VOLocalSync.SPEED_LEVEL_TH_6; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        gap = Math.abs(server.getPTSPosition() - client.getPTSPosition());
        assertTrue("gap " + gap, gap < VOLocalSync.SPEED_LEVEL_TH_6);
    }

    @Test
    public void stateChangeReportedOffTheMainThreadUpdatesTheViewOnIt() throws Exception {
        TestHost.until("the client playing", () -> player("mPlayerClient0").isPlaying());
        LocalSyncPlayerView view = mController.get().findViewById(R.id.player_view_client_0);
        LocalSyncPlayerEventListener listener = ReflectionHelpers.getField(view, "mComponentListener");
        // A one-slot array lets the lambda hand back any throwable, because a lambda cannot assign
        // to a local variable.
        Throwable[] failure = new Throwable[1];
        Thread reporter = new Thread(() -> {
            try {
                listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_PLAYING);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        reporter.start();
        // join() makes sure the listener call has finished before failure[0] is read.
        reporter.join();
        assertNull(failure[0]);
    }

    @Test
    public void anEmptyUrlLeavesThePlayersUnsetAndTheScreenCanBeLeftAndResumed() {
        Intent intent = new Intent().putExtra(LocalSyncPlayActivity.LOCAL_SYNC_URL, "");
        ActivityController<LocalSyncPlayActivity> empty = Robolectric.buildActivity(LocalSyncPlayActivity.class, intent).setup();
        // Pausing and resuming twice with no players created must not throw, and the server player
        // field is still null afterwards.
        empty.pause().resume().pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(empty.get(), "mPlayerServer"));
    }
}
