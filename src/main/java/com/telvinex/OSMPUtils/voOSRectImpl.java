/*
 * An immutable rectangle, built either directly or by parse. parse rewinds a Parcel and reads four
 * ints, in left, top, right, bottom order, into a new instance.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class voOSRectImpl implements voOSRect {

    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    public voOSRectImpl(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * Reads from the start: int left, int top, int right, int bottom.
     */
    public static voOSRect parse(Parcel parc) {
        // parc must not be null, since no check comes before this call. For example, the ints 0,
        // 0, 1920, 1080 give a rectangle 1920 wide and 1080 tall, because right and bottom are
        // exclusive.
        parc.setDataPosition(0);
        int left = parc.readInt();
        int top = parc.readInt();
        int right = parc.readInt();
        int bottom = parc.readInt();
        return new voOSRectImpl(left, top, right, bottom);
    }

    @Override
    public int Left() {
        return mLeft;
    }

    @Override
    public int Top() {
        return mTop;
    }

    @Override
    public int Right() {
        return mRight;
    }

    @Override
    public int Bottom() {
        return mBottom;
    }
}
