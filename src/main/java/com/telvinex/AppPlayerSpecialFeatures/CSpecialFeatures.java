package com.telvinex.AppPlayerSpecialFeatures;

import com.telvinex.AppPlayerCommonFeatures.UIPlayer;

/**
 * The special features of a UI player. This version has none beyond the common ones, so it only
 * keeps the player it belongs to.
 */
public class CSpecialFeatures {
    private final UIPlayer m_uiPlayer;

    public CSpecialFeatures(UIPlayer uiPlayer) {
        m_uiPlayer = uiPlayer;
    }
}
