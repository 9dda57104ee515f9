/*
 * The no-DRM option, whose shared instance DRMFactory returns for a null type or its own type
 * without needing registration. It has no input fields, and its setupDRM leaves the player and the
 * downloader untouched.
 */
package com.telvinex.AppUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.OSMPPlayer.VOCommonPlayer;

public class DRMNone extends DRMBase {

    /**
     * DRMFactory matches this instance by getType, not by identity.
     */
    static final DRMNone DRM_INSTANCE = new DRMNone();

    @Override
    public String getType() {
        return this.getClass().getCanonicalName();
    }

    @Override
    public String getReadableType() {
        return "None";
    }

    @Override
    public View createInputView(Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.input_drm_no_input, container, false);
    }

    @Override
    public void setupDRM(Context context, VOCommonPlayer sdkPlayer, CDownloaderBase cDownloader) {

    }
}
