package com.telvinex.AppPlayerCommonFeatures;

import java.util.HashMap;

/**
 * Measures how long player calls and the events that follow them take, and logs it.
 */
public class TimeCal {
    private static final String TAG = "@@@TimeCal";

    /**
     * A measured span. A type that names another one is measured from that one's start, e.g. the
     * open-finished event from the start of the open call.
     */
    public enum API_TIME_TYPE {
        INIT_TIME(null),
        OPEN_TIME(null),
        OPEN_COMPLETE_TIME(OPEN_TIME),
        OPEN_VIDEO_RENDER_TIME(OPEN_TIME),
        OPEN_AUDIO_RENDER_TIME(OPEN_TIME),
        RUN_TIME(null),
        PLAY_COMPLETE(RUN_TIME),
        PAUSE_TIME(null),
        STOP_TIME(null),
        SEEK_TIME(null),
        SEEK_COMPLETE_TIME(SEEK_TIME),
        SEEK_TO_LATEST_TRUNK(SEEK_TIME),
        BUFFER_TIME(null),
        SELECT_VIDEO(null),
        SELECT_VIDEO_COMPLETE(SELECT_VIDEO),
        SELECT_AUDIO(null),
        SELECT_AUDIO_COMPLETE(SELECT_AUDIO),
        SELECT_SUBTITLE(null),
        SELECT_SUBTITLE_COMPLETE(SELECT_SUBTITLE),
        COMMIT_SELECTION(null),
        ;

        private final API_TIME_TYPE startType;

        API_TIME_TYPE(API_TIME_TYPE startType) {
            this.startType = startType;
        }

        /**
         * The type whose start this one is measured from.
         */
        API_TIME_TYPE getStartType() {
            return (startType != null) ? startType : this;
        }
    }

    private static final HashMap<API_TIME_TYPE, Long> s_startTimes = new HashMap<API_TIME_TYPE, Long>();

    /**
     * Records now as the start of type.
     */
    public static synchronized void printStartTime(API_TIME_TYPE type) {
        s_startTimes.put(type, System.currentTimeMillis());
        voLog.d(TAG, type + " start");
    }

    /**
     * Logs the time since the start of type's start type. Nothing is logged without a start.
     */
    public static synchronized void printUsingTime(API_TIME_TYPE type) {
        Long start = s_startTimes.get(type.getStartType());
        if (start != null) {
            voLog.i(TAG, type + " used " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * Forgets the start of type, so the spans measured from it are no longer logged.
     */
    public static synchronized void resetStartTime(API_TIME_TYPE type) {
        s_startTimes.remove(type);
    }
}
