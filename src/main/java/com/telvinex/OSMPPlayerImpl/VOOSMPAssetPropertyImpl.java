package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;

/**
 * The properties of one track as key and value pairs (e.g. language, bitrate). Parcel layout:
 * int count, then count pairs of String key, String value.
 */
class VOOSMPAssetPropertyImpl implements VOCommonPlayerAssetSelection.VOOSMPAssetProperty {
    private String[] mKeys = new String[0];
    private String[] mValues = new String[0];

    /**
     * A null Parcel leaves the track without properties.
     */
    void parse(Parcel parcel) {
        if (parcel == null)
            return;
        parcel.setDataPosition(0);
        int count = parcel.readInt();
        mKeys = new String[count];
        mValues = new String[count];
        for (int i = 0; i < count; i++) {
            mKeys[i] = parcel.readString();
            mValues[i] = parcel.readString();
        }
    }

    @Override
    public int getPropertyCount() {
        return mKeys.length;
    }

    @Override
    public String getKey(int index) {
        return mKeys[index];
    }

    @Override
    public String getValue(int index) {
        return mValues[index];
    }
}
