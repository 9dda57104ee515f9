package com.telvinex.OSMPRender;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSAudioFormat;
import com.telvinex.OSMPUtils.voOSAudioRenderFormat;
import com.telvinex.OSMPUtils.voOSType;

import java.nio.ByteBuffer;

/**
 * Plays the engine's decoded audio through an AudioTrack, on a thread of its own. The thread
 * pulls data from the listener (GetAudioData), builds the track again whenever the format the
 * listener reports changes, and tells the listener the format it built (onSetAudioParam 92). It
 * writes the data to the track, or with export on hands it to the listener's write event instead.
 * With the DSP clock on, the clock follows the track, and after each write its time in ms goes to
 * the listener as onSetAudioParam(AUDIO_PARAM_DSP_CLOCK, Long).
 */
public class voAudioRender implements voAudioDSPClock.OnPlaybackHeadPosErrorListener {
    private static final String TAG = "@@@voAudioRender";

    /** The listener's parameter ID for the render format it built (a voOSAudioRenderFormat). */
    private static final int AUDIO_PARAM_RENDER_FORMAT = 92;
    /** The listener's parameter ID for the DSP clock time, in ms. */
    public static final int AUDIO_PARAM_DSP_CLOCK = 69653;

    /** Events to the listener: data for the export listener, a failed track, a seek needed. */
    private static final int EVENT_EXPORT_WRITE = -2147483615;
    private static final int EVENT_RENDER_FAILED = -2147483622;
    private static final int EVENT_NEED_FORCE_SEEK = -2147483621;

    public interface onAudioRenderListener {
        int onGetFormatID();

        voOSAudioFormat onGetAudioFormat();

        int onAudioRenderEvent(int msgId, int param1, int param2, Object obj);

        long onSetAudioParam(int id, Object param);

        Object onGetAudioParam(long audioParamID);

        long GetAudioData(byte[] data);

        long onGetPos();
    }

    /**
     * Why the track can no longer go on as it is: a seek flushes it; a change of output (Bluetooth,
     * HDMI, export, session, spatial audio) builds it again.
     */
    public enum UNSTABLE_REASON {
        SEEK,
        OUTPUT_CHANGED
    }

    private final onAudioRenderListener mListener;
    private final Object mLock = new Object();
    private voAudioDSPClock mClock = null;
    private Thread mThread = null;
    private volatile boolean mRunning = false;
    private volatile boolean mPlaying = false;
    private volatile boolean mSeeking = false;
    private volatile boolean mFlushPending = false;
    private volatile boolean mRebuildPending = false;
    private boolean mFailed = false;

    private AudioTrack mTrack = null;
    private int mSampleRate = 0;
    private int mChannels = 0;
    private int mSampleBits = 0;
    private int mFormatID = -1;
    private byte[] mBuffer = new byte[0];
    private ByteBuffer mPending = null;

    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;
    private int mSessionID = 0;
    private boolean mSpatialAudio = false;
    private volatile boolean mForcePureVideo = false;
    private volatile boolean mExport = false;
    private volatile boolean mDSPClockEnabled = false;

    /**
     * The context is not needed by the track.
     */
    public voAudioRender(Context context, onAudioRenderListener listener) {
        mListener = listener;
    }

    public void init() {
        if (mClock == null) {
            mClock = new voAudioDSPClock();
            mClock.setOnPlaybackHeadPosErrorListener(this);
        }
    }

