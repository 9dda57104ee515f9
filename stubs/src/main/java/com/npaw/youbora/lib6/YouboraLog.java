/*
 * Stand-in for the log of the Youbora lib6 analytics library, which no registry serves. It keeps
 * the level that the app sets and prints nothing.
 */
package com.npaw.youbora.lib6;

public class YouboraLog {

    /** Log levels. */
    public enum Level { VERBOSE }

    private static Level debugLevel;

    public static void setDebugLevel(Level level) {
        debugLevel = level;
    }
}
