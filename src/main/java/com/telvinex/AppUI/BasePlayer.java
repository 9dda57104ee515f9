package com.telvinex.AppUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerDelegate;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerScaleGestureDetector;
import com.telvinex.AppPlayerCommonFeatures.CAdFlowManager;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.LocalSync.LocalSyncPlayActivity;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOOSMPSphericalVideoViewImpl;
import com.telvinex.Thumbnail.ThumbnailDisplayController;

/**
 * The launcher: the player screen. It sets up the behavior manager, the UI player with its listener
 * and the ad flow manager, plays the URL of the intent or of the URL field, shows the position on
 * the seek bar, and leads to the option, track, download, local sync and special screens. It does
 * what the behavior manager decides for the events and return codes of the player.
 */
public class BasePlayer extends FragmentActivity implements AppBehaviorManagerDelegate, View.OnClickListener {
    private static final String TAG = "@@@BasePlayer";
    private static final int POSITION_INTERVAL = 500;

    private static BasePlayer s_basePlayer = null;

    private UIPlayer mUIPlayer = null;
    private AppBehaviorManagerImpl mBehavior = null;
    private CAdFlowManager mAdFlowManager = null;
    private ApplicationLifecycleHandler mLifecycleHandler = null;
    private InputBaseFragment mInput = null;
    private View mPlayView = null;
    private View mThumbnailView = null;
    private EditText mUrlEdit = null;
    private CustomSeekBar mSeekBar = null;
    private TextView mTimeText = null;
    private APPCommonPlayerScaleGestureDetector mScaleDetector = null;
    private boolean mIsSeeking = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @return the player screen that was created last, or null once it is destroyed.
     */
    public static BasePlayer getBasePlayerInstance() {
        return s_basePlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_basePlayer = this;

        // The UI player reads the preferences in its constructor, so the context comes first.
        CommonFunc.setContext(this);
        mUIPlayer = new UIPlayer(this);
        mBehavior = new AppBehaviorManagerImpl(this, this);
        mUIPlayer.setBehavior(mBehavior);
        CommonFunc.setUIPlayer(mUIPlayer);
        mAdFlowManager = new CAdFlowManager(this, mBehavior);
        CommonFunc.setCAdFlowManager(mAdFlowManager);
        mLifecycleHandler = new ApplicationLifecycleHandler(mAdFlowManager);
        getApplication().registerActivityLifecycleCallbacks(mLifecycleHandler);
        getApplication().registerComponentCallbacks(mLifecycleHandler);
        startService(new Intent(this, LifeCycleHandlingService.class));

        setContentView(R.layout.base_player);
        mPlayView = findViewById(R.id.playView);
        mThumbnailView = findViewById(R.id.thumbnailView);
        mUrlEdit = (EditText) findViewById(R.id.etUrl);
        mSeekBar = (CustomSeekBar) findViewById(R.id.seekBar);
        mTimeText = (TextView) findViewById(R.id.tvTime);
        mInput = (InputBaseFragment) getSupportFragmentManager().findFragmentById(R.id.inputFragment);
        mInput.m_UIPlayer = mUIPlayer;
        for (int id : new int[]{R.id.btnPlay, R.id.btnPause, R.id.btnStop, R.id.btnOptions, R.id.btnTracks,
                R.id.btnDownload, R.id.btnLocalSync, R.id.btnSpecial}) {
            findViewById(id).setOnClickListener(this);
        }
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        mScaleDetector = new APPCommonPlayerScaleGestureDetector(this, VOOSMPSphericalVideoViewImpl.maxFOV, mScaleListener);
        // On the play view's parent: the GL view of a spherical video goes over the play view
        // there, and neither takes the touch, so a finger on the video area reaches the parent.
        ((View) mPlayView.getParent()).setOnTouchListener(new View.OnTouchListener() {
            private float mLastX;
            private float mLastY;

            /**
             * A one-finger drag turns the view of a spherical video, a view height for a field
             * of view, so that the picture follows the finger.
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleDetector.onTouchEvent(event);
                VOOSMPSphericalVideoViewImpl sphericalView = mUIPlayer.getSphericalVideoView();
                if (sphericalView != null && event.getPointerCount() == 1
                        && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float degreesPerPixel = sphericalView.getFOV() / Math.max(1, v.getHeight());
                    sphericalView.setTouchHeading((event.getX() - mLastX) * degreesPerPixel);
                    sphericalView.setTouchPitch((mLastY - event.getY()) * degreesPerPixel);
                }
                // The last position is the staying finger's: pointer 1 when pointer 0 lifts.
                int stays = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stays);
                mLastY = event.getY(stays);
                return true;
            }
        });

        mUIPlayer.setPlayerActivity(this);
        createPlayer();
        mAdFlowManager.setBasePlayerContext(this);
        mAdFlowManager.setAdSeekBarListener(mSeekBar);
        mAdFlowManager.setUIListener(mUIListener);
        EffectManager.getInstance(this).addUIIfNeed();
        DolbyImageView dolbyView = new DolbyImageView(this, mUIPlayer);
        if (dolbyView.isViewEnabled()) {
            ((ViewGroup) mPlayView.getParent()).addView(dolbyView);
        }

        Uri url = getIntent().getData();
        if (url != null) {
            mUrlEdit.setText(url.toString());
        }
    }

    /**
     * Creates the SDK player, or keeps it when the engine and the DRM are unchanged, and hands it
     * the listener and the play view.
     */
    private void createPlayer() {
        mUIPlayer.createPlayer(this);
        mUIPlayer.setUIListener(mUIListener);
        mUIPlayer.setPlayView(mPlayView);
    }

    /**
     * Plays the URL of the URL field with the options as they are now.
     */
    private void play() {
        mUIPlayer.stop();
        createPlayer();
        FeatureManager.getInstance(this).setupDRM(mInput);
        mUIPlayer.enableLiveStreamingDVRPosition(mUIPlayer.isEnabledDVRPositionSetting());
        mUIPlayer.setPlayerURL(getUrl());
        onProcessReturnCode("Player open", mUIPlayer.start());
    }

    /**
     * Opens the URL of the URL field for download; the downloader shows the track dialog once the
     * stream is open, and OK there starts the download.
     */
    private void download() {
        mInput.m_cDownloader = mBehavior.getDownloader(this);
        mInput.m_cDownloader.setInputUrl(getUrl());
        // The external subtitle option's file goes with the download, taken as the player takes it
        // ("0", Disabled, names no file).
        String subtitle = CommonFunc.getStringPreferenceValue(
                String.valueOf(AppBehaviorManagerImpl.OPTION_ID.OPTION_SUBTITLEURL_ID.getValue()));
        mInput.m_cDownloader.setExtStubtitleUrl(subtitle.indexOf('.') > 0 ? subtitle : "");
        onProcessReturnCode("Download open", mInput.m_cDownloader.open(getUrl(), 0, null));
    }

    private String getUrl() {
        return mUrlEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPlay) {
            play();
        } else if (id == R.id.btnPause) {
            // Pauses when playing, plays on when paused.
            onProcessReturnCode("Player pause", mUIPlayer.pause());
        } else if (id == R.id.btnStop) {
            mUIPlayer.stop();
        } else if (id == R.id.btnOptions) {
            startActivity(new Intent(this, OptionMenuActivity.class));
        } else if (id == R.id.btnTracks) {
            AssetDialog assetDialog = new AssetDialog(this);
            assetDialog.updateAssetInfo(mUIPlayer.getAssetHelper());
            assetDialog.show();
        } else if (id == R.id.btnDownload) {
            download();
        } else if (id == R.id.btnLocalSync) {
            startActivity(new Intent(this, LocalSyncPlayActivity.class)
                    .putExtra(LocalSyncPlayActivity.LOCAL_SYNC_URL, getUrl()));
        } else if (id == R.id.btnSpecial) {
            new SpecialDialog(this).show();
        }
    }

    /**
     * Does what the return-code file says for the code that the call named by desc returned.
     */
    public void onProcessReturnCode(String desc, VOOSMPType.VO_OSMP_RETURN_CODE rc) {
        mBehavior.processReturnCode(desc, rc.getValue());
    }

    /**
     * Continue-play events and codes are shown; stop-play ones stop the player first. They may come
     * from the player's thread, so the work goes to the UI thread.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE handleBehaviorEvent(final AppBehaviorManager.APP_BEHAVIOR_EVENT_ID nID,
                                                             final String strEventDescription) {
        voLog.i(TAG, "Behavior " + nID + ": " + strEventDescription);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nID == AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_STOP_PLAY) {
                    mUIPlayer.stop();
                    showMessage(R.string.msg_error, strEventDescription);
                } else if (nID == AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_CONTINUE_PLAY) {
                    showMessage(R.string.msg_warning, strEventDescription);
                }
            }
        });
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    private void showMessage(int titleId, String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(titleId).setMessage(message)
                    .setPositiveButton(R.string.str_OK, null).show();
        }
    }

    private final UIPlayer.APPUIEventListener mUIListener = new UIPlayer.APPUIEventListener() {
        @Override
        public VOOSMPType.VO_OSMP_RETURN_CODE onEvent(final UIPlayer.APP_UI_EVENT_ID id, int param1, int param2, Object updatedData) {
            if (id == UIPlayer.APP_UI_EVENT_ID.APP_UI_EVENT_OPEN_FINISHED) {
                // Seek before preview: UIPlayer starts the opened player once this returns.
                String seekPosition = mUIPlayer.getPreviousSeekValue();
                if (seekPosition != null) {
                    try {
                        mUIPlayer.seekTo(Long.parseLong(seekPosition));
                    } catch (NumberFormatException e) {
                        voLog.d(TAG, "Input invalid value.");
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (id == UIPlayer.APP_UI_EVENT_ID.APP_UI_EVENT_OPEN_FINISHED) {
                        ThumbnailDisplayController thumbnails = mUIPlayer.getThumbnailDisplayController();
                        if (thumbnails != null) {
                            thumbnails.setThumbnailView(mThumbnailView);
                        }
                    } else if (id == UIPlayer.APP_UI_EVENT_ID.APP_UI_EVENT_EARPHONE_UNPLUGGED) {
                        if (mUIPlayer.isNowPlaying()) {
                            mUIPlayer.pause();
                        }
                    } else if (id == UIPlayer.APP_UI_EVENT_ID.APP_UI_EVENT_PLAY_COMPLETE) {
                        mUIPlayer.stop();
                    }
                }
            });
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    };

    /**
     * The bar runs from the left to the right position: the duration of a file, the DVR window of a
     * live stream. A drag seeks when it ends; thumbnails follow the drag.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ThumbnailDisplayController thumbnails = mUIPlayer.getThumbnailDisplayController();
            if (thumbnails != null) {
                thumbnails.onProgressChanged(seekBar, progress, fromUser);
            }
            // Embedded thumbnails: the requester fetches the range under the finger first.
            if (mUIPlayer.getThumbnailRequester() instanceof SeekBar.OnSeekBarChangeListener) {
                ((SeekBar.OnSeekBarChangeListener) mUIPlayer.getThumbnailRequester()).onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsSeeking = true;
            ThumbnailDisplayController thumbnails = mUIPlayer.getThumbnailDisplayController();
            if (thumbnails != null) {
                thumbnails.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsSeeking = false;
            ThumbnailDisplayController thumbnails = mUIPlayer.getThumbnailDisplayController();
            if (thumbnails != null) {
                thumbnails.onStopTrackingTouch(seekBar);
            }
            mUIPlayer.seekTo(mUIPlayer.getLeftPosition() + seekBar.getProgress());
        }
    };

    private final Runnable mShowPosition = new Runnable() {
        @Override
        public void run() {
            long left = mUIPlayer.getLeftPosition();
            long length = mUIPlayer.getRightPosition() - left;
            long position = mUIPlayer.getCurrentPosition() - left;
            mSeekBar.setMax((int) length);
            if (!mIsSeeking) {
                mSeekBar.setProgress((int) position);
            }
            mTimeText.setText((mUIPlayer.getCommplayer() != null && mUIPlayer.isLiveStreaming() ? "LIVE " : "")
                    + formatTime(position) + " / " + formatTime(length));
            mHandler.postDelayed(this, POSITION_INTERVAL);
        }
    };

    private static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A pinch changes the field of view of a spherical video, within its limits.
     */
    private final APPCommonPlayerScaleGestureDetector.OnAPPCommonPlayerScaleGestureListener mScaleListener =
            new APPCommonPlayerScaleGestureDetector.OnAPPCommonPlayerScaleGestureListener() {
        @Override
        public void OnScale(APPCommonPlayerScaleGestureDetector detector) {
            VOOSMPSphericalVideoViewImpl sphericalView = mUIPlayer.getSphericalVideoView();
            if (sphericalView != null) {
                float fov = sphericalView.getFOV() + detector.getScaledFOV();
                sphericalView.setFOV(Math.max(VOOSMPSphericalVideoViewImpl.minFOV,
                        Math.min(VOOSMPSphericalVideoViewImpl.maxFOV, fov)));
            }
        }
    };

    /**
     * Playback that was opened resumes here; it is suspended while the screen is not in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdFlowManager.onResume(this);
        if (mUIPlayer.getPlayerURL() != null) {
            mUIPlayer.resume(mPlayView);
        }
        mHandler.post(mShowPosition);
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mShowPosition);
        if (mUIPlayer.getPlayerURL() != null) {
            mUIPlayer.suspend();
        }
        mAdFlowManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mAdFlowManager.onStop();
        super.onStop();
    }

    /**
     * The player goes with the screen. When the app is left, its other screens close and the
     * service stops.
     */
    @Override
    protected void onDestroy() {
        CommonFunc.destroyPlayer(this);
        mAdFlowManager.unInit();
        getApplication().unregisterActivityLifecycleCallbacks(mLifecycleHandler);
        getApplication().unregisterComponentCallbacks(mLifecycleHandler);
        if (isFinishing()) {
            sendBroadcast(new Intent(CommonFunc.ACTION_EXIT));
            stopService(new Intent(this, LifeCycleHandlingService.class));
        }
        if (s_basePlayer == this) {
            s_basePlayer = null;
        }
        super.onDestroy();
    }
}
