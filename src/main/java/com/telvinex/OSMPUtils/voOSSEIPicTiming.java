package com.telvinex.OSMPUtils;

/**
 * An H.264 picture timing SEI message.
 */
public interface voOSSEIPicTiming {
}
