/*
 * Sizes a TextureView to the video's pixel size. The width and height of every layout params set
 * on it are kept as that size. While both are positive, measuring returns exactly that size and
 * ignores the parent's constraints. Otherwise the usual default sizing applies.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

///Force render size to video's actual size.
public class voTextureView extends TextureView {
    private static final String TAG = "voTextureView.java";
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    public voTextureView(Context context) {
        super(context);
    }

    public voTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public voTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // MATCH_PARENT and WRAP_CONTENT are negative, so params using them keep the default
        // measuring path below.
        mVideoWidth = params.width;
        mVideoHeight = params.height;
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With an UNSPECIFIED spec getDefaultSize returns the stored size; with AT_MOST or EXACTLY
        // it returns the spec's size.
        int w = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int h = getDefaultSize(mVideoHeight, heightMeasureSpec);

        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // Adjust according to actual pixel size.
            setMeasuredDimension(mVideoWidth, mVideoHeight);
        } else {
            setMeasuredDimension(w, h);
        }
    }
}
