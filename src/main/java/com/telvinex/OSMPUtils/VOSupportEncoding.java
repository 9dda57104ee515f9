/*
 * Immutable snapshot of an HDMI sink's supported audio encodings and plug state. The encodings are
 * copied and sorted on construction, which lets supportsEncoding binary-search them and makes
 * equality independent of the order they arrived in.
 */
package com.telvinex.OSMPUtils;

import android.media.AudioFormat;

import java.util.Arrays;
import java.util.HashMap;

public final class VOSupportEncoding {
    private final int[] mCapableEncodings;
    private final int isPlugged;
    private static final String RAW = "OMX.google.raw.decoder";
    private static final String AC3 = "AC3";
    private static final String EAC3  = "EAC3";

    public VOSupportEncoding(int[] capableEncodings, int isPlugged) {
        if (capableEncodings != null) {
            // Copying keeps later changes to the caller's array out, and sorting is required by
            // binarySearch in supportsEncoding. A null array becomes empty, so every encoding is
            // then unsupported.
            mCapableEncodings = Arrays.copyOf(capableEncodings,capableEncodings.length);
            Arrays.sort(mCapableEncodings);
        } else {
            mCapableEncodings = new int[0];
        }
        this.isPlugged = isPlugged;
    }

    /**
     * check whether the ENCODING is supported or not.
     * @param encoding
     * @return true: supported , false: not supported
     */
    public boolean supportsEncoding(int encoding) {
        return Arrays.binarySearch(mCapableEncodings, encoding) >= 0;
    }

    /**
     * Maps each of E-AC3 and AC3 that the sink supports to the raw decoder name, so the result
     * holds zero, one or two entries.
     */
    public HashMap<Integer,String> getCapableEncodings(){
        HashMap<Integer,String> map = new HashMap<>();
        if (supportsEncoding(AudioFormat.ENCODING_E_AC3)){
            map.put(AudioFormat.ENCODING_E_AC3,RAW);
        }
        if (supportsEncoding(AudioFormat.ENCODING_AC3)){
            map.put(AudioFormat.ENCODING_AC3,RAW);
        }
        return map;
    }

    /**
     * get HDMI if plugged.
     * @return isPlugged
     */
    public int getIsPlugged() {
        return isPlugged;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof VOSupportEncoding)) {
            return false;
        }

        VOSupportEncoding se = (VOSupportEncoding) other;

        boolean equal = Arrays.equals(mCapableEncodings, se.mCapableEncodings);
        equal = equal && (isPlugged == se.isPlugged);

        return equal;
    }

    @Override
    public int hashCode() {
        final int PRIME = 33;
        // Only the encodings feed the hash. This stays consistent with equals, since equal objects
        // have equal arrays, but objects differing only in plug state share a hash. For example,
        // {AC3, PCM} and {PCM, AC3} hash alike after sorting.
        int result = Arrays.hashCode(mCapableEncodings);
        result *= PRIME;

        return result;
    }

    @Override
    public String toString() {
        return "SupportEncoding : capable_encodings =" + Arrays.toString(mCapableEncodings) + ", isPlugged=" + isPlugged + "]";
    }
}
