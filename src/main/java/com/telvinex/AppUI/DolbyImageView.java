package com.telvinex.AppUI;

import android.content.Context;
import android.widget.ImageView;

import com.telvinex.AppPlayerCommonFeatures.UIPlayer;

/**
 * This class is sample UI element for Dolby UI
 * Sample UI can add Dolby logo to video screen
 */
public class DolbyImageView extends ImageView {
    // this flag identifies that you interested to use this view
    private boolean mViewEnable = false;

    // the constructor of UI component
    public DolbyImageView(Context context, UIPlayer player) {
        super(context);
    }

    // this method is used to determine that view is available for display and should be inserted into control
    public boolean isViewEnabled() {
        // The flag starts false and no code here sets it, so this always returns false.
        return mViewEnable;
    }
}
