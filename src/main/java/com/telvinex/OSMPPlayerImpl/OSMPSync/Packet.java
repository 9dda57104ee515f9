package com.telvinex.OSMPPlayerImpl.OSMPSync;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;

/**
 * One sync message between client and server. UDPHandler encodes it as 36 big-endian bytes: id,
 * ts0, ts1 and pts as longs at 0, 8, 16 and 24, then the state value as an int at 32.
 */
public class Packet {
    /** Request number; a reply carries the id of the request it answers. */
    public long id;
    /** In a reply, the client's send time echoed back. */
    public long ts0;
    /** The sender's clock when it sent the packet, in ms. */
    public long ts1;
    /** The sender's PTS position, in ms. */
    public long pts;
    /** The sender's player state. */
    public VO_OSMP_STATE state;

    @Override
    public String toString() {
        return "Packet{id=" + id + ", ts0=" + ts0 + ", ts1=" + ts1 + ", pts=" + pts + ", state=" + state + "}";
    }
}
