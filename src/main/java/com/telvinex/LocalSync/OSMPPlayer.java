/*
 * Wraps a native media player engine behind simple playback calls and turns its callbacks into
 * LocalSyncPlayerState changes. The constructor creates and initializes the engine, then registers
 * MyVOCommonPlayerListener as its only event listener. That listener runs internal steps first,
 * such as starting playback once an async open succeeds or stopping and closing when playback
 * completes, and then forwards each event to the wrappers built by addListener. Those wrappers map
 * events to states and record the latest one in mLocalSyncPlayerState. The expected order is
 * setUrl, then prepare; after release, mPlayer is null and the null-guarded methods do nothing or
 * return 0 or false.
 */
package com.telvinex.LocalSync;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.ArrayList;
import java.util.List;

public class OSMPPlayer {
    private static final String TAG = "OSMPPlayer";
    /**
     * Shared by every wrapper from addListener, so it holds whichever state was mapped last; it
     * stays null until a mapped event arrives.
     */
    private LocalSyncPlayerState mLocalSyncPlayerState;
    private Context mContext;
    private VOCommonPlayer mPlayer;

    /**
     * Source read by prepare; only written through setUrl.
     */
    private String  mUrl;

    /**
     * Filled by addListener; MyVOCommonPlayerListener calls these in insertion order for every
     * engine event and sync event.
     */
    private List<VOCommonPlayerListener> mVOCommonPlayerListeners;


    public OSMPPlayer(Context context) {
        mContext = context;

        mPlayer = new VOCommonPlayerImpl();
        mVOCommonPlayerListeners = new ArrayList<VOCommonPlayerListener>();

        String apkPath = LocalSyncFileUtil.getUserNativeLibPath(mContext);
        String cfgPath = LocalSyncFileUtil.getUserPath(mContext) + "/";

        VO_OSMP_PLAYER_ENGINE eEngineType = VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
        VOOSMPInitParam init = new VOOSMPInitParam();
        init.setContext(mContext);
        init.setLibraryPath(apkPath);
        // The engine loads its native code from the user native library path; the result decides
        // whether capability and license setup run.
        VO_OSMP_RETURN_CODE nRet = mPlayer.init(eEngineType, init);
        // Registered whether or not init succeeded, so engine events reach the forwarding listener
        // in both cases.
        mPlayer.setOnEventListener(new MyVOCommonPlayerListener());
        if(nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            Log.v(TAG, "MediaPlayer is created.");

            // The asset is copied into the user directory first because the engine is given a file
            // path; cfgPath already ends in a slash, so the path is the user path followed by
            // "/cap.xml".
            LocalSyncFileUtil.copyFile(mContext, "cap.xml", "cap.xml");
            String capFile = cfgPath + "cap.xml";
            mPlayer.setDeviceCapabilityByFile(capFile);

            // The license is passed as raw bytes read from the asset, not as a path.
            byte[] licenseContent = LocalSyncFileUtil.readAsset(mContext, "voVidDec.dat");
            mPlayer.setLicenseContent(licenseContent);

            // disable DVR position for live streams.
            mPlayer.enableLiveStreamingDVRPosition(false);

        } else {
            // On init failure the error code is only logged; mPlayer stays non-null, so later
            // calls still reach the engine.
            onError(mPlayer, nRet.getValue(), 0);
        }
    }

    public void setView(View view) {
        if (mPlayer != null)
            mPlayer.setView(view);
    }

    public void setSurface(Surface surface) {
        if (mPlayer != null)
            mPlayer.setSurface(surface);
    }

    public VOCommonPlayer getPlayer() {
        return mPlayer;
    }


