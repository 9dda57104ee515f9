/*
 * Plays a player's video on an inflated SurfaceView and lays play/pause buttons, a seek bar and
 * three time labels over it. The labels cover a range bounded by the player's left and right
 * positions, and seek bar progress is treated as a percentage of that range. One inner
 * ComponentListener receives button clicks, surface lifecycle callbacks and player state changes,
 * and forwards them to the OSMPPlayer given to setPlayer and to an optional OnClickItemListener. A
 * state change updates button and overlay visibility through a main-looper Handler and restarts a
 * progress refresh that reposts itself every half second while the player is playing. Taps on the
 * view toggle the control bar.
 */
package com.telvinex.LocalSync;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvinex.AppUI.R;

import java.util.Formatter;
import java.util.Locale;

public class LocalSyncPlayerView extends FrameLayout {


    /**
     * Notified after the view has already passed the matching play, pause or seek call to the
     * player.
     */
    public interface OnClickItemListener {
        void onPlay();
        void onPause();
        void onSeek(long seekTime);
    }

    private static final int PROGRESS_UPDATE_INTERVAL_MS = 500;

    private Context mContext;

    private ComponentListener mComponentListener;
    private SurfaceView mSurfaceView;
    private ProgressBar mPlayerViewBuffering;
    private View mShelterView;
    private RelativeLayout mPlayerControl;
    private LinearLayout mPlayerControlViewContainer;
    private ImageButton mBtnPlay, mBtnPause;
    private SeekBar mSeekBar;
    private TextView mTxtLeftPosition, mTxtCurrentPosition, mTxtRightPosition;
    private final StringBuilder mFormatBuilder;
    private final Formatter mFormatter;
    /**
     * Set on ACTION_DOWN so that a later ACTION_UP counts as a tap.
     */
    private boolean isTouching;
    private boolean isSurfaceCreated;
    /**
     * True while the user drags the seek bar, which stops updateProgress from overwriting the
     * current-time label with the player position.
     */
    private boolean isScrubbing;
    /**
     * Posted again by updateProgress itself, which forms the refresh loop. It is kept as one
     * instance so that removeCallbacks can cancel pending runs.
     */
    private final Runnable mUpdateProgressAction;

    private OSMPPlayer mPlayer;
    /**
     * Bound to the context's main looper and set to null by checkMemoryLeak.
     */
    private Handler mHandler;
    private OnClickItemListener onClickItemListener;


    public LocalSyncPlayerView(Context context) {
        this(context, null);
    }

    public LocalSyncPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalSyncPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Views must be inflated first because every step below uses them. addSurfaceCallback must
        // come before the button listeners because it creates mComponentListener, which would
        // otherwise still be null there.
        initView(context);
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        addSurfaceCallback(); // Handle Surface callback

        // The controls and the shelter start hidden until a playing, ended or idle state arrives.
        mPlayerControlViewContainer.setVisibility(View.GONE);
        mBtnPlay.setOnClickListener(mComponentListener);
        mBtnPause.setOnClickListener(mComponentListener);

