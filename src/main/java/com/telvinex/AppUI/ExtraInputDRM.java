/*
 * DRM extra-input hook that adds no views to the given root and only logs that there are none.
 */
package com.telvinex.AppUI;

import android.content.Context;
import android.view.View;

import com.telvinex.AppPlayerCommonFeatures.voLog;

public class ExtraInputDRM implements ExtraInputInterface {
    private static final String TAG = "@@@ExtraInputDRM";
    @Override
    public void appendView(Context context, View rootView) {
        voLog.i(TAG, "There's no extra input in this package.");
    }
}
