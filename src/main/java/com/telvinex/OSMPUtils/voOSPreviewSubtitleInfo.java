package com.telvinex.OSMPUtils;

import android.view.View;

/**
 * What a subtitle preview is drawn over: the view whose parent layout takes the preview.
 */
public class voOSPreviewSubtitleInfo {
    private View mView;

    public voOSPreviewSubtitleInfo(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
