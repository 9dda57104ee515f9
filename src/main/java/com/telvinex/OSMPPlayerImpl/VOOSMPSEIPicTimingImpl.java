package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPSEIPicTiming;
import com.telvinex.OSMPUtils.voOSSEIPicTiming;
import com.telvinex.OSMPUtils.voOSSEIPicTimingImpl;

/**
 * The public face of an engine picture timing message, which it wraps.
 */
class VOOSMPSEIPicTimingImpl implements VOOSMPSEIPicTiming {

    private voOSSEIPicTiming mTiming;

    public VOOSMPSEIPicTimingImpl() {
        mTiming = null;
    }

    public VOOSMPSEIPicTimingImpl(voOSSEIPicTiming timing) {
        mTiming = timing;
    }

    /**
     * Reads from the start one int array (Parcel.writeIntArray), laid out as
     * voOSSEIPicTimingImpl.parse reads it.
     */
    public boolean parse(Parcel parc) {
        if (parc == null)
            return false;
        parc.setDataPosition(0);
        mTiming = voOSSEIPicTimingImpl.parse(parc.createIntArray());
        return true;
    }
}