    /**
     * Each call adds one wrapper. Start-buffer events map to BUFFERING, stop-buffer events to
     * PLAYING, and play-complete to ENDED. Play-state changes map paused, playing and stopped to
     * PAUSE, PLAYING and IDLE. Any other event or state leaves the stored state unchanged. The
     * listener is notified before the field is updated.
     */
    public void addListener(final LocalSyncPlayerEventListener listener) {
        mVOCommonPlayerListeners.add(new VOCommonPlayerListener() {
            @Override
            public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2,
                    Object obj) {
                switch (nID) {
                    case VO_OSMP_CB_AUDIO_START_BUFFER:
                    case VO_OSMP_CB_VIDEO_START_BUFFER:
                        listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_BUFFERING);
                        mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_BUFFERING;
                        break;

                    case VO_OSMP_CB_PLAY_COMPLETE:
                        listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_ENDED);
                        mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_ENDED;
                        break;

                    case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                    case VO_OSMP_CB_AUDIO_STOP_BUFFER:
                        listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_PLAYING);
                        mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_PLAYING;
                        break;

                    case VO_OSMP_CB_PLAYSTATE_CHANGED:
                        // For this event nParam1 carries the new engine state, so it is compared
                        // against each state's int value; for example, the paused value yields
                        // PAUSE.
                        if (VO_OSMP_STATE.VO_OSMP_STATE_DESTROYED.getValue() == nParam1) {

                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED.getValue() == nParam1) {

                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_MAX.getValue() == nParam1) {

                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_OPENED.getValue() == nParam1) {

                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_OPENING.getValue() == nParam1) {

                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_PAUSED.getValue() == nParam1) {
                            listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_PAUSE);
                            mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_PAUSE;
                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue() == nParam1){
                            listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_PLAYING);
                            mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_PLAYING;
                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_STOPPED.getValue() == nParam1) {
                            listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_IDLE);
                            mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_IDLE;
                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED.getValue() == nParam1) {

                        } else if(VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED.getValue() == nParam1) {

                        }
                        break;

                    // The event id's own value is used as the error code, because a license
                    // failure carries no separate return code.
                    case VO_OSMP_CB_LICENSE_FAIL:
                        onError(mPlayer, nID.getValue(), 0);
                        break;
                    default:
                        break;
                }

                // The wrapper returns success for every event, including ones it ignores.
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }

            @Override
            public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1,
                    int nParam2, Object obj) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        });
    }

    public void prepare() {
        VO_OSMP_SRC_FORMAT nSourceFormat = VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
        VO_OSMP_SRC_FLAG eSourceFlag = VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
        VOOSMPOpenParam sourceOpenParam = new VOOSMPOpenParam();
        // The two software decoder values are ORed into one bit mask, so both audio and video use
        // software decoding.
        sourceOpenParam.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());

        // The async flag means a success here only says the open was accepted; the outcome arrives
        // later as OPEN_FINISHED, and the internal listener then calls start.
        VO_OSMP_RETURN_CODE nRet = mPlayer.open(mUrl, eSourceFlag, nSourceFormat, sourceOpenParam);

        if (nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            Log.v(TAG, "MediaPlayer is Opened (Async Open).");

        } else {
            onError(mPlayer, nRet.getValue(), 0);
        }
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.setPosition(position);
        }
    }

    public void setSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setAudioPlaybackSpeed(speed);
        }
    }

    /**
     * Stop is followed by close, the same pair the internal listener runs when playback completes.
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.close();

        }
    }

    /**
     * destroy() runs on a new thread so the caller does not block; mPlayer is cleared before
     * that thread starts, so the other methods see null at once.
     */
    public void release() {
        if (mPlayer != null) {
            // The local copy keeps the engine reachable for the background thread after the field
            // is cleared.
            final VOCommonPlayer player = mPlayer;
            mPlayer = null;
            new Thread() {
                @Override
                public void run() {
                    player.destroy();
                }
            }.start();

        }
    }

    public boolean isLive() {
        if (mPlayer != null) {
            return mPlayer.isLiveStreaming();
        } else {
            return false;
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return (mPlayer.getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
        } else {
            return false;
        }
    }

    public long getLeftPosition() {
        if (mPlayer != null) {
            return mPlayer.getMinPosition();
        } else {
            return 0;
        }
    }

    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getPosition();
        } else {
            return 0;
        }
    }

    /**
     * The right edge of the playable range is the maximum live position for live streams and the
     * duration otherwise; getLeftPosition gives the left edge.
     */
    public long getRightPosition() {
        if (mPlayer != null) {
            if(isLive()) {
                return mPlayer.getMaxPosition();
            } else {
                return mPlayer.getDuration();
            }
        } else {
            return 0;
        }
    }

    /**
     * Live streams report the presentation timestamp; otherwise the value equals
     * getCurrentPosition.
     */
    public long getPTSPosition() {
        if (mPlayer != null) {
            if(mPlayer.isLiveStreaming()) {
                return mPlayer.getPTSPosition();
            } else {
                return mPlayer.getPosition();
            }
        } else {
            return 0;
        }
    }

    public void setUrl(String url) {
        // After release the new address is dropped silently, so mUrl keeps its old value.
        if (mPlayer == null) {
            return;
        }
        mUrl = url;
    }

    /**
     * Returns null if no listener was added, because only the addListener wrappers write this
     * field.
     */
    public LocalSyncPlayerState getPlayerState() {
        return mLocalSyncPlayerState;
    }

    public void onSurfaceChanged() {
        if (mPlayer != null) {
            mPlayer.setSurfaceChangeFinished();
        }
    }

    public void suspend(boolean keepAudio) {
        if (mPlayer != null) {
            mPlayer.suspend(keepAudio);
        }
    }

    public void resume(Object view) {
        if (mPlayer != null) {
            mPlayer.resume(view);
        }
    }


    /**
     * Only logs the codes and returns true; no listener is told, so callers see no state change on
     * an error.
     */
    public boolean onError(VOCommonPlayer mp, int what, int extra) {
        Log.v(TAG, "Error message, what is " + what + " extra is " + extra);
        return true;
    }

    /**
     * The single listener registered on the engine; it does the internal handling and then fans
     * each event out to mVOCommonPlayerListeners.
     */
    private class MyVOCommonPlayerListener implements VOCommonPlayerListener {

        @Override
        public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2,
                Object obj) {
            // After release() events still queued reach the listeners but no longer the player.
            if (mPlayer != null && nID == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE) {
                mPlayer.stop();
                mPlayer.close();
            } else if (mPlayer != null && nID == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED) {
                Log.v("VOCommonPlayerListener", "Async Open Finished...");
                // For OPEN_FINISHED, nParam1 holds the open's return code; only a success value
                // leads to start, so playback begins without an explicit play call.
                if (nParam1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                    Log.v("VOCommonPlayerListener", "MediaPlayer is opened (async open).");
                    VO_OSMP_RETURN_CODE nRet = mPlayer.start();
                    if(nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                        Log.v("VOCommonPlayerListener", "MediaPlayer run.");
                    } else {
                        onError(mPlayer, nRet.getValue(), 0);
                    }
                } else {
                    onError(mPlayer, nParam1, 0);
                }
            }
            // Forwarding comes after the internal handling, so on PLAY_COMPLETE the wrappers see
            // the event after stop and close were already issued. The size is re-read each pass,
            // so a listener added during dispatch is also called.
            for (int j = 0; j < mVOCommonPlayerListeners.size(); j++) {
                mVOCommonPlayerListeners.get(j).onVOEvent(nID, nParam1, nParam2, obj);
            }
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        @Override
        public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1,
                int nParam2, Object obj) {
            // Sync events get no internal handling; the wrappers from addListener ignore them and
            // return success.
            for (int j = 0; j < mVOCommonPlayerListeners.size(); j++) {
                mVOCommonPlayerListeners.get(j).onVOSyncEvent(nID, nParam1, nParam2, obj);
            }
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    }

}
