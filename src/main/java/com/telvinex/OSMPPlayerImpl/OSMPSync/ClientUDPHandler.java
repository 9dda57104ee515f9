/*
 * Keeps a local player in step with a remote one over UDP. initRequest starts a thread that sends
 * timestamped requests, every 10 ms at first and every 500 ms after ten replies. UDPHandler.run
 * hands each reply to onMessage. onMessage estimates the clock offset from the reply's timestamps,
 * copies the remote play or pause state, and while both sides play sets the audio speed, or seeks,
 * so the local position follows the remote one. Fields are shared between the sender and receive
 * threads, and only startRequest is volatile.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.net.ConnectivityManager;
import android.util.Log;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClientUDPHandler extends UDPHandler {
    private final String TAG = "ClientUDPHandler";
    private final WeakReference<VOCommonPlayer> playerWeakReference;
    /**
     * Smallest one-way delay in the current window and the offset measured with it; Long.MAX_VALUE
     * makes the first sample always win.
     */
    long delay = Long.MAX_VALUE;
    long offset = 0;

    long nextDelay = Long.MAX_VALUE;
    long nextOffset = 0;

    int ackNumber = 0;
    int reqId = 1;
    long lastReqId = 0;
    boolean warmup = false;
    boolean phase = false;
    volatile boolean startRequest = false;
    long lastReceiveTs = 0;
    final int shuffelInterval = 100;
    final int warmupCount = 10;
    final int sleepTimeBeforeWarmup = 10;
    final int sleepTimeAfterWarmup = 500;
    final int printPeriod = 5000;
    final long udpTimeout = 5000L;
    int avgDelay = 0;

    String serverIp;
    int serverPort;
    public ClientUDPHandler(int port, String serverIp, int serverPort, VOCommonPlayer player, ConnectivityManager connectivityManager) {
        super(port, connectivityManager);
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.playerWeakReference = new WeakReference<>(player);
    }

    @Override
    public void onMessage(Packet packet, String ip, int port) {
        if(playerWeakReference.get() == null) {
            return;
        }

        if(!isFromServer(ip, port)) {
            return;
        }

        // A reply with a lower id than one already handled came out of order and has stale timing,
        // so it is dropped; an equal id is still accepted.
        if(packet.id < lastReqId) {
            return;
        }

        lastReceiveTs = System.currentTimeMillis();
        lastReqId = packet.id;
        ackNumber++;

        // ts0 is this client's send time echoed back and ts1 the server clock at reply time, so
        // together with the arrival time they give delay and offset.
        updateOffset(packet.ts0, packet.ts1, System.currentTimeMillis());

        updateState(packet.state, packet.pts);

        // Speed is tuned only while both sides play; otherwise it is reset to normal so a paused
        // player keeps no catch-up rate.
        if (packet.state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING &&
                playerWeakReference.get().getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            updateSpeed(packet.ts1, packet.pts);
        }
        else {
            playerWeakReference.get().setAudioPlaybackSpeed(1.0f);
        }

        if(!warmup && ackNumber == warmupCount) {
            warmup =  true;
        }
    }

    @Override
    public void initRequest() {
        if(startRequest) {
            return;
        }
        startRequest = true;

        Thread thread = new Thread() {
            public void run() {
                // The loop ends when close clears startRequest or the player has been collected;
                // clearing the flag afterwards lets initRequest start a new thread.
                while (startRequest && playerWeakReference != null) {
                    int sleepTime = warmup ? sleepTimeAfterWarmup : sleepTimeBeforeWarmup;
                    try {
                        sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (startRequest) {
                        VOCommonPlayer player = playerWeakReference.get();
                        if (player == null) {
                            break;
                        }
                        Packet p = generatePacket();
                        send(p, serverIp, serverPort);
                        // With no reply within udpTimeout, including before the first reply, the
                        // server is treated as gone and the speed returns to 1.0.
                        if(!isServerConnected()) {
                            player.setAudioPlaybackSpeed(1.0f);
                        }
                    }
                }
                startRequest = false;
            }
        };
        thread.start();
    }

    public void close() {
        startRequest =  false;
        super.close();
    }

    /**
     * t0 is local send time, t1 server time, t2 local arrival. Example: t0=1000, t1=5060, t2=1100
     * gives d=50 and o=(4060+3960)/2=4010, the server clock's lead. The lowest-delay sample is
     * kept because it leaves least room for uneven transit.
     */
    private void updateOffset(long t0, long t1, long t2) {
        long d = (t2 - t0) / 2;
        long o = (t1 - t0 + t1 - t2) / 2;

        avgDelay += d;

        if (d < delay) {
            delay = d;
            offset = o;
        }

        if(phase && d < nextDelay) {
            nextDelay = d;
            nextOffset = o;
        }

        // The first 100-reply window only turns phase on. After that, each window's best sample
        // replaces delay and offset at the window's end, so the estimate can follow clock drift.
        if(ackNumber == shuffelInterval) {
            if(phase) {
                delay = nextDelay;
                offset = nextOffset;
                nextDelay = Long.MAX_VALUE;
                nextOffset = 0;
            } else {
                phase = true;
            }
            Log.i(TAG, "Average Delay:" + avgDelay/ackNumber);
            avgDelay = 0;
            ackNumber = 0;
        }

        if(ackNumber % 10 == 0) {
            Log.i(TAG, "Offset:" + offset + ",Delay:" + delay);
        }
    }

    private void updateState(VO_OSMP_STATE newState, long pts) {
        if(newState == playerWeakReference.get().getPlayerState()) {
            return;
        }

        boolean isLive = playerWeakReference.get().isLiveStreaming();
        switch (newState) {
            case VO_OSMP_STATE_PAUSED:
                playerWeakReference.get().pause();
                if (!isLive) {
                    playerWeakReference.get().setPosition(pts);
                }
                break;
            case VO_OSMP_STATE_PLAYING:
                playerWeakReference.get().start();
                break;
            default:
                playerWeakReference.get().setAudioPlaybackSpeed(1.0f);
                break;
        }
    }

    private void updateSpeed(long t1, long pts) {
        boolean isLive = playerWeakReference.get().isLiveStreaming();
        // offset plus now is the estimated server time, so subtracting t1 gives how long ago pts
        // was sampled. sPts estimates the server's current position, and a positive timeDiff means
        // this player is behind.
        long sPts = pts - (t1 - (offset + System.currentTimeMillis()));
        long timeDiff = sPts - playerWeakReference.get().getPTSPosition();

        float speedMax = isLive ? 1.5f : 16.0f;
        float speedMin = isLive ? 0.5f : 0.01f;
        float updateSpeed = calculateSpeedValue(timeDiff, speedMax, speedMin);
        Log.i(TAG,"Time Diff :"+timeDiff);
        // On non-live streams, gaps of 10 s or more are closed by seeking to a freshly recomputed
        // target; live streams rely only on the clamped speed.
        if (Math.abs(timeDiff) >= 10000 && !isLive) {
            sPts = pts - (t1 - (offset + System.currentTimeMillis()));
            playerWeakReference.get().setPosition(sPts);
            Log.i(TAG, "Seek to: " + sPts);
        } else {
            playerWeakReference.get().setAudioPlaybackSpeed(updateSpeed);
            Log.i(TAG, "playback speed: " + updateSpeed);
        }
    }

    /**
     * Aims to close the gap in about 1.5 s. td=300 gives 1.2, and td=-1200 gives 0.2, which a live
     * stream clamps up to 0.5. Gaps under 15 ms give 1.0.
     */
    private float calculateSpeedValue(long td, float speedMax, float speedMin) {
        float minTd = 15.0f;

        float targetCatchupTimeInMs = 1500.0f;

        // make synchronous if the gap is smaller than 15 ms.
        if (Math.abs(td) < minTd) {
            return 1.0f;
        }

        float ret = td / targetCatchupTimeInMs + 1.0f;
        ret = Math.min(Math.max(ret, speedMin), speedMax);
        return ret;
    }

    private Packet generatePacket() {
        Packet ret = new Packet();
        ret.id = reqId;
        ret.ts0 = 0;
        ret.ts1 = System.currentTimeMillis();
        ret.pts = playerWeakReference.get().getPTSPosition();
        ret.state = playerWeakReference.get().getPlayerState();
        reqId++;
        return ret;
    }

    private boolean isServerConnected() {
        return (System.currentTimeMillis() - lastReceiveTs) < udpTimeout;
    }

    /**
     * Addresses are compared as resolved InetAddress values, so a host name in serverIp still
     * matches a numeric source; a failed lookup rejects the packet.
     */
    private boolean isFromServer(String ip, int port) {
        if (port != serverPort || ip == null || serverIp == null) {
            return false;
        }
        try {
            return InetAddress.getByName(ip).equals(InetAddress.getByName(serverIp));
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
