/*
 * Stand-in for the log of the Youbora lib6 analytics library, which no registry serves. It prints
 * nothing, at any level.
 */
package com.npaw.youbora.lib6;

public class YouboraLog {

    /** Log levels. */
    public enum Level { VERBOSE }

    public static void setDebugLevel(Level level) {
    }
}
