package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * Abstract UDP handler class for clients and servers used for intialization and
 * sending and recieving the packets over the given port.
 */
public abstract class UDPHandler implements Runnable {
    private static final String TAG = "UDPHandler";
    private boolean run = false;
    private DatagramSocket udpSocket;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Creates the UDP handler.
     * @param port used for UDP packet communication.
     * @param connectivityManager instance of connectivityManager object.
     */
    UDPHandler(int port, ConnectivityManager connectivityManager) {
        try {
            // A closed handler's socket keeps the port until its receive thread has left, so the
            // port is bound with address reuse for the next handler to take it at once.
            udpSocket = new DatagramSocket(null);
            udpSocket.setReuseAddress(true);
            udpSocket.bind(new InetSocketAddress(port));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Asks for a Wi-Fi network with internet capability. When it becomes available the
                // socket is bound to it, so sync traffic uses Wi-Fi even if another network is the
                // default. Binding a DatagramSocket needs API 22.
                NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();

                this.connectivityManager = connectivityManager;
                networkCallback = new ConnectivityManager.NetworkCallback() {public void onAvailable(Network network) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            network.bindSocket(udpSocket);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }};
                connectivityManager.requestNetwork(request, networkCallback);
            }
            // 0x10 is the low-delay type-of-service bit. It is ORed in so existing traffic-class
            // bits are kept.
            udpSocket.setTrafficClass(udpSocket.getTrafficClass() | 0x10);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives packets in a loop until the handler is closed.
     */
    @Override
    public void run() {
        run = true;
        while (run) {
            try {
                // A fresh zeroed buffer each time means a datagram shorter than 36 bytes decodes
                // its missing fields as zero. Only the first 36 bytes are read.
                byte[] message = new byte[8000];
                DatagramPacket packet = new DatagramPacket(message,
                        message.length);
                udpSocket.receive(packet);
                int sourcePort = packet.getPort();
                String sourceAddress = packet.getAddress().getHostAddress();
                Packet p = decode(message);
                onMessage(p, sourceAddress, sourcePort);
                Log.d(TAG, "Received packet: " + p.toString());
            } catch (SocketException e) {
                Log.e(TAG, "Socket Error:", e);
            } catch (IOException e) {
                Log.e(TAG, "IO Error:", e);
                run = false;
                udpSocket.close();
            }
        }
    }

    /**
     * Sends the packet over given ip address and port.
     * @param p is sync packet object.
     * @param ip destination ipaddress.
     * @param port destination port.
     */
    public void send(Packet p, String ip, int port) {
        try {
            byte[] msg = encode(p);
            InetAddress serverAddr = InetAddress.getByName(ip);
            DatagramPacket packet = new DatagramPacket(msg, msg.length,
                    serverAddr, port);
            udpSocket.send(packet);
        } catch (SocketException e) {
            Log.e(TAG, "Socket Error:", e);
        } catch (IOException e) {
            Log.e(TAG, "IO Error:", e);
        }
    }

    public abstract void initRequest();

    public abstract void onMessage(Packet packet, String ip, int port);

    public void close() {
        run = false;
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        udpSocket.close();
    }

    /**
     *  Used for encoding packet to bytes.
     * @param packet is used for encoding.
     * @return byte buffer containing the packet information.
     */
    private byte[] encode(Packet packet) {
        // Wire layout is 36 bytes, big-endian (the ByteBuffer default): id at 0, ts0 at 8, ts1 at
        // 16, pts at 24, and the state value as an int at 32. decode must use the same offsets.
        ByteBuffer dbuf = ByteBuffer.allocate(36);
        dbuf.putLong(0, packet.id);
        dbuf.putLong(8, packet.ts0);
        dbuf.putLong(16, packet.ts1);
        dbuf.putLong(24, packet.pts);
        dbuf.putInt(32,packet.state.getValue());
        return dbuf.array();
    }

    /**
     * Used for decoding the byte content into packet object.
     * @param byteMsg used for decoding.
     * @return packet.
     */
    private Packet decode(byte[] byteMsg) {
        Packet packet = new Packet();
        // Each field is read through its own wrap at a fixed offset, matching encode.
        ByteBuffer buffer = ByteBuffer.wrap(byteMsg, 0, 8);
        packet.id = buffer.getLong();
        buffer = ByteBuffer.wrap(byteMsg, 8, 8);
        packet.ts0 = buffer.getLong();
        buffer = ByteBuffer.wrap(byteMsg, 16, 8);
        packet.ts1 = buffer.getLong();
        buffer = ByteBuffer.wrap(byteMsg, 24, 8);
        packet.pts = buffer.getLong();
        buffer = ByteBuffer.wrap(byteMsg, 32, 4);
        int n = buffer.getInt();
        packet.state = VO_OSMP_STATE.valueOf(n);
        return packet;
    }


}
