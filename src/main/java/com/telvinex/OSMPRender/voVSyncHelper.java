/*
 * Snaps video frame release times onto the display's vsync grid, using one instance shared by all
 * callers through a reference count. A worker thread owns the Choreographer; its frame callback
 * samples the latest vsync timestamp about every 500 ms, and a volatile field passes it to the
 * caller's thread. adjustReleaseTime smooths each frame's release time from its presentation
 * timestamps, picks a scheme, and then rounds the result to the next vsync minus a fixed offset.
 * Expected call order: newVSyncHelper, init, setVSyncScheme, enable, repeated adjustReleaseTime,
 * disable, uninit.
 */
package com.telvinex.OSMPRender;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.WindowManager;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.concurrent.locks.ReentrantLock;

public class voVSyncHelper implements Choreographer.FrameCallback, Handler.Callback {
    private Choreographer choreographer;
    /**
     * Written on the worker thread in doFrame and read in adjustReleaseTime on another thread. 0
     * means no frame callback is active, and the snapping step is then skipped.
     */
    public volatile long vsyncDoFrameTimeNs;
    private long previousCallSystemTimeUs;
    /**
     * Only changed inside handleMessage, so it is confined to the worker thread.
     */
    private int observerCount;
    private long nativeContext;

    private static final String TAG = "@@@voVSyncHelper.java";

    private final HandlerThread worker;
    private final Handler handler;

    private static final int CREATE = 0;
    private static final int ADD = 1;
    private static final int REMOVE = 2;

    private static final int DEFAULT = 0;
    private static final int FORCE_PARTIAL = 1;
    private static final int PARTIAL_REVERSABLE = 2;
    private static final int FORCE_ALAWAYS = 3;
    private static final int FORCE_NO_VSYNC = 4;
    private static final int IS_OK = 0;
    private static final int IS_OVER_UNSYNC = 1;

    /**
     * Percent of one vsync period subtracted from the snapped time. At 60 Hz the period is
     * 16,666,666 ns, giving offsets of 15,833,332 ns at 95% and 13,333,332 ns at 80%.
     */
    private static final long VSYNC_OFFSET_PERCENT = 95;
    private static final long AFTM_VSYNC_OFFSET_PERCENT = 80;

    /**
     * Computed only once, when the first instance is created; they stay -1 before that.
     */
    private static long vsyncDeltaNs = -1;
    private static long vsyncOffsetNs = -1;
    private static boolean isAFTM = (new String(Build.MANUFACTURER).equals("Amazon") && new String(Build.MODEL).equals("AFTM"));
    private static int MIN_FRAME_THRES = 6;
    /**
     * Tolerance of 20 ms of drift between elapsed timestamps and elapsed release times before
     * resyncing.
     */
    private static long THRESHOLD_UNSYNC_NS = 20000000;
    /**
     * Frame intervals of 21 ms or less force FORCE_ALAWAYS, and only 29.5 ms or more leaves it;
     * the gap stops flipping between the two schemes.
     */
    private static long THRESHOLD_60FPS_NS = 21000000;
    private static long THRESHOLD_30FPS_NS = 29500000;
    private static int ref_cnt = 0;

    private static final int SCHEME_NOT_SET = -1;
    private static final long SAMPLE_DELAY_MS = 500;

    private static voVSyncHelper instance = null;
    private final static ReentrantLock mLock = new ReentrantLock();
    /**
     * Anchor taken at the last resync; projections and drift checks are measured from this
     * pts/release pair.
     */
    private long syncFramePtsNs;
    private long syncUnadjReleaseTimeNs;
    private long adjLastFrameTimeNs;
    private long pendingAdjFrameTimeNs;
    private boolean bSynced;
    private long frameCnt;
    private long lastFramePtsUs;
    private int initFrameCnt;
    private int overUnsyncCnt = 0;
    private int vsync_scheme = DEFAULT;
    private int set_scheme = SCHEME_NOT_SET;

    private voVSyncHelper() {
        // Choreographer is obtained on the worker thread's looper
        worker = new HandlerThread("worker:Handler");
        worker.start();
        handler = new Handler(worker.getLooper(), this);
        // The looper handles messages in order, so CREATE sets the Choreographer before any ADD or
        // REMOVE that uses it.
        handler.sendEmptyMessage(CREATE);
    }

    /**
     * Only the first call reads the refresh rate; later calls ignore context and just add a
     * reference that uninit must release. A 60 Hz display gives vsyncDeltaNs = 1e9/60, cast down
     * to 16,666,666.
     */
    public static voVSyncHelper newVSyncHelper(Context context){
        mLock.lock();
        try{
            if (instance == null) {
                vsyncDeltaNs = (long) (1E09 / getDisplayRefreshRate(context));

                if (isAFTM)
                    vsyncOffsetNs = vsyncDeltaNs * AFTM_VSYNC_OFFSET_PERCENT / 100;
                else
                    vsyncOffsetNs = vsyncDeltaNs * VSYNC_OFFSET_PERCENT / 100;

                instance = new voVSyncHelper();
            }
            ref_cnt++;
            if(voLog.enablePrintLog()) voLog.i(TAG, "ref_cnt:" + ref_cnt);
            return instance;
        }finally {
            mLock.unlock();
        }
    }

