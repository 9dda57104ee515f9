/*
 * Answers each sync request with a reply sent back to the sender's address and port. The reply
 * carries the request's id, the requester's send time moved into ts0, this device's clock in ts1,
 * and the local player's position and state.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.net.ConnectivityManager;

import com.telvinex.OSMPPlayer.VOCommonPlayer;

import java.lang.ref.WeakReference;

public class ServerUDPHandler extends UDPHandler {
    private final WeakReference<VOCommonPlayer> playerWeakReference;
    public ServerUDPHandler(int port, VOCommonPlayer player, ConnectivityManager connectivityManager) {
        super(port, connectivityManager);
        this.playerWeakReference = new WeakReference<>(player);
    }

    @Override
    public void onMessage(Packet packet, String ip, int port) {
        VOCommonPlayer player = playerWeakReference.get();
        if(player != null) {
            Packet p = new Packet();
            p.id = packet.id;
            p.ts0 = packet.ts1;
            p.ts1 = System.currentTimeMillis();
            p.pts = player.getPTSPosition();
            p.state = player.getPlayerState();
            send(p, ip, port);
        }
    }

    /**
     * The server only answers requests, so it runs no sender.
     */
    @Override
    public void initRequest() {
        return;
    }
}