        mShelterView.setVisibility(View.GONE);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mUpdateProgressAction = new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        };

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the current-time label previews the target; the player is
                // not sought until the finger lifts. Example: left 10000, right 70000 and progress
                // 25 give 10000 + 0.25 * 60000 = 25000. A zero-length range skips the preview and
                // leaves the label as it was.
                if (fromUser && mPlayer != null) {
                    long leftPosition = mPlayer.getLeftPosition();
                    long rightPosition = mPlayer.getRightPosition();
                    long duration = rightPosition - leftPosition;
                    if (duration != 0) {
                        long seekTime = leftPosition + (long) ((progress / 100f) * duration);
                        mTxtCurrentPosition.setText(LocalSyncPlayerUtil.getStringForTime(mFormatBuilder, mFormatter, seekTime));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isScrubbing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks on release, refreshes the labels and the bar at once, then reports the
                // same target time to the listener. There is no zero-length check here, so a zero
                // duration seeks to the left position.
                isScrubbing = false;
                if (mPlayer != null) {
                    long leftPosition = mPlayer.getLeftPosition();
                    long rightPosition = mPlayer.getRightPosition();
                    long duration = rightPosition - leftPosition;
                    long seekTime = leftPosition + (long) ((seekBar.getProgress() / 100f) * duration);
                    mPlayer.seekTo(seekTime);
                    updateProgress();
                    if (onClickItemListener != null) {
                        onClickItemListener.onSeek(seekTime);
                    }
                }
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is consumed so the view keeps receiving the gesture. An ACTION_UP that
        // follows it is treated as a tap and routed through performClick, and any other action
        // returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (isTouching) {
                    isTouching = false;
                    performClick();
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return toggleControllerVisibility();
    }

    public boolean isSurfaceCreated() {
        return isSurfaceCreated;
    }

    /**
     * Each call makes a new ComponentListener and registers only that instance with the holder;
     * the buttons and the player keep the instance they were given earlier. The holder is asked
     * for a 32-bit RGBA surface.
     */
    public void addSurfaceCallback(){
        mComponentListener = new ComponentListener();
        mSurfaceView.getHolder().addCallback(mComponentListener);
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    public void removeSurfaceCallback() {
        mSurfaceView.getHolder().removeCallback(mComponentListener);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.local_sync_player_view, this);

        mSurfaceView = findViewById(R.id.surface_view);
        mPlayerViewBuffering = findViewById(R.id.player_view_buffering);
        mShelterView = findViewById(R.id.shelter_view);
        mPlayerControl = findViewById(R.id.player_control);
        mPlayerControlViewContainer = findViewById(R.id.player_control_view_container);
        mBtnPlay = findViewById(R.id.btn_play);
        mBtnPause = findViewById(R.id.btn_pause);
        mSeekBar = findViewById(R.id.seek_bar);
        mTxtLeftPosition = findViewById(R.id.txt_left_position);
        mTxtCurrentPosition = findViewById(R.id.txt_current_position);
        mTxtRightPosition = findViewById(R.id.txt_right_position);
    }

    public SurfaceView getSurfaceView(){ return mSurfaceView; }

    /**
     * Refreshes the range labels, the current-time label unless the user is scrubbing, and the bar
     * as a percentage of the range. Example: left 10000, current 40000 and right 70000 give
     * position 30000 of 60000, so progress 50. Any pending refresh is removed before a new one is
     * posted, so only one loop runs. The loop stops once the player is not playing, and a
     * zero-length range schedules nothing.
     */
    private void updateProgress() {
        if (mPlayer == null) return ;

        long leftPosition = mPlayer.getLeftPosition();
        long currentPosition = mPlayer.getCurrentPosition();
        long rightPosition = mPlayer.getRightPosition();
        mTxtLeftPosition.setText(LocalSyncPlayerUtil.getStringForTime(mFormatBuilder, mFormatter, leftPosition));
        mTxtRightPosition.setText(LocalSyncPlayerUtil.getStringForTime(mFormatBuilder, mFormatter, rightPosition));
        if (!isScrubbing) {
            mTxtCurrentPosition.setText(LocalSyncPlayerUtil.getStringForTime(mFormatBuilder, mFormatter, currentPosition));
        }
        long duration = rightPosition - leftPosition;
        long position = currentPosition - leftPosition;
        if (duration != 0) {
            mSeekBar.setProgress((int) (((float) position / (float) duration) * 100));
            removeCallbacks(mUpdateProgressAction);
            if (mPlayer.isPlaying()) {
                postDelayed(mUpdateProgressAction, PROGRESS_UPDATE_INTERVAL_MS);
            }
        }
    }

    /**
     * The player must be non-null. Attaching does not bind the surface, which happens in
     * surfaceCreated, so a caller attaching after the surface exists can check isSurfaceCreated.
     */
    public void setPlayer(OSMPPlayer player){
        mPlayer = player;
        mPlayer.addListener(mComponentListener);
    }

    public void showController() {
        mPlayerControl.setVisibility(VISIBLE);
    }

    public void hideController() {
        mPlayerControl.setVisibility(INVISIBLE);
    }

    /**
     * Only INVISIBLE counts as hidden, so a GONE control bar is made INVISIBLE by the first tap.
     */
    private boolean toggleControllerVisibility(){
        if (mPlayerControl.getVisibility() == INVISIBLE) {
            showController();
        } else {
            hideController();
        }
        return true;
    }

    /**
     * Returns early once checkMemoryLeak has cleared the handler. The view changes are posted to
     * the main-looper handler so they run on the UI thread. Playing removes the shelter and
     * reveals the controls; ended and idle cover the video with the shelter and hide the controls;
     * buffering shows the spinner. Pause and any other state only reset the buttons and the
     * spinner.
     */
    private void updatePlayPauseState(final LocalSyncPlayerState state) {
        if (checkMemoryLeak()) return;

        if (mHandler == null) return ;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case COMBO_STATE_BUFFERING:
                        Log.d("PlaybackState", "buffering");
                        mBtnPlay.setVisibility(VISIBLE);
                        mBtnPause.setVisibility(GONE);
                        mPlayerViewBuffering.setVisibility(VISIBLE);
                        break;

                    case COMBO_STATE_PLAYING:
                        Log.d("PlaybackState", "playing");
                        mBtnPlay.setVisibility(GONE);
                        mBtnPause.setVisibility(VISIBLE);
                        mPlayerViewBuffering.setVisibility(GONE);
                        mShelterView.setVisibility(GONE);
                        mPlayerControlViewContainer.setVisibility(VISIBLE);
                        // With no player attached, the label falls back to time 0.
                        mTxtRightPosition.setText(LocalSyncPlayerUtil.getStringForTime(mFormatBuilder, mFormatter, mPlayer == null ? 0 : mPlayer.getRightPosition()));
                        break;

                    case COMBO_STATE_PAUSE:
                        Log.d("PlaybackState", "pause");
                        mBtnPlay.setVisibility(VISIBLE);
                        mBtnPause.setVisibility(GONE);
                        mPlayerViewBuffering.setVisibility(GONE);
                        break;

                    case COMBO_STATE_ENDED:
                        Log.d("PlaybackState", "ended");
                        mBtnPlay.setVisibility(VISIBLE);
                        mBtnPause.setVisibility(GONE);
                        mPlayerViewBuffering.setVisibility(GONE);
                        mShelterView.setVisibility(VISIBLE);
                        mPlayerControlViewContainer.setVisibility(GONE);
                        break;

                    case COMBO_STATE_IDLE:
                        Log.d("PlaybackState", "idle");
                        mBtnPlay.setVisibility(VISIBLE);
                        mBtnPause.setVisibility(GONE);
                        mPlayerViewBuffering.setVisibility(GONE);
                        mShelterView.setVisibility(VISIBLE);
                        mPlayerControlViewContainer.setVisibility(GONE);
                        break;

                    default:
                        mBtnPlay.setVisibility(VISIBLE);
                        mBtnPause.setVisibility(GONE);
                        mPlayerViewBuffering.setVisibility(GONE);
                        break;
                }
            }
        });
    }
    private final class ComponentListener implements View.OnClickListener, SurfaceHolder.Callback, LocalSyncPlayerEventListener {

        @Override
        public void onClick(View view) {
            // Clicks do nothing until a player is attached. Once one is, the player is driven
            // first and the listener is notified after.
            if (mPlayer == null) {
                return;
            }

            if (mBtnPlay == view) {
                mPlayer.play();
                if (onClickItemListener != null) {
                    onClickItemListener.onPlay();
                }
            } else if (mBtnPause == view) {
                mPlayer.pause();
                if (onClickItemListener != null) {
                    onClickItemListener.onPause();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // The flag backs isSurfaceCreated. The surface is bound to the player here only when a
            // player is already attached.
            isSurfaceCreated = true;
            if (mPlayer != null) {
                mPlayer.setView(mSurfaceView);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (mPlayer != null) {
                mPlayer.onSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Only the flag changes; the player is not told to release the view.
            isSurfaceCreated = false;
        }


        @Override
        public void onPlaybackStateChanged(LocalSyncPlayerState state) {
            updatePlayPauseState(state);
            // Posted like the state update, so views and the formatter are used on the main
            // thread only.
            post(mUpdateProgressAction);
        }
    }

    /**
     * Returns true when the context is a destroyed Activity on API 17 and up, or an Activity that
     * is finishing or changing configuration on older releases; a non-Activity context returns
     * false. On true it drops all pending handler work and clears the handler and the context.
     * Later calls then return false, and updatePlayPauseState stops at its null-handler check.
     */
    public boolean checkMemoryLeak(){
        boolean targetActivityAlive = false;
        if (mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                targetActivityAlive = activity.isDestroyed();
            } else {
                targetActivityAlive = (activity.isChangingConfigurations() || activity.isFinishing());
            }
        }
        if(targetActivityAlive){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            mContext = null;
        }
        return targetActivityAlive;
    }

    /**
     * Optional; passing null stops the play, pause and seek notifications.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
