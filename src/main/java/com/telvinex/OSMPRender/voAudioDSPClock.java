/*
 * Derives an audio playback clock in milliseconds from an AudioTrack. A fixed-rate timer refreshes
 * the clock and getDSPTimeStamp reads it. Each tick samples the track's head position through
 * reflection, unwraps the 32-bit counter and keeps a running average of
 * head-position-minus-system-time offsets. An AudioTimestampPoller supplies a checked hardware
 * timestamp that takes priority when present; otherwise the clock is system time plus the averaged
 * offset, minus output latency for PCM. One ReentrantLock guards the state, reconfig sets the rate
 * and format every conversion uses, and flush holds the clock at zero until the track plays again.
 */
package com.telvinex.OSMPRender;

import android.annotation.SuppressLint;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class voAudioDSPClock
{
    private final static String TAG = "@@@voAudioDSPClock";

    /**
     * Upper bound of 5 seconds on the computed output latency; getLatency replaces any larger
     * value with zero.
     */
    private static final long MAX_AUDIO_LATENCY_US = 5000000;

    /** Marker for a time value that has not been set. */
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * A polled timestamp is rejected if its system time, or its frame position converted to
     * microseconds, is more than 5 seconds from the current system time or head position.
     */
    private static final long MAX_AUDIO_TIMESTAMP_OFFSET_US = 5000000;

    /**
     * Mean of the stored offsets in microseconds; adding it to the current system time estimates
     * the head position.
     */
    private long mSmoothedHeadPositionOffsetUs;
    private boolean mIsAC3;
    private int mChannelCnt;

    private OnPlaybackHeadPosErrorListener onPlaybackHeadPosErrorListener;
    /**
     * Static, so the 500 ms throttle on listener callbacks is shared by every instance.
     */
    private static long mLastErrorPlaybackPosTime = 0;
    /**
     * Counts consecutive zero head-position reads on the one checked device model; it is also
     * static and shared.
     */
    private static int mRecordErrorPlaybackPosNum = 0;
    /**
     * True only on one device model, which turns on the zero-position and position-jump checks.
     */
    private static final boolean IS_DNA_TV = Build.MODEL.equals("DNA Android TV");

    /**
     * Ring of up to 10 offsets; mHeadPositionOffsetCnt is how many slots hold data and
     * mNextHeadPositionOffsetIndex is the slot the next sample overwrites.
     */
    private long[] mHeadPositionOffsets;
    private int mHeadPositionOffsetCnt;
    private int mNextHeadPositionOffsetIndex;
    private AudioTimestampPoller audioTimestampPoller;

    private static final int MAX_PLAYHEADPOS_OFFSET_CNT = 10;
    /**
     * Offsets are stored at least 30 ms apart, so a full ring spans at least about 300 ms of
     * playback.
     */
    private static final int MIN_PLAYHEADPOS_OFFSET_SAMPLE_INTERVAL_US = 30000;

    /**
     * Output latency in microseconds minus the track buffer's duration; it is subtracted from the
     * clock only for non-AC3 data without a timestamp.
     */
    private long mLatencyTimeUs;
    private int mBufferSize;
    private int mSampleRate;
    private int mAC3Bitrate;
    private AudioTrack mAudioTrack;
    private long mLastFramePosition;
    /**
     * Last unsigned 32-bit head position; with mHeadWrapCnt it forms the 64-bit frame count in
     * getHeadPos.
     */
    private long mLastRawHeadPosition;
    private long mHeadWrapCnt;
    /**
     * System time of the last stored offset; zero after a reset, so the next sample is stored at
     * once.
     */
    private long mLastGetHeadPositionSampleTimeUs;
    private Method mGetLatencyMethod;
    private Method mGetPlaybackHeadPosition;
    /**
     * Created only on KitKat and later; held as Object and cast where it is read.
     */
    private Object mAudioTimestamp;
    private ReentrantLock mMutex;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private TimerTask mAfterFlushTask;
    /**
     * Latest clock value in milliseconds, never negative; written under the lock but read without
     * it by getDSPTimeStamp.
     */
    private long mDSPTime;
    private int mTimerDuration;
    /**
     * Set by startAudioDSPClockTimer and cleared by stopAudioDSPClockTimer; flush uses it to
     * decide whether to arm the wait-for-play timer.
     */
    private boolean mIsUseTimer;
    private boolean mAvailableCheckHeadPos;
    /**
     * Last head position in microseconds on the checked device model, used to detect forward jumps
     * of more than 10 seconds.
     */
    private long mRecordHeadPosUs;

    /**
     * While true, the timer tick takes no new position sample and computes the clock from the
     * stored offsets or timestamp only.
     */
    public boolean mbIsBuffering;
    /**
     * Holds elapsedRealtime from when a zero head position first followed a nonzero one on Android
     * P or earlier, and TIME_UNSET otherwise.
     */
    private long mForceResetWorkaroundTimeMs;

    /**
     * Defaults to 48 kHz stereo and a 35 ms timer period, and looks up getPlaybackHeadPosition
     * and, from API 18, getLatency by reflection. A failed lookup leaves that method null, which
     * turns its use off later.
     */
    @SuppressLint("NewApi")
    public voAudioDSPClock() {
        mAudioTrack            = null;
        mSampleRate            = 48000;
        mChannelCnt            = 2;
        mGetLatencyMethod      = null;
        mGetPlaybackHeadPosition = null;
        mAudioTimestamp = null;
        mMutex = new ReentrantLock();
        mTimer = null;
        mTimerTask = null;
        mAfterFlushTask = null;
        mDSPTime = 0;
        mTimerDuration = 35;
        mIsUseTimer = false;
        mAvailableCheckHeadPos = true;
        mRecordHeadPosUs = 0;
        mbIsBuffering = false;

        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAudioTimestamp = new AudioTimestamp();
            }

            mMutex.lock();
            mForceResetWorkaroundTimeMs = TIME_UNSET;
            mHeadPositionOffsets = new long[MAX_PLAYHEADPOS_OFFSET_CNT];
            try {
                mGetPlaybackHeadPosition = AudioTrack.class.getMethod("getPlaybackHeadPosition", (Class<?>[])null);
            } catch(NoSuchMethodException e) {
                if (voLog.enablePrintLog()) {
                    voLog.i(TAG, "Android AudioTrack getPlaybackHeadPosition method does not supported on the device.");
                }
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    mGetLatencyMethod =
                            AudioTrack.class.getMethod("getLatency",  (Class<?>[])null);
                } catch(NoSuchMethodException e) {
                    if (voLog.enablePrintLog()) {
                        voLog.i(TAG, "Android AudioTrack getLatency method does not supported on the device.");
                    }
                }
            }
            // reset calls resetWhenPause, which locks again; the ReentrantLock lets the same
            // thread re-enter.
            reset();
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * Cancels and drops any current timer, then, unless doCancel is set, starts a new Timer that
     * runs setDSPTime every timerDuration ms after a first delay of one period. If scheduling
     * throws, mTimer stays null, so startAudioDSPClockTimer can try again.
     */
    @SuppressLint("NewApi")
    private void reScheduleAudioTimer(int timerDuration, boolean doCancel) {
        try {
            mMutex.lock();
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }

            if (!doCancel) {
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        setDSPTime();
                    }
                };

                try {
                    mTimer.scheduleAtFixedRate(mTimerTask, timerDuration, timerDuration);
                } catch (Exception e) {
                    e.getStackTrace();
                    mTimer = null;
                }
            }
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * Uses the same mTimer field as the clock timer, so arming it stops clock updates. The task
     * runs waitForPlay after 1 ms and then every 2 ms until waitForPlay switches back to the clock
     * timer.
     */
    private void reScheduleFlushTimer(boolean doCancel) {
        try {
            mMutex.lock();
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }

            if (!doCancel) {
                mTimer = new Timer();
                mAfterFlushTask = new TimerTask() {
                    @Override
                    public void run() {
                        waitForPlay();
                    }
                };

                try {
                    mTimer.schedule(mAfterFlushTask, 1, 2);
                } catch (Exception e) {
                    e.getStackTrace();
                    mTimer = null;
                }
            }
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * After a flush this is polled: while the track is not playing the clock is held at zero, and
     * once it plays the polling timer is cancelled and the clock timer restarted.
     */
    @SuppressLint("NewApi")
    private void waitForPlay() {
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            reScheduleFlushTimer(true);
            reScheduleAudioTimer(mTimerDuration, false);
        } else {
            mDSPTime = 0;
        }
    }

    /**
     * Does nothing when any timer already exists, including the post-flush polling timer.
     */
    @SuppressLint("NewApi")
    public void startAudioDSPClockTimer() {
        try {
            mMutex.lock();
            if (mTimer != null) {
                return;
            }

            reScheduleAudioTimer(mTimerDuration, false);
            mIsUseTimer = true;
        } finally {
            mMutex.unlock();
        }
    }

    @SuppressLint("NewApi")
    public void stopAudioDSPClockTimer() {
        try {
            mMutex.lock();
            reScheduleAudioTimer(0, true);
            mIsUseTimer = false;
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * Starting playback also resets the poller, so timestamp tracking begins again for the new
     * play session.
     */
    @SuppressLint("NewApi")
    public void playAudioTrack() {
        try {
            mMutex.lock();
            if (mAudioTrack != null) {
                mAudioTrack.play();
                audioTimestampPoller.reset();
            }
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * Clears the clock and all position state. The finally block arms the wait-for-play timer when
     * timer mode is on, so the clock stays at zero until the track reports playing.
     */
    @SuppressLint("NewApi")
    public void flush() {
        try {
            mMutex.lock();
            reScheduleAudioTimer(0, true);
            mDSPTime = 0;
            if (voLog.enablePrintLog()) {
                voLog.i("@@@voAudioDSPClock", "XXX flush");
            }
            reset();
        } finally {
            if (mIsUseTimer) {
                reScheduleFlushTimer(false);
            }
            mMutex.unlock();
        }
    }

    /**
     * Returns the value last computed by the timer, in milliseconds; it does not sample the track
     * itself.
     */
    public long getDSPTimeStamp() {
        return mDSPTime;
    }

    /**
     * With an advancing timestamp at frame 96000 at 48 kHz (2,000,000 us) taken 50 ms ago, timeUs
     * is 2,050,000 and the clock is 2050 ms. Without a timestamp it uses the raw head position
     * until an offset exists, then system time plus the mean offset, minus latency for PCM. The
     * result is truncated to ms and floored at zero.
     */
    @SuppressLint("NewApi")
    private void setDSPTime() {
        long timeUs = 0;
        try{
            mMutex.lock();
            if (mAudioTrack != null) {
                if (!mbIsBuffering) {
                    if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        updatePlaybackPositionParams();
                    }
                }

                long systemTimeUs = System.nanoTime() / 1000;
                if (audioTimestampPoller.hasTimestamp()) {
                    long audioTimestampPositionFrames = audioTimestampPoller.getTimestampPositionFrames();
                    long audioTimestampUs = framesToDurationUs(audioTimestampPositionFrames);
                    // A timestamp that is not advancing gives its own position; an advancing one
                    // is moved forward by the wall time since it was taken.
                    if (!audioTimestampPoller.isTimestampAdvancing()) {
                        timeUs = audioTimestampUs;
                    } else {
                        long elapsedSinceTimestampUs = systemTimeUs - audioTimestampPoller.getTimestampSystemTimeUs();
                        timeUs = audioTimestampUs + elapsedSinceTimestampUs;
                    }
                } else {
                    if (mHeadPositionOffsetCnt == 0) {
                        timeUs = getHeadPosUs();
                    } else {
                        timeUs = systemTimeUs + mSmoothedHeadPositionOffsetUs;
                    }
                    if (!mIsAC3) {
                        timeUs -= mLatencyTimeUs ;
                    }
                }
            }
            mDSPTime = timeUs / 1000;
            if (mDSPTime < 0)
                mDSPTime = 0;
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * Reads AudioTrack.getLatency in ms by reflection; one failed call drops the method for good.
     * Below API 23 without the method, a positive initLatency is used instead. The buffer duration
     * is then subtracted: 100 ms reported with a 16384-byte stereo PCM buffer at 48 kHz (4096
     * frames, 85,333 us) gives 14,667 us.
     */
    public long getLatency(long initLatency) {
        try{
            mMutex.lock();
            long latencyTimeMs = 0;

            if (mGetLatencyMethod != null && mAudioTrack != null) {
                try {
                    latencyTimeMs = (Integer) mGetLatencyMethod.invoke(mAudioTrack, (Object[])null);
                } catch(Exception e) {
                    mGetLatencyMethod = null;
                }
            }

            if ((mGetLatencyMethod == null) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && initLatency > 0) {
                latencyTimeMs = initLatency;
            }

            mLatencyTimeUs = latencyTimeMs * 1000 - framesToDurationUs(bytesToFrames(mBufferSize));
            mLatencyTimeUs = Math.max(mLatencyTimeUs,0);

            // Discard implausibly large latency values.
            if (mLatencyTimeUs > MAX_AUDIO_LATENCY_US) {
                if (voLog.enablePrintLog()) {
                    voLog.e(TAG, "Audio latency too large: " + mLatencyTimeUs);
                }
                mLatencyTimeUs = 0;
            }

            return mLatencyTimeUs;
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * For PCM, bytes are divided by channels times 2 bytes per 16-bit sample. For AC3, frames are
     * bits divided by the bitrate in bits per second, times the sample rate; a zero bitrate gives
     * zero frames.
     */
    private long bytesToFrames(long byteCnt) {
        if(mIsAC3) {
            if(mAC3Bitrate == 0)
                return 0;
            return ((8 * byteCnt * mSampleRate) / (mAC3Bitrate * 1000));
        } else
            return byteCnt / (mChannelCnt * 2);
    }

    /**
     * Computes 8*dataLen*sampleRate/1,536,000, the kbps at which dataLen bytes would last 1536
     * (256*6) samples; for example, 1792 bytes at 48 kHz gives 448.
     */
    private static int getAC3Bitrate(int dataLen, int sampleRate) {
        return (int) (8 * dataLen * sampleRate / (256*6*1000) + 0.5);
    }

    /**
     * Replaces the track and creates a new poller for it, so earlier timestamp state is dropped;
     * returns this for chaining.
     */
    public voAudioDSPClock setAudioTrack(AudioTrack audioTrack) {
        try {
            mMutex.lock();
            mAudioTrack = audioTrack;
            audioTimestampPoller = new AudioTimestampPoller(audioTrack);
        } finally {
            mMutex.unlock();
        }

        return this;
    }

    /**
     * Stores the format, derives the AC3 bitrate from the buffer size and resets all position
     * state. It then recomputes mLatencyTimeUs with getLatency(0), so no fallback latency applies
     * here.
     */
    public voAudioDSPClock reconfig(int sampleRate, boolean isAC3, int bufferSize, int channelCount){
        try {
            mMutex.lock();
            mSampleRate = sampleRate;
            mChannelCnt= channelCount;
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "channel count is " + mChannelCnt);
            }
            mIsAC3        = isAC3;
            mBufferSize   = bufferSize;
            mAC3Bitrate = getAC3Bitrate(bufferSize, sampleRate);
            reset();

            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "mIsAC3==" + mIsAC3);
            }
            getLatency(0);
        } finally {
            mMutex.unlock();
        }

        return this;
    }

    /**
     * Drops the offset history and the timestamp, but keeps the raw head position and wrap count,
     * so frame counting carries on across a pause.
     */
    public void resetWhenPause() {
        try {
            mMutex.lock();
            if (audioTimestampPoller != null) {
                audioTimestampPoller.reset();
            }
            mSmoothedHeadPositionOffsetUs = 0;
            mHeadPositionOffsetCnt = 0;
            mNextHeadPositionOffsetIndex = 0;
            mLastGetHeadPositionSampleTimeUs = 0;
        } finally {
            mMutex.unlock();
        }
    }

    /**
     * Sets the flag without taking the lock.
     */
    public void startBuffering() {
        mbIsBuffering = true;
    }

    public void stopBuffering() {
        mbIsBuffering = false;
    }
    /**
     * Every caller holds the lock. Clears the unwrapping state and latency as well as everything
     * resetWhenPause clears.
     */
    private void reset() {
        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "XXX reset");
        }
        mLastRawHeadPosition = 0;
        mHeadWrapCnt   = 0;
        mLastFramePosition = 0;
        mLatencyTimeUs = 0;
        mDSPTime = 0;
        mAvailableCheckHeadPos = true;
        mRecordHeadPosUs = 0;
        resetWhenPause();
    }

    /**
     * Returns 0 when stopped. Each decrease of the unsigned raw value counts as a wrap: a last
     * value of 0xFFFFFF00 and a new value of 0x100 give 2^32+256. On API 28 and below, a zero read
     * after a nonzero one while playing returns the previous raw value and records when this
     * began.
     */
    @SuppressLint("NewApi")
    private long getHeadPos() {
        int playState =  mAudioTrack.getPlayState();
        if (playState == AudioTrack.PLAYSTATE_STOPPED) {
            return 0;
        }

        long rawPos = 0;
        if (mGetPlaybackHeadPosition != null) {
            try {
                Integer lps = (Integer) mGetPlaybackHeadPosition.invoke(mAudioTrack, (Object[])null);
                rawPos = 0xFFFFFFFFL & lps.intValue();
            } catch(Exception e) {
                mGetPlaybackHeadPosition = null;
            }
        }

        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "getPlaybackHeadPosition: rawPos curPlaybackHeadPosition" + rawPos);
        }
        // The count hits 80 on the 81st consecutive zero read with a listener set, which reports
        // an error and starts the count over at 1.
        if (IS_DNA_TV) {
            if (rawPos == 0 && onPlaybackHeadPosErrorListener != null) {
                if (voLog.enablePrintLog()) {
                    if (mRecordErrorPlaybackPosNum > 50) {
                        voLog.e(TAG, "OnPlaybackHeadPosError , curPlaybackHeadPosition == 0  mRecordErrorPlaybackPosNum = " + mRecordErrorPlaybackPosNum);
                    }
                }
                if (mRecordErrorPlaybackPosNum == 80) {
                    playbackHeadPosError();
                    mRecordErrorPlaybackPosNum = 0;
                }
                mRecordErrorPlaybackPosNum++;

            } else {
                mRecordErrorPlaybackPosNum = 0;
            }
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (rawPos == 0 && mLastRawHeadPosition > 0 && playState == AudioTrack.PLAYSTATE_PLAYING) {
                if (mForceResetWorkaroundTimeMs == TIME_UNSET) {
                    mForceResetWorkaroundTimeMs = SystemClock.elapsedRealtime();
                }
                return mLastRawHeadPosition;
            }
            mForceResetWorkaroundTimeMs = TIME_UNSET;
        }
        // Any decrease counts as a wraparound, including the counter restarting from zero.
        if (mLastRawHeadPosition > rawPos){
            ++mHeadWrapCnt;
        }
        mLastRawHeadPosition = rawPos;

        return (mHeadWrapCnt << 32) + rawPos;
    }

    public void setOnPlaybackHeadPosErrorListener(OnPlaybackHeadPosErrorListener onPlaybackHeadPosErrorListener) {
        this.onPlaybackHeadPosErrorListener = onPlaybackHeadPosErrorListener;
    }

    public interface OnPlaybackHeadPosErrorListener {
       void OnPlaybackHeadPosError();
    }
    /**
     * 96,000 frames at 48 kHz give 2,000,000 us. On the checked device model, a forward jump of
     * more than 10 seconds since the previous read reports an error.
     */
    private long getHeadPosUs() {
        long curRawPos = getHeadPos();

        long scaledUsPos = curRawPos * 1000000 / mSampleRate;
        if (IS_DNA_TV) {
            if (scaledUsPos - mRecordHeadPosUs > 10000000) {
                playbackHeadPosError();
                if (voLog.enablePrintLog()) {
                    voLog.e(TAG, "OnPlaybackHeadPosError , getHeadPos : curHeadPosUs: " + scaledUsPos + "mRecordHeadPosUs:" + mRecordHeadPosUs);
                }
            }
            mRecordHeadPosUs = scaledUsPos;
        }

        return scaledUsPos;
    }

    /**
     * Calls the listener at most once per 500 ms, measured with uptimeMillis against the static
     * last-report time.
     */
    private void playbackHeadPosError() {

        long currentTime = SystemClock.uptimeMillis();
        if (voLog.enablePrintLog()) {
            voLog.e(TAG, "OnPlaybackHeadPosError , playbackHeadPosError :  currentTime ："+currentTime+"   lastTime : " +mLastErrorPlaybackPosTime);
        }
        if (currentTime - mLastErrorPlaybackPosTime > 500) {
            mLastErrorPlaybackPosTime = currentTime;
            if (onPlaybackHeadPosErrorListener != null) {
                onPlaybackHeadPosErrorListener.OnPlaybackHeadPosError();
            }
        }
    }
    /**
     * A zero position returns early. At most once per 30 ms, position minus system time goes into
     * the ring and the mean of the filled slots is rebuilt; each offset is divided before summing,
     * so -1000 and -1200 give -500 + -600 = -1100. The poller is checked on every call that passes
     * the zero test.
     */
    private void updatePlaybackPositionParams() {
        long playbackPositionUs = getHeadPosUs();
        if (playbackPositionUs == 0) {
            return;
        }
        long systemTimeUs = System.nanoTime() / 1000;
        voLog.enablePrintLog();

        if ( systemTimeUs - mLastGetHeadPositionSampleTimeUs >= MIN_PLAYHEADPOS_OFFSET_SAMPLE_INTERVAL_US) {

            mHeadPositionOffsets[mNextHeadPositionOffsetIndex] = (playbackPositionUs - systemTimeUs);
            mNextHeadPositionOffsetIndex = (mNextHeadPositionOffsetIndex + 1) % MAX_PLAYHEADPOS_OFFSET_CNT;
            if (mHeadPositionOffsetCnt < MAX_PLAYHEADPOS_OFFSET_CNT) {
                mHeadPositionOffsetCnt ++;
            }
            mLastGetHeadPositionSampleTimeUs = systemTimeUs;
            mSmoothedHeadPositionOffsetUs = 0;
            for (int i = 0; i < mHeadPositionOffsetCnt; i++) {
                mSmoothedHeadPositionOffsetUs += mHeadPositionOffsets[i] / mHeadPositionOffsetCnt;
            }
        }
        maybePollAndCheckTimestamp(systemTimeUs, playbackPositionUs);
    }

    /**
     * Acts only when the poller took a new reading, and accepts it only if both its time and its
     * position are within 5 seconds of the current ones.
     */
    private void maybePollAndCheckTimestamp(long systemTimeUs, long playbackPositionUs) {
        if (!audioTimestampPoller.maybePollTimestamp(systemTimeUs)) {
            return;
        }

        // Perform sanity checks on the timestamp and accept or reject it.
        long audioTimestampSystemTimeUs = audioTimestampPoller.getTimestampSystemTimeUs();
        long audioTimestampPositionFrames = audioTimestampPoller.getTimestampPositionFrames();

        if (Math.abs(audioTimestampSystemTimeUs - systemTimeUs) > MAX_AUDIO_TIMESTAMP_OFFSET_US) {
            audioTimestampPoller.rejectTimestamp();
        } else if (Math.abs(framesToDurationUs(audioTimestampPositionFrames) - playbackPositionUs)
                > MAX_AUDIO_TIMESTAMP_OFFSET_US) {
            audioTimestampPoller.rejectTimestamp();
        } else {
            audioTimestampPoller.acceptTimestamp();
        }
    }

    /**
     * Integer division truncates; 1000 frames at 48 kHz give 20,833 us.
     */
    private long framesToDurationUs(long frameCount) {
        return (frameCount * 1000000L) / mSampleRate;
    }

    /**
     * Inverse of framesToDurationUs; 20,833 us at 48 kHz give 999 frames because of truncation.
     */
    private long convertDurationUsToFrames(long durationUs) {
        return (durationUs * mSampleRate) / 1000000L;
    }

    /**
     * Returns the nanoTime field of the stored AudioTimestamp, or 0 before KitKat or when none
     * exists.
     */
    private long getAudioTimestampNanoTime() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mAudioTimestamp != null) {
                AudioTimestamp ts = (AudioTimestamp)mAudioTimestamp;
                return ts.nanoTime;
            }
        }
        return 0;
    }

    /**
     * Returns mLastFramePosition, which reset sets to zero.
     */
    private long getAudioTimestampFramePosition() {
        return mLastFramePosition;
    }
}
