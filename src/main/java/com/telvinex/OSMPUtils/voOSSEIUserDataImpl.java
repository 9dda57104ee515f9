package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * Unregistered SEI user data: the fields of one message, each a block of bytes (the first
 * normally starts with the 16-byte UUID).
 */
public class voOSSEIUserDataImpl {

    private byte[][] mFields = new byte[0][];

    /**
     * Reads from the start: int field count, then for each field an int length and, when the
     * length is above zero, the field as a byte array.
     */
    public boolean parse(Parcel parc) {
        if (parc == null)
            return false;
        parc.setDataPosition(0);
        mFields = new byte[parc.readInt()][];
        for (int i = 0; i < mFields.length; i++) {
            mFields[i] = new byte[parc.readInt()];
            if (mFields[i].length > 0) {
                parc.readByteArray(mFields[i]);
            }
        }
        return true;
    }

    public int getFieldCount() {
        return mFields.length;
    }

    public int getFieldLength(int index) {
        return mFields[index].length;
    }
}
