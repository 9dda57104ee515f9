/*
 * A seek bar that draws vertical cue markers over its progress track and reports D-pad left/right
 * presses as start and stop tracking callbacks. The ad-flow manager feeds it through the
 * AdSeekBarListener methods: setAdCuePoints, setMinTime and setMaxTime only store values, and the
 * next onDraw maps them linearly onto the track width. Setting the change listener also keeps a
 * reference to it so the key handlers can call it.
 */
package com.telvinex.AppUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.telvinex.AppPlayerCommonFeatures.CAdFlowManager;

public class CustomSeekBar extends SeekBar implements CAdFlowManager.AdSeekBarListener {
    private static final String TAG = "CustomSeekBar";

    private static final int PAINT_STROKE_WIDTH = 5;

    private Paint mPaint;
    private static final int PAINT_COLOR = Color.parseColor("#A9A9F5");

    /**
     * Cue times in the same units as mMinTime and mMaxTime; a value that rounds to -1 marks a
     * post-roll and is drawn at the track end.
     */
    private float[] mCuePoints;
    private long mMinTime;
    private long mMaxTime;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        init();
    }

    public CustomSeekBar(Context context) {
        super(context);
        mPaint = new Paint();
        init();
    }

    void init() {
        mPaint.setColor(PAINT_COLOR);
        mPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progressBarWidth = getProgressDrawable().getBounds().width();
        // Half the gap between canvas and track width is used as the track's left edge, so markers
        // line up with a track centred on the canvas.
        int progressBarOffsetToCanvas = (canvas.getWidth() - progressBarWidth) / 2;
        long adDuration = mMaxTime - mMinTime;

        // Nothing is drawn until cue points are set and max exceeds min, which also keeps the
        // division below from dividing by zero.
        if (mCuePoints != null && adDuration > 0) {
            for (float item : mCuePoints) {
                // A cue outside [min, max] that is not -1 is skipped.
                if (item >= mMinTime && item <= mMaxTime) {
                    // Example: min 0, max 60000 and cue 15000 give rate 0.25; with a 400 px track
                    // and a 20 px offset the line is drawn at x = 120.
                    double adRate = (item - mMinTime) / (double) adDuration;
                    int drawPos = (int) (progressBarWidth * adRate) + progressBarOffsetToCanvas;
                    canvas.drawLine(drawPos, 0, drawPos, getHeight(), mPaint);
                } else if (Math.round(item) == -1) {
                    // post-roll, will draw it on progress end
                    int drawPos = progressBarWidth + progressBarOffsetToCanvas;
                    canvas.drawLine(drawPos, 0, drawPos, getHeight(), mPaint);
                }
            }
        }
    }

    @Override
    public void setAdCuePoints(float[] times) {
        mCuePoints = times;
    }

    @Override
    public void setMaxTime(long duration) {
        mMaxTime = duration;
    }

    @Override
    public void setMinTime(long value) {
        mMinTime = value;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        // Kept so onKeyDown and onKeyUp can call the same listener that SeekBar uses.
        this.mOnSeekBarChangeListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mOnSeekBarChangeListener != null) {
            // A D-pad seek is reported as the start of a drag, so the listener handles key seeking
            // like touch seeking. The key then still goes to SeekBar, which moves the progress. A
            // held key repeats onKeyDown, so the start callback can fire several times before a
            // single stop.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mOnSeekBarChangeListener.onStartTrackingTouch(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mOnSeekBarChangeListener != null) {
            // Closes the drag that onKeyDown opened for the same keys.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mOnSeekBarChangeListener.onStopTrackingTouch(this);
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
