package com.telvinex.AppPlayerSpecialFeatures;

import com.telvinex.AppPlayerCommonFeatures.UIPlayer;

/**
 * The special features of a UI player. This version has none beyond the common ones.
 */
public class CSpecialFeatures {

    public CSpecialFeatures(UIPlayer uiPlayer) {
    }
}
