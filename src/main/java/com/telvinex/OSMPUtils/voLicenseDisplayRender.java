/*
 * Draws licence output over the video. drawString sets a message and drawIcon turns on the demo
 * mark; both store the video size and request a redraw, as onScreenOrVideoSizeChanged does. clean
 * hides both and clears the demo flag, which is only stored and read back and never drawn.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A transparent layer over the video that shows what the licence asks to show: a message in the
 * middle of the video area, or the demo mark in its top right corner. The video area is taken as
 * centred in this view.
 */
public class voLicenseDisplayRender extends View {
    private static final String DEMO_MARK = "DEMO";

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint();
    private String mText = null;
    private boolean mShowIcon = false;
    private boolean mDemoFlag = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    public voLicenseDisplayRender(Context context) {
        super(context);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        mMarkPaint.setColor(0xA0C00000);
    }

    public void drawString(String text, int videoWidth, int videoHeight) {
        mText = text;
        setVideoSize(videoWidth, videoHeight);
    }

    public void drawIcon(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        mShowIcon = true;
        setVideoSize(videoWidth, videoHeight);
    }

    public void setDemoFlag(boolean demo) {
        mDemoFlag = demo;
    }

    public boolean getDemoFlag() {
        return mDemoFlag;
    }

    /**
     * Redraws what is shown for the new video area.
     */
    public void onScreenOrVideoSizeChanged(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        setVideoSize(videoWidth, videoHeight);
    }

    /**
     * Shows nothing any more.
     */
    public void clean() {
        mText = null;
        mShowIcon = false;
        mDemoFlag = false;
        invalidate();
    }

    private void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A video size of 0 or less falls back to this view's size, so the message is centred in
        // the whole view.
        int w = (mVideoWidth > 0) ? mVideoWidth : getWidth();
        int h = (mVideoHeight > 0) ? mVideoHeight : getHeight();
        // For a 1280x720 video in a 1920x1080 view, left is 320 and top is 180.
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        // The text height is a twentieth of the video height but not below 12: 720 gives 36, and
        // 200 gives 12.
        float textSize = Math.max(h / 20f, 12f);
        mTextPaint.setTextSize(textSize);

        if (mText != null && mText.length() > 0) {
            // drawText places the baseline, so a third of the text size is added to bring the
            // glyphs near the vertical middle.
            canvas.drawText(mText, left + w / 2f, top + h / 2f + textSize / 3, mTextPaint);
        }
        if (mShowIcon) {
            // The mark box is the word's width plus one text size of padding, half on each side,
            // and 1.6 text sizes high, set in from the top and right edges by half a text size.
            float markWidth = mTextPaint.measureText(DEMO_MARK) + textSize;
            float markHeight = textSize * 1.6f;
            float right = left + w - textSize / 2;
            float markTop = top + textSize / 2;
            canvas.drawRect(right - markWidth, markTop, right, markTop + markHeight, mMarkPaint);
            canvas.drawText(DEMO_MARK, right - markWidth / 2, markTop + markHeight / 2 + textSize / 3, mTextPaint);
        }
    }
}
