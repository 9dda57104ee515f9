package com.telvinex.OSMPUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The player's SurfaceView. It measures to the size its layout params ask for, and shows or
 * hides the related second TextureView, which stands in for it during a surface switch, with
 * itself.
 */
public class voSurfaceView extends SurfaceView {
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private View mRelevanceView = null;

    public voSurfaceView(Context context) {
        super(context);
    }

    public voSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public voSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addRelevanceTextureView(View view) {
        mRelevanceView = view;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        mVideoWidth = params.width;
        mVideoHeight = params.height;
        super.setLayoutParams(params);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mRelevanceView != null) {
            mRelevanceView.setVisibility(visibility);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Like voTextureView: a positive size in both params wins over the measure spec.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            setMeasuredDimension(mVideoWidth, mVideoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
