package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPAnalyticsInfo;

/**
 * The playback figures of the engine's last analytics period. Parcel layout: an int array
 * (Parcel.writeIntArray) of the figures.
 */
class VOOSMPAnalyticsInfoImpl implements VOOSMPAnalyticsInfo {
    private int[] mFigures = new int[0];

    void parse(Parcel parcel) {
        if (parcel == null)
            return;
        parcel.setDataPosition(0);
        mFigures = parcel.createIntArray();
    }
}
