/*
 * Synchronizes client players with one server player within a single process. start schedules a
 * task on the main looper every 500 ms. For each client, the task copies the server's play or
 * pause state and, when both were playing, sets a stepped playback speed or seeks so the client
 * approaches the server's position. The task reschedules itself by calling start again, and
 * disable ends the chain at the next run.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.os.Handler;
import android.os.Looper;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;

import java.util.ArrayList;
import java.util.List;

/**
 * Class of local syncronization of VOCommonPlayer instances.
 */
public class VOLocalSync  {
    private VOCommonPlayer mServerPlayer;
    private List<VOCommonPlayer> mClientPlayers;

    private boolean inSync;
    private Handler mHandler;

    private static final long SYNC_INTERVAL = 500;

    public static final float PLAYBACK_RATE_NORMAL = 1.0f;

    /**
     * Gap thresholds in ms, paired with the speed steps SPEED_LEVEL_1 to SPEED_LEVEL_6 below; a
     * gap under SPEED_LEVEL_TH_6 gets no adjustment.
     */
    public static final int SPEED_LEVEL_TH_1 = 4000;
    public static final int SPEED_LEVEL_TH_2 = 2000;
    public static final int SPEED_LEVEL_TH_3 = 1000;
    public static final int SPEED_LEVEL_TH_4 = 500;
    public static final int SPEED_LEVEL_TH_5 = 200;
    public static final int SPEED_LEVEL_TH_6 = 30;

    public static final float SPEED_LEVEL_1 = 0.15f;
    public static final float SPEED_LEVEL_2 = 0.1f;
    public static final float SPEED_LEVEL_3 = 0.08f;
    public static final float SPEED_LEVEL_4 = 0.05f;
    public static final float SPEED_LEVEL_5 = 0.03f;
    public static final float SPEED_LEVEL_6 = 0.01f;

    public static final int DO_SEEK_TH = 5000; // 5 sec

    /**
     * Creates a VOLocalSync object.
     *
     * @param player VOCommonPlayer as the source which aims to synchronize other player works well to.
     */
    public VOLocalSync(VOCommonPlayer player){
        mServerPlayer = player;
        mClientPlayers = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts local sync.
     */
    public void start() {
        if (mServerPlayer == null) return;
        // Removing the pending task first means a repeated start call replaces the running chain
        // instead of adding a second one.
        mHandler.removeCallbacksAndMessages(null);
        enable();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inSync) {
                    for (int i = 0; i < mClientPlayers.size(); i++) {
                        VOCommonPlayer clientPlayer = mClientPlayers.get(i);

                        // Both states are read before updatePlayerState, so a client started on
                        // this pass stays at normal speed until the next pass.
                        VO_OSMP_STATE serverState = mServerPlayer.getPlayerState();
                        VO_OSMP_STATE clientState = clientPlayer.getPlayerState();

                        updatePlayerState(clientPlayer);

                        if (serverState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING &&
                                clientState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                            updateSpeed(clientPlayer);
                        }
                        else {
                            clientPlayer.setAudioPlaybackSpeed(PLAYBACK_RATE_NORMAL);
                        }
                    }
                    start();
                }
            }
        }, SYNC_INTERVAL);
    }

    /**
     * Enables sync.
     */
    public void enable() {
        inSync = true;
    }

    /**
     * Disables sync.
     */
    public void disable() {
        inSync = false;
    }

    /**
     * Adds a client which will be sync-ed with the base player. All the clients should have the same source as the base player's.
     * @param player client player
     */
    public void addClient(VOCommonPlayer player) {
        // A player already in the list, as judged by equals, is not added twice.
        if(!mClientPlayers.contains(player)) {
            mClientPlayers.add(player);
        }
    }

    /**
     * Removes a client which was previously added to VOLocalSync.
     * @param player specified client to be removed.
     */
    public void removeClient(VOCommonPlayer player) {
        mClientPlayers.remove(player);
    }

    /**
     * Removes all the added clients.
     */
    public void removeAllClients() {
        mClientPlayers.clear();
    }

    private void updatePlayerState(VOCommonPlayer clientPlayer) {
        VO_OSMP_STATE newState = mServerPlayer.getPlayerState();
        VO_OSMP_STATE currentState = clientPlayer.getPlayerState();
        if(newState == currentState) {
            return;
        }

        // A pause also moves a non-live client to the server position; states other than paused or
        // playing only reset the speed.
        if(newState == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
            clientPlayer.pause();
            if(!clientPlayer.isLiveStreaming()) {
                clientPlayer.setPosition(mServerPlayer.getPTSPosition());
            }
        }
        else if(newState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            clientPlayer.start();
        }
        else {
            clientPlayer.setAudioPlaybackSpeed(PLAYBACK_RATE_NORMAL);
        }
    }

    /**
     * The gap picks a speed step and its sign sets the direction. A client 2500 ms behind plays at
     * 1.1 and one 2500 ms ahead at 0.9. A gap under 30 ms leaves updateSpeed at 0, which gives
     * 1.0.
     */
    private void updateSpeed(VOCommonPlayer clientPlayer) {

        boolean isLive = clientPlayer.isLiveStreaming();
        float updateSpeed = 0.0f;

        // SERVER basis
        long serverPts = mServerPlayer.getPTSPosition();
        long timeDiff = serverPts - clientPlayer.getPTSPosition();
        long posGap = Math.abs(timeDiff);

        // On non-live clients, gaps of DO_SEEK_TH or more are closed by seeking; a live client
        // 6000 ms behind instead gets the largest step, 1.15.
        if (posGap >= DO_SEEK_TH && !isLive) { // seek only for vod
            clientPlayer.setPosition(serverPts);
        }
        else {
            if (posGap >= SPEED_LEVEL_TH_1) {
                updateSpeed = SPEED_LEVEL_1;
            } else if (posGap >= SPEED_LEVEL_TH_2) {
                updateSpeed = SPEED_LEVEL_2;
            } else if (posGap >= SPEED_LEVEL_TH_3) {
                updateSpeed = SPEED_LEVEL_3;
            } else if (posGap >= SPEED_LEVEL_TH_4) {
                updateSpeed = SPEED_LEVEL_4;
            } else if (posGap >= SPEED_LEVEL_TH_5) {
                updateSpeed = SPEED_LEVEL_5;
            } else if (posGap >= SPEED_LEVEL_TH_6) {
                updateSpeed = SPEED_LEVEL_6;
            }

            // A positive timeDiff means the client is behind, so the step is added to normal
            // speed; otherwise it is subtracted.
            updateSpeed = (timeDiff > 0 ? 1 : -1) * updateSpeed + 1;
            clientPlayer.setAudioPlaybackSpeed(updateSpeed);
        }

    }
}
