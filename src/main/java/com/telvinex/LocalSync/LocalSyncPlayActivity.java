/*
 * Plays one URL, passed in the LOCAL_SYNC_URL intent extra, in three views: a server player and
 * two client players kept in step by VOLocalSync. onStart creates the players the first time,
 * server first because the clients join the sync object that the server step makes, and on each
 * call it reloads the URL and starts playback. onPause detaches the surfaces and suspends the
 * players, and a later onResume reattaches them and polls until each surface exists before
 * resuming. onDestroy disables the sync before releasing the players.
 */
package com.telvinex.LocalSync;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOLocalSync;

public class LocalSyncPlayActivity extends Activity {


    /**
     * An intent extra key. A missing or empty value means no players are created, and the pause
     * and resume steps are skipped.
     */
    public static final String LOCAL_SYNC_URL = "LOCAL_SYNC_URL";

    private LocalSyncPlayerView mPlayerViewServer;
    private LocalSyncPlayerView mPlayerViewClient0;
    private LocalSyncPlayerView mPlayerViewClient1;
    private OSMPPlayer mPlayerServer;
    private OSMPPlayer mPlayerClient0;
    private OSMPPlayer mPlayerClient1;
    private VOLocalSync mVOLocalSync;
    private Handler mHandler;

    /**
     * Counts onResume calls. The first call is skipped because onStart has just started playback;
     * only later calls resume the players that onPause suspended.
     */
    private int mResumeFlag;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_sync_play);
        mPlayerViewServer = (LocalSyncPlayerView) findViewById(R.id.player_view_server);
        mPlayerViewClient0 = (LocalSyncPlayerView) findViewById(R.id.player_view_client_0);
        mPlayerViewClient1 = (LocalSyncPlayerView) findViewById(R.id.player_view_client_1);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUrl = getIntent().getStringExtra(LOCAL_SYNC_URL);
        initializePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending resume retries so none of them fire after the pause.
        mHandler.removeCallbacksAndMessages(null);
        // An empty URL leaves the players unset (initializePlayerServer).
        if (mPlayerServer == null) {
            return;
        }
        mPlayerViewServer.removeSurfaceCallback();
        mPlayerServer.suspend(false);
        mPlayerViewClient0.removeSurfaceCallback();
        mPlayerClient0.suspend(false);
        mPlayerViewClient1.removeSurfaceCallback();
        mPlayerClient1.suspend(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Post-increment means the first resume sees 0 and does nothing, while the second sees 1
        // and restores all three players.
        if (mResumeFlag++ > 0 && mPlayerServer != null) {
            mPlayerViewServer.addSurfaceCallback();
            resume(mPlayerServer, mPlayerViewServer);
            mPlayerViewClient0.addSurfaceCallback();
            resume(mPlayerClient0, mPlayerViewClient0);
            mPlayerViewClient1.addSurfaceCallback();
            resume(mPlayerClient1, mPlayerViewClient1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVOLocalSync();
        releasePlayer();
    }

    /**
     * Checks every 200 ms. Once the view's surface exists, the player resumes onto it; otherwise
     * the check reschedules itself, until the surface is created or onPause clears the handler.
     */
    private void resume(final OSMPPlayer player, final LocalSyncPlayerView playerView) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerView.isSurfaceCreated()) {
                    player.resume(playerView.getSurfaceView());
                } else {
                    resume(player, playerView);
                }
            }
        }, 200);
    }

    private boolean initializePlayer() {
        // The && stops early, so an empty URL on the server step skips both clients. Clients rely
        // on the server step having created mVOLocalSync.
        return initializePlayerServer() && initializePlayerClient0() && initializePlayerClient1();
    }

    /**
     * On the first call it creates the player, binds it to its view and starts the sync around the
     * underlying player. Later calls reuse the player and only reload the URL. It returns false
     * only when no player exists yet and the URL is empty.
     */
    private boolean initializePlayerServer() {
        if (mPlayerServer == null) {
            if (TextUtils.isEmpty(mUrl)) {
                return false;
            }
            mPlayerServer = new OSMPPlayer(this);
            mPlayerViewServer.setPlayer(mPlayerServer);
            mVOLocalSync = new VOLocalSync(mPlayerServer.getPlayer());
            mVOLocalSync.start();
        }
        mPlayerServer.setUrl(mUrl);
        mPlayerServer.prepare();
        mPlayerServer.play();
        return true;
    }

    private boolean initializePlayerClient0() {
        if (mPlayerClient0 == null) {
            if (TextUtils.isEmpty(mUrl)) {
                return false;
            }
            mPlayerClient0 = new OSMPPlayer(this);
            mPlayerViewClient0.setPlayer(mPlayerClient0);
            // Joins this player to the server's sync group, which mVOLocalSync being non-null
            // depends on.
            mVOLocalSync.addClient(mPlayerClient0.getPlayer());
        }
        mPlayerClient0.setUrl(mUrl);
        mPlayerClient0.prepare();
        mPlayerClient0.play();
        return true;
    }

    private boolean initializePlayerClient1() {
        if (mPlayerClient1 == null) {
            if (TextUtils.isEmpty(mUrl)) {
                return false;
            }
            mPlayerClient1 = new OSMPPlayer(this);
            mPlayerViewClient1.setPlayer(mPlayerClient1);
            mVOLocalSync.addClient(mPlayerClient1.getPlayer());
        }
        mPlayerClient1.setUrl(mUrl);
        mPlayerClient1.prepare();
        mPlayerClient1.play();
        return true;
    }

    protected void releasePlayer() {
        if (mPlayerServer != null) {
            mPlayerServer.release();
            mPlayerServer = null;
        }
        if (mPlayerClient0 != null) {
            mPlayerClient0.release();
            mPlayerClient0 = null;
        }
        if (mPlayerClient1 != null) {
            mPlayerClient1.release();
            mPlayerClient1 = null;
        }
        // Cleared here; it is read again from the intent on the next onStart.
        mUrl = null;
    }

    private void releaseVOLocalSync() {
        if (mVOLocalSync != null) {
            mVOLocalSync.disable();
            mVOLocalSync = null;
        }
    }

}
