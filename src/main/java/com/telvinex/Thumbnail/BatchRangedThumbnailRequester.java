/*
 * Splits the media duration into m_requestCount equal ranges and requests them one batch at a
 * time, starting the next batch from the finished callback of the previous one. m_requestQueue
 * holds the ranges still waiting. It is shared under its own lock between the caller, the finished
 * callback and short-lived threads that reorder it. When the user drags the seek bar, the range
 * holding the new position moves to the head of the queue. request() needs a positive player
 * duration, because both the interval and the ranges are derived from it.
 */
package com.telvinex.Thumbnail;

import android.widget.SeekBar;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.ArrayList;
import java.util.Collections;

public final class BatchRangedThumbnailRequester extends ThumbnailRequester
        implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "@@@BatchRangedThumbnailRequester";

    private final ArrayList<Range> m_requestQueue = new ArrayList<Range>();
    private final long m_requestCount;
    private final int thumbnailCountLimit;
    private volatile boolean m_adjustingList = false;

    /**
     * Rejects zero or negative counts up front. A zero thumbnailCountLimit would otherwise make
     * the division in computeMinInterval throw.
     */
    public BatchRangedThumbnailRequester(VOCommonPlayer commonPlayer, int requestCount,
            int thumbnailCountLimit) {
        super(commonPlayer);
        if (requestCount <= 0 || thumbnailCountLimit <= 0) {
            throw new IllegalArgumentException();
        }
        m_requestCount = requestCount;
        this.thumbnailCountLimit = thumbnailCountLimit;
    }

    @Override
    public long getSearchRange() {
        // Returns duration / thumbnailCountLimit, for example 600000 / 100 = 6000. If the duration
        // is not yet positive it returns Long.MAX_VALUE, and ThumbnailDisplayController then asks
        // again on its next update.
        if (computeMinInterval()) {
            voLog.i(TAG, "find minInterval as search range. >> " + m_minInterval);
            return m_minInterval;
        } else {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public boolean request() {
        State currentState = getState();
        if (currentState == State.REQUESTING || currentState == State.FINISHED) {
            return false;
        }
        // The duration is checked before the state changes, so a call made before the duration is
        // known leaves the state as it was and can be repeated later.
        if (!computeMinInterval()) {
            return false;
        }
        setState(State.REQUESTING);

        initRequestQueue();
        requestNext();
        return false;
    }

    private static final long THUMBNAIL_DEFAULT_INTERVAL = -1;
    private long m_minInterval = THUMBNAIL_DEFAULT_INTERVAL;

    private void requestNext() {
        synchronized (m_requestQueue) {
            if (m_requestQueue.isEmpty()) {
                voLog.i(TAG, "Thumbnail requests all done");
                return;
            }
            // The head is taken under the same lock that adjustRequestPriority holds while
            // rotating, so a reorder never runs in the middle of a removal.
            Range nextRequest = m_requestQueue.remove(0);
            VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE preference = VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE.VO_OSMP_THUMBNAILS_LEFT_TO_RIGHT;

            // The state is set to REQUESTING before every batch, so getState reports REQUESTING
            // while each batch is outstanding, whatever the previous batch's callback left behind.
            setState(State.REQUESTING);
            sendRequest(nextRequest, preference, m_minInterval);
        }
    }

    private boolean computeMinInterval() {
        long duration = m_commonPlayer.getDuration();
        if (duration <= 0) {
            voLog.e(TAG, "Cannot get duration " + duration + " to compute min interval");
            return false;
        }

        if (thumbnailCountLimit <= 0) {
            voLog.e(TAG, "Invalid thumbnailCountLimit: " + thumbnailCountLimit);
            return false;
        }
        // This is integer division, so a duration of 250 with a limit of 100 gives 2, and any
        // duration below the limit gives 0.
        m_minInterval = duration / thumbnailCountLimit;
        voLog.i(TAG, "Min interval " + m_minInterval);
        return true;
    }

    private void initRequestQueue() {
        m_requestQueue.clear();
        long duration = m_commonPlayer.getDuration();
        // The ceiling makes the ranges reach the end. For example, duration 1000 over 3 requests
        // gives size 334 and ranges 0-334, 334-668, 668-1002. With duration 900 the loop stops
        // after 600-900, because next equal to duration ends the loop.
        int rangeSize = (int) Math.ceil(duration / (double) m_requestCount);

        long start;
        long next = 0;
        // The do-while adds at least one range. The last range may end past the duration, as in
        // the 1000 / 3 case.
        do {
            start = next;
            next += rangeSize;
            m_requestQueue.add(new Range(start, next));
        } while (next < duration);
    }

    @Override
    public void onThumbnailRequestResultFinished(VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT result) {
        super.onThumbnailRequestResultFinished(result);
        // Each finished batch starts the next one. The chain ends when requestNext finds the queue
        // empty.
        requestNext();
    }


    // seek bar change listener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made by code, such as playback updates, do not reorder the queue.
        if (!fromUser) {
            return;
        }
        adjustRequestPriority(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void adjustRequestPriority(final int targetPosition) {
        synchronized (m_requestQueue) {
            if (m_requestQueue.isEmpty()) {
                return;
            }
        }
        // Only one reorder thread runs at a time. Drags that arrive while it runs are dropped, not
        // queued.
        if (m_adjustingList) {
            return;
        }
        m_adjustingList = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (m_requestQueue) {
                    int idx = 0;
                    for (Range r : m_requestQueue) {
                        // Both ends are inclusive. A position on a shared boundary, such as 334 in
                        // ranges 0-334 and 334-668, matches the earlier range first.
                        if (targetPosition >= r.m_start && targetPosition <= r.m_end) {
                            String msg = String.format(
                                    "seek to %d, move request range (%d-%d) to head of list",
                                    targetPosition, r.m_start, r.m_end);
                            voLog.d(TAG, msg);
                            break;
                        }
                        ++idx;
                    }
                    // The loop leaves idx equal to the size only when no range matched, and then
                    // the queue is left as it is.
                    boolean found = (idx != m_requestQueue.size());
                    if (found) {
                        // Rotating the prefix 0..idx by one moves the matched range to the head
                        // and keeps the order of the ranges it passes. For example, [A,B,C,D] with
                        // a match at C (idx 2) becomes [C,A,B,D].
                        Collections.rotate(m_requestQueue.subList(0, idx + 1), 1);
                    }
                }
                // The flag is cleared after the lock is released, which lets the next drag start a
                // new reorder.
                m_adjustingList = false;
            }
        }).start();
    }
}
