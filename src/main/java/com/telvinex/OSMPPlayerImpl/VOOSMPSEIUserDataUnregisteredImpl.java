package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPUtils.voOSSEIUserDataImpl;

/**
 * The public face of an engine unregistered user data message; it reads through to the data set.
 */
class VOOSMPSEIUserDataUnregisteredImpl {

    private voOSSEIUserDataImpl mData;

    public void setData(voOSSEIUserDataImpl data) {
        mData = data;
    }

    public int getFieldCount() {
        return mData.getFieldCount();
    }

    public int getFieldLength(int index) {
        return mData.getFieldLength(index);
    }
}
