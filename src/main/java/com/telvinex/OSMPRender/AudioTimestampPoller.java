package com.telvinex.OSMPRender;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

/**
 * Polls an AudioTrack for its AudioTimestamp and tracks whether the timestamps can be used. It
 * starts by polling often; once a timestamp arrives it waits for the position to advance, then
 * polls seldom. A track that gives none in half a second is polled seldom in case it starts to.
 * The clock rejects a timestamp that disagrees with the head position, after which it is polled
 * again every half second until one is accepted.
 */
public class AudioTimestampPoller {
    private static final int STATE_INITIALIZING = 0;
    private static final int STATE_TIMESTAMP = 1;
    private static final int STATE_TIMESTAMP_ADVANCING = 2;
    private static final int STATE_NO_TIMESTAMP = 3;
    private static final int STATE_ERROR = 4;

    private static final int FAST_POLL_INTERVAL_US = 10000;
    private static final int SLOW_POLL_INTERVAL_US = 10000000;
    private static final int ERROR_POLL_INTERVAL_US = 500000;
    private static final int INITIALIZING_DURATION_US = 500000;

    private final AudioTrack mAudioTrack;
    private final AudioTimestamp mTimestamp = new AudioTimestamp();
    private int mState;
    private long mInitializeSystemTimeUs;
    private long mSampleIntervalUs;
    private long mLastSampleTimeUs;
    private long mInitialPositionFrames;

    public AudioTimestampPoller(AudioTrack audioTrack) {
        mAudioTrack = audioTrack;
        reset();
    }

    /**
     * Polls when the interval of the current state has passed since the last poll. Returns
     * whether a new timestamp was taken, which the caller is then to accept or reject.
     */
    public boolean maybePollTimestamp(long systemTimeUs) {
        if (mAudioTrack == null || systemTimeUs - mLastSampleTimeUs < mSampleIntervalUs) {
            return false;
        }
        mLastSampleTimeUs = systemTimeUs;
        boolean updated = mAudioTrack.getTimestamp(mTimestamp);
        switch (mState) {
            case STATE_INITIALIZING:
                if (updated) {
                    // Only a timestamp taken after polling began counts.
                    if (getTimestampSystemTimeUs() >= mInitializeSystemTimeUs) {
                        mInitialPositionFrames = mTimestamp.framePosition;
                        updateState(STATE_TIMESTAMP);
                    } else {
                        updated = false;
                    }
                } else if (systemTimeUs - mInitializeSystemTimeUs > INITIALIZING_DURATION_US) {
                    updateState(STATE_NO_TIMESTAMP);
                }
                break;
            case STATE_TIMESTAMP:
                if (updated) {
                    if (mTimestamp.framePosition > mInitialPositionFrames) {
                        updateState(STATE_TIMESTAMP_ADVANCING);
                    }
                } else {
                    reset();
                }
                break;
            case STATE_TIMESTAMP_ADVANCING:
                if (!updated) {
                    reset();
                }
                break;
            case STATE_NO_TIMESTAMP:
                if (updated) {
                    reset();
                }
                break;
            case STATE_ERROR:
            default:
                break;
        }
        return updated;
    }

    public void rejectTimestamp() {
        updateState(STATE_ERROR);
    }

    public void acceptTimestamp() {
        if (mState == STATE_ERROR) {
            reset();
        }
    }

    public boolean hasTimestamp() {
        return mState == STATE_TIMESTAMP || mState == STATE_TIMESTAMP_ADVANCING;
    }

    public boolean isTimestampAdvancing() {
        return mState == STATE_TIMESTAMP_ADVANCING;
    }

    /**
     * Starts over, polling often.
     */
    public void reset() {
        updateState(STATE_INITIALIZING);
    }

    public long getTimestampSystemTimeUs() {
        return mTimestamp.nanoTime / 1000;
    }

    public long getTimestampPositionFrames() {
        return mTimestamp.framePosition;
    }

    private void updateState(int state) {
        mState = state;
        switch (state) {
            case STATE_INITIALIZING:
                mLastSampleTimeUs = 0;
                mInitialPositionFrames = -1;
                mInitializeSystemTimeUs = System.nanoTime() / 1000;
                mSampleIntervalUs = FAST_POLL_INTERVAL_US;
                break;
            case STATE_TIMESTAMP:
                mSampleIntervalUs = FAST_POLL_INTERVAL_US;
                break;
            case STATE_TIMESTAMP_ADVANCING:
            case STATE_NO_TIMESTAMP:
                mSampleIntervalUs = SLOW_POLL_INTERVAL_US;
                break;
            case STATE_ERROR:
            default:
                mSampleIntervalUs = ERROR_POLL_INTERVAL_US;
                break;
        }
    }
}
