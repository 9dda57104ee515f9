package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPSessionData;

import java.util.List;
import java.util.Map;

/**
 * Session data entries, each a map of attribute name (DATA-ID, VALUE, URI, LANGUAGE) to value.
 */
class VOOSMPSessionDataImpl implements VOOSMPSessionData {

    private List<Map<String, String>> mItems;

    public VOOSMPSessionDataImpl(List<Map<String, String>> items) {
        mItems = items;
    }
}
