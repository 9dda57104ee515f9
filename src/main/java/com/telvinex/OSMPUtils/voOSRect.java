package com.telvinex.OSMPUtils;

/**
 * A rectangle in pixels, right and bottom exclusive.
 */
public interface voOSRect {

    int Left();

    int Top();

    int Right();

    int Bottom();
}