    private static float getDisplayRefreshRate(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRefreshRate();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        vsyncDoFrameTimeNs = frameTimeNanos;
        // Reposting with a delay instead of on every vsync keeps the sampled timestamp fresh to
        // within about 500 ms. The grid math relies only on a known vsync instant plus the period.
        choreographer.postFrameCallbackDelayed(this, SAMPLE_DELAY_MS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CREATE:
                createInstanceInternal();
                return true;
            case ADD:
                addInternal();
                return true;
            case REMOVE:
                removeInternal();
                return true;
        }
        return false;
    }
    
    public void enable() {
        // Clearing bSynced makes the next adjustReleaseTime take a new anchor. A scheme given
        // through setVSyncScheme takes effect only here.
        bSynced = false;
        handler.sendEmptyMessage(ADD);
        nativeEnable(this.nativeContext);
        if(voLog.enablePrintLog()) voLog.i(TAG, "enable");
        initFrameCnt = 0;
        overUnsyncCnt = 0;
        if (set_scheme != SCHEME_NOT_SET)
            vsync_scheme = set_scheme;
    }

    public void disable() {
        handler.sendEmptyMessage(REMOVE);
        if(voLog.enablePrintLog()) voLog.i("[VSYNC_JAVA]", "disable");
    }
    
    private void createInstanceInternal() {
        choreographer = Choreographer.getInstance();
    }

    private void addInternal() {
        // Only the first observer registers the callback, so repeated enable calls never post it
        // twice.
        if (++observerCount == 1) {
            choreographer.postFrameCallback(this);
        }
    }

    private void removeInternal() {
        // The last removal stops sampling and zeroes the timestamp. Extra disable calls clamp the
        // count at zero instead of letting it go negative.
        observerCount--;
        if (observerCount == 0) {
            choreographer.removeFrameCallback(this);
            vsyncDoFrameTimeNs = 0;
        } else if(observerCount < 0){
            observerCount = 0;
        }
    }

    /**
     * Returns a release time in ns, or -1 when the scheme drops vsync for this frame. DEFAULT
     * returns the input unchanged and updates no state.
     */
    public long adjustReleaseTime(long framePtsUs, long unadjTimeNs) {
        if (vsync_scheme == DEFAULT)
            return unadjTimeNs;

        long framePtsNs = framePtsUs * 1000;
        long adjFrameTimeNs = framePtsNs;
        long adjTimeNs = unadjTimeNs;

        initFrameCnt++;

        if (bSynced) {
            // A repeated pts means the same frame was passed again, so it neither counts as a new
            // frame nor advances the last adjusted time.
            if (framePtsUs != lastFramePtsUs) {
                frameCnt++;
                adjLastFrameTimeNs = pendingAdjFrameTimeNs;
            }

            // After six distinct frames, the average pts interval predicts this frame. For
            // example, an anchor at pts 0 with a current pts of 200,000 µs over 6 frames gives
            // 33,333,333 ns per frame.
            if (frameCnt >= MIN_FRAME_THRES) {
                long adjFrameDeltaNs = (framePtsNs - syncFramePtsNs) / frameCnt;
                long projectedFrameTimeNs = adjLastFrameTimeNs + adjFrameDeltaNs;
                int isOverThres = isOverThreshold(projectedFrameTimeNs, unadjTimeNs);
                if (isOverThres != IS_OK) {
                    bSynced = false;
                } else {
                    adjFrameTimeNs = projectedFrameTimeNs;
                    // The release time follows the smoothed pts offset from the anchor instead of
                    // the measured unadjTimeNs.
                    adjTimeNs = syncUnadjReleaseTimeNs + adjFrameTimeNs - syncFramePtsNs;
                }

                if (adjFrameDeltaNs <= THRESHOLD_60FPS_NS) {
                    vsync_scheme = FORCE_ALAWAYS;
                } else if (vsync_scheme == FORCE_ALAWAYS && adjFrameDeltaNs >= THRESHOLD_30FPS_NS) {
                    vsync_scheme = set_scheme;
                }
            } else {
                int isOverThres = isOverThreshold(framePtsNs, unadjTimeNs);
                if (isOverThres != IS_OK)
                    bSynced = false;
            }
        }

        // Resyncing makes the current frame the new anchor and restarts the frame count.
        if (!bSynced) {
            syncFramePtsNs = framePtsNs;
            syncUnadjReleaseTimeNs = unadjTimeNs;
            frameCnt = 0;
            bSynced = true;
        }

        lastFramePtsUs = framePtsUs;
        // Becomes adjLastFrameTimeNs only when the next distinct pts arrives.
        pendingAdjFrameTimeNs = adjFrameTimeNs;

        if (vsyncDoFrameTimeNs == 0)
            return adjTimeNs;

        boolean RETURN_MINUS_ONE = false;
        switch (vsync_scheme) {
            case FORCE_PARTIAL:
                // FORCE_PARTIAL lets every 66th call through to snapping; all others return -1.
                if (initFrameCnt % (66) != 0) {
                    RETURN_MINUS_ONE = true;
                }
                break;
            case FORCE_NO_VSYNC:
                RETURN_MINUS_ONE = true;
                break;
            default:
                break;
        }

        if (initFrameCnt % 300 == 0) {
            if (vsync_scheme == FORCE_ALAWAYS) {
                if (voLog.enablePrintLog()) voLog.i(TAG, "always vsync.");
            } else if (vsync_scheme == FORCE_NO_VSYNC) {
                if (voLog.enablePrintLog()) voLog.i(TAG, "no vsync.");
            } else {
                if (voLog.enablePrintLog()) voLog.i(TAG, "partial vsync.");
            }
        }

        if (RETURN_MINUS_ONE) {
            return -1;
        }

        // For example, at 60 Hz a time 20 ms after the sampled vsync snaps to the second vsync
        // after it, 33,333,332 ns later. Subtracting 15,833,332 ns then gives 17,499,999 ns after
        // the sampled vsync.
        long closestVsyncTime = findClosestVsyncPoint(adjTimeNs, vsyncDoFrameTimeNs, vsyncDeltaNs);

        return closestVsyncTime - vsyncOffsetNs;
    }
    
