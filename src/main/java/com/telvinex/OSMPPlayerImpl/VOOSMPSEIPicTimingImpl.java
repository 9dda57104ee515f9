package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPSEIPicTiming;
import com.telvinex.OSMPUtils.voOSSEIPicTiming;
import com.telvinex.OSMPUtils.voOSSEIPicTimingImpl;

/**
 * The public face of an engine picture timing message; it reads through to the wrapped one.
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

    @Override
    public int getCpbRemovalDelay() {
        return mTiming.CpbRemovalDelay();
    }

    @Override
    public int getDpbOutputDelay() {
        return mTiming.DpbOutputDelay();
    }

    @Override
    public int getPictureStructure() {
        return mTiming.PictureStructure();
    }

    @Override
    public int getClockCount() {
        return mTiming.ClockCount();
    }

    @Override
    public int[] getClock(int index) {
        return mTiming.Clock(index);
    }
}
