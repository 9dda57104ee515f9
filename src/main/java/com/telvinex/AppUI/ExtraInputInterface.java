package com.telvinex.AppUI;

import android.content.Context;
import android.view.View;

/**
 * Extra inputs that a package adds to the input screen.
 */
public interface ExtraInputInterface {
    /**
     * Adds the package's input views to the root view of the input screen.
     */
    void appendView(Context context, View rootView);
}
