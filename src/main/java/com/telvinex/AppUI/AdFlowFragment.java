/*
 * Ad-flow fragment that accepts a UI player and ignores it.
 */
package com.telvinex.AppUI;

import com.telvinex.AppPlayerCommonFeatures.UIPlayer;

public class AdFlowFragment extends AdFlowBaseFragment {

    @Override
    public void setUIPlayer(UIPlayer theUIPlayer) {
    }

}