    private long findClosestVsyncPoint(long adjustedReleaseTimeNs, long vsyncDoFrameTimeNs, long vsyncDeltaNs) {
	    // Integer division truncates toward zero, so firstVsyncPoint can land on either side of
	    // the release time. The branch below then moves to the neighboring grid point.
	    long frameCount = (adjustedReleaseTimeNs - vsyncDoFrameTimeNs) / vsyncDeltaNs;
	    long firstVsyncPoint = vsyncDoFrameTimeNs + vsyncDeltaNs * frameCount;
	    
        long leftVsyncPoint = firstVsyncPoint;
        long rightVsyncPoint = firstVsyncPoint;
        if (adjustedReleaseTimeNs <= firstVsyncPoint)
            leftVsyncPoint -= vsyncDeltaNs;
        else
            rightVsyncPoint += vsyncDeltaNs;

        long distanceRight = rightVsyncPoint - adjustedReleaseTimeNs;
        long distanceLeft = adjustedReleaseTimeNs - leftVsyncPoint;

	    // This is always the smallest grid point at or after the release time. A time exactly on a
	    // vsync returns that same vsync.
	    return rightVsyncPoint;
	}

    private int isOverThreshold(long adjFrameTimeNs, long unadjTimeNs) {
        // Compares elapsed pts with elapsed release time since the anchor. For example, pts
        // advancing 100 ms while release time advances 125 ms is 25 ms of drift, which exceeds the
        // limit.
        long diffFrameTimeNs = adjFrameTimeNs - syncFramePtsNs;
        long diffReleaseTimeNs = unadjTimeNs - syncUnadjReleaseTimeNs;
        long diffTimeNs = Math.abs(diffFrameTimeNs - diffReleaseTimeNs);
        if (diffTimeNs > THRESHOLD_UNSYNC_NS) {
            if (voLog.enablePrintLog()) voLog.i(TAG, "IS_OVER_UNSYNC initFrameCnt:" + initFrameCnt);
            overUnsyncCnt++;
            return IS_OVER_UNSYNC;
        }

        return IS_OK;
    }
    
    public long getContext() {
        return this.nativeContext;
    }

    public boolean init() {
        // nativeInit is called only while nativeContext is 0; the method returns true in every
        // case.
        if (this.nativeContext == 0) {
            this.nativeInit();
        }
      return true;
    }

    public void uninit() {
        mLock.lock();
        try{
            // When the count reaches zero, this frees the native context but leaves instance set.
            // A later newVSyncHelper then returns the same object, with the refresh values from
            // first creation.
            ref_cnt--;
            if(voLog.enablePrintLog()) voLog.i(TAG, "ref_cnt:" + ref_cnt);
            if (ref_cnt == 0 && this.nativeContext != 0) {
                this.nativeUninit(this.nativeContext);
                this.nativeContext = 0;
            }
        } finally{
            mLock.unlock();
        }
    }
    
    public void setVSyncScheme(int scheme) {
        // Maps external codes 0, 2 and 3 to schemes. Any other code, including 1, leaves the
        // previous choice in place.
        switch (scheme) {
            case 0:
                set_scheme = FORCE_NO_VSYNC;
                break;
            case 2:
                set_scheme = FORCE_PARTIAL;
                break;
            case 3:
                set_scheme = FORCE_ALAWAYS;
                break;
            default:
                break;
        }
    }
    
    private native void nativeInit();
    
    private native void nativeUninit(long context);
    
    /**
     * Takes the nativeContext value held on this object, which enable passes in as it is, even
     * when it is 0.
     */
    private native void nativeEnable(long context);
}
