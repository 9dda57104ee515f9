package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPRTSPStatistics;

/**
 * The engine's RTSP session figures. Parcel layout: an int array (Parcel.writeIntArray) of the
 * figures.
 */
class VOOSMPRTSPStatisticsImpl implements VOOSMPRTSPStatistics {
    private int[] mFigures = new int[0];

    void parse(Parcel parcel) {
        if (parcel == null)
            return;
        parcel.setDataPosition(0);
        mFigures = parcel.createIntArray();
    }
}
