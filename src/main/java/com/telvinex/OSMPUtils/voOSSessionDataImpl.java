package com.telvinex.OSMPUtils;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session data entries of a master playlist (HLS EXT-X-SESSION-DATA), each a map of
 * attribute name to value (DATA-ID, VALUE, URI, LANGUAGE).
 */
public class voOSSessionDataImpl {

    private final List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();

    /**
     * Reads from the start: int entry count, then for each entry an int attribute count and that
     * many pairs of String name, String value.
     */
    public static voOSSessionDataImpl parse(Parcel parc) {
        voOSSessionDataImpl data = new voOSSessionDataImpl();
        parc.setDataPosition(0);
        int count = parc.readInt();
        for (int i = 0; i < count; i++) {
            Map<String, String> item = new HashMap<String, String>();
            int attributes = parc.readInt();
            for (int j = 0; j < attributes; j++) {
                String name = parc.readString();
                item.put(name, parc.readString());
            }
            data.mItems.add(item);
        }
        return data;
    }

    public List<Map<String, String>> getItems() {
        return mItems;
    }
}