    /**
     * Starts or resumes playing; the thread is started on the first call.
     */
    public void run() {
        synchronized (mLock) {
            mPlaying = true;
            if (mThread == null) {
                mRunning = true;
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        renderLoop();
                    }
                }, "voAudioRender");
                mThread.start();
            } else if (mTrack != null) {
                mClock.playAudioTrack();
            }
            mLock.notifyAll();
        }
    }

    public void pause() {
        synchronized (mLock) {
            mPlaying = false;
            if (mTrack != null) {
                mTrack.pause();
            }
            if (mClock != null) {
                mClock.resetWhenPause();
            }
        }
    }

    /**
     * Ends the thread and releases the track.
     */
    public void stop() {
        Thread thread;
        synchronized (mLock) {
            mPlaying = false;
            mRunning = false;
            thread = mThread;
            mThread = null;
            mLock.notifyAll();
        }
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        releaseTrack();
        mFormatID = -1;
        mSeeking = false;
        mFlushPending = false;
        mPending = null;
    }

    public void unInit() {
        stop();
        if (mClock != null) {
            mClock.stopAudioDSPClockTimer();
            mClock = null;
        }
    }

    public void notifyReconfigAudioTrack(UNSTABLE_REASON reason) {
        voLog.i(TAG, "notifyReconfigAudioTrack " + reason);
        synchronized (mLock) {
            if (reason == UNSTABLE_REASON.SEEK) {
                // Data from before the seek is dropped, and none is pulled until it completes.
                mFlushPending = true;
                mSeeking = true;
            } else {
                mRebuildPending = true;
            }
            mLock.notifyAll();
        }
    }

    public void setSeekComplete() {
        synchronized (mLock) {
            mSeeking = false;
            mLock.notifyAll();
        }
    }

    public void arsetVolume(float left, float right) {
        synchronized (mLock) {
            mLeftVolume = left;
            mRightVolume = right;
            if (mTrack != null) {
                mTrack.setStereoVolume(left, right);
            }
        }
    }

    /**
     * The output moved to or from Bluetooth: the track is built again.
     */
    public void setBluetoothStatus(boolean connected) {
        notifyReconfigAudioTrack(UNSTABLE_REASON.OUTPUT_CHANGED);
    }

    public void hdmiDisConnect() {
        notifyReconfigAudioTrack(UNSTABLE_REASON.OUTPUT_CHANGED);
    }

    /**
     * With pure video forced, a failed track does not hold the video back: audio data is pulled
     * and dropped.
     */
    public void setForcePureVideo(boolean force) {
        mForcePureVideo = force;
    }

    public void enableAudioRenderExport(boolean enable) {
        if (mExport != enable) {
            mExport = enable;
            notifyReconfigAudioTrack(UNSTABLE_REASON.OUTPUT_CHANGED);
        }
    }

    public void setEnableDSPClock(boolean enable) {
        mDSPClockEnabled = enable;
        if (mClock != null) {
            if (enable) {
                mClock.startAudioDSPClockTimer();
            } else {
                mClock.stopAudioDSPClockTimer();
            }
        }
    }

    public boolean DSPClockEnable() {
        return mDSPClockEnabled;
    }

    /**
     * 0 lets the track take a session of its own; applied when the track is next built.
     */
    public void SetAudioSessionID(int sessionID) {
        if (mSessionID != sessionID) {
            mSessionID = sessionID;
            notifyReconfigAudioTrack(UNSTABLE_REASON.OUTPUT_CHANGED);
        }
    }

    public void setEnableSpatialAudio(boolean enable) {
        if (mSpatialAudio != enable) {
            mSpatialAudio = enable;
            notifyReconfigAudioTrack(UNSTABLE_REASON.OUTPUT_CHANGED);
        }
    }

    public void startBuffering() {
        if (mClock != null) {
            mClock.startBuffering();
        }
    }

    public void stopBuffering() {
        if (mClock != null) {
            mClock.stopBuffering();
        }
    }

    public void resetAudioDSPClock() {
        if (mClock != null) {
            mClock.resetWhenPause();
        }
    }

    /**
     * The clock lost the track's head position: the player is asked to seek where it is.
     */
    @Override
    public void OnPlaybackHeadPosError() {
        mListener.onAudioRenderEvent(EVENT_NEED_FORCE_SEEK, 0, 0, null);
    }

    private void renderLoop() {
        try {
            while (mRunning) {
                synchronized (mLock) {
                    while (mRunning && (!mPlaying || mSeeking)) {
                        mLock.wait();
                    }
                    if (!mRunning) {
                        break;
                    }
                    if (mFlushPending) {
                        mFlushPending = false;
                        mPending = null;
                        if (mTrack != null) {
                            mTrack.pause();
                            mTrack.flush();
                            mClock.flush();
                            mClock.playAudioTrack();
                        }
                    }
                    if (mRebuildPending) {
                        mRebuildPending = false;
                        mPending = null;
                        releaseTrack();
                        mFormatID = -1;
                        mFailed = false;
                    }
                }

                voOSAudioFormat format = mListener.onGetAudioFormat();
                int formatID = mListener.onGetFormatID();
                if (format == null || format.getSampleRate() <= 0 || format.getChannels() <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                if (formatID != mFormatID || format.getSampleRate() != mSampleRate
                        || format.getChannels() != mChannels || format.getSampleBits() != mSampleBits) {
                    configure(format, formatID);
                }
                if (mFailed && !mForcePureVideo) {
                    Thread.sleep(10);
                    continue;
                }

                if (mPending == null) {
                    long size = mListener.GetAudioData(mBuffer);
                    if (size <= 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    mPending = ByteBuffer.wrap(mBuffer, 0, (int) Math.min(size, mBuffer.length));
                }
                write();
            }
        } catch (InterruptedException e) {
            voLog.i(TAG, "render thread interrupted");
        }
    }

    /**
     * Writes what is pending without blocking, as long as playing goes on; what is left is
     * written after a resume.
     */
    private void write() throws InterruptedException {
        if (mExport) {
            mListener.onAudioRenderEvent(EVENT_EXPORT_WRITE, mPending.position(), mPending.remaining(), mBuffer);
            mPending = null;
        } else if (mTrack == null) {
            mPending = null;
        } else {
            while (mPending.hasRemaining() && mRunning && mPlaying && !mFlushPending && !mRebuildPending) {
                int written = mTrack.write(mPending, mPending.remaining(), AudioTrack.WRITE_NON_BLOCKING);
                if (written < 0) {
                    voLog.e(TAG, "AudioTrack write failed " + written);
                    mPending.position(mPending.limit());
                } else if (written == 0) {
                    Thread.sleep(5);
                }
            }
            if (!mPending.hasRemaining()) {
                mPending = null;
            }
        }
        if (mDSPClockEnabled && mTrack != null) {
            mListener.onSetAudioParam(AUDIO_PARAM_DSP_CLOCK, Long.valueOf(mClock.getDSPTimeStamp()));
        }
    }

    /**
     * Builds the track for the format. AC3 and E-AC3 (by the coding type's ordinal) pass through
     * as they are, anything else is PCM. With export on no track is built, only the format is
     * told. A track that can't be built is reported as a render failure.
     */
    private void configure(voOSAudioFormat format, int formatID) {
        synchronized (mLock) {
            releaseTrack();
            mPending = null;
            mFormatID = formatID;
            mSampleRate = format.getSampleRate();
            mChannels = format.getChannels();
            mSampleBits = format.getSampleBits();
            mFailed = false;

            int encoding;
            boolean passThrough = true;
            if (formatID == voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingAC3.ordinal()) {
                encoding = AudioFormat.ENCODING_AC3;
            } else if (formatID == voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingEAC3.ordinal()) {
                encoding = AudioFormat.ENCODING_E_AC3;
            } else {
                passThrough = false;
                encoding = (mSampleBits == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            }
            int channelMask = passThrough ? AudioFormat.CHANNEL_OUT_STEREO : channelMask(mChannels);
            int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, channelMask, encoding);
            int sampleBits = passThrough ? 16 : ((encoding == AudioFormat.ENCODING_PCM_8BIT) ? 8 : 16);

            if (bufferSize > 0 && !mExport) {
                try {
                    AudioAttributes.Builder attributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                        attributes.setSpatializationBehavior(mSpatialAudio
                                ? AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO
                                : AudioAttributes.SPATIALIZATION_BEHAVIOR_NEVER);
                    }
                    AudioFormat audioFormat = new AudioFormat.Builder()
                            .setSampleRate(mSampleRate)
                            .setChannelMask(channelMask)
                            .setEncoding(encoding)
                            .build();
                    mTrack = new AudioTrack(attributes.build(), audioFormat, bufferSize, AudioTrack.MODE_STREAM,
                            (mSessionID != 0) ? mSessionID : AudioManager.AUDIO_SESSION_ID_GENERATE);
                    if (mTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                        mTrack.release();
                        mTrack = null;
                    }
                } catch (IllegalArgumentException e) {
                    voLog.e(TAG, "AudioTrack not built: " + e.getMessage());
                    mTrack = null;
                }
            }
            if (bufferSize <= 0 || (mTrack == null && !mExport)) {
                voLog.e(TAG, "Audio render failed, rate " + mSampleRate + ", channels " + mChannels
                        + ", coding " + formatID);
                mFailed = true;
                mBuffer = new byte[4096];
                mListener.onAudioRenderEvent(EVENT_RENDER_FAILED, 0, 0, null);
                return;
            }

            mBuffer = new byte[bufferSize];
            mListener.onSetAudioParam(AUDIO_PARAM_RENDER_FORMAT,
                    new voOSAudioRenderFormat(mSampleRate, mChannels, sampleBits, bufferSize, encoding));
            if (mTrack != null) {
                mTrack.setStereoVolume(mLeftVolume, mRightVolume);
                mClock.setAudioTrack(mTrack).reconfig(mSampleRate, passThrough, bufferSize, mChannels);
                if (mPlaying) {
                    mClock.playAudioTrack();
                }
            }
        }
    }

    private void releaseTrack() {
        synchronized (mLock) {
            if (mTrack != null) {
                mTrack.pause();
                mTrack.flush();
                mTrack.release();
                mTrack = null;
                if (mClock != null) {
                    mClock.setAudioTrack(null);
                }
            }
        }
    }

    private static int channelMask(int channels) {
        switch (channels) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                return AudioFormat.CHANNEL_INVALID;
        }
    }
}
