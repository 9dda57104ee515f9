/*
 * Base for each selectable DRM option. Subclasses supply a type key, a display name, an input view
 * and a setupDRM step, and may override the other hooks, whose defaults return null, true or do
 * nothing. select() records the option's type as the factory's current type, so FeatureManager's
 * later calls reach this option through DRMFactory.getDRM().
 */
package com.telvinex.AppUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;

abstract class DRMBase {
    private static final String TAG = "@@@DRMBase";
    protected final static int DEFAULT_TIMEOUT = 120;

    /**
     * DRMFactory matches options by this key, so it must differ between registered options.
     */
    abstract String getType();

    abstract String getReadableType();

    abstract View createInputView(Context context, LayoutInflater inflater, ViewGroup container);

    /**
     * Both this and isCommonPlayer default to true unless an option overrides them.
     */
    boolean isCommonDRM() {
        return true;
    }

    void select() {
        voLog.v(TAG, "DRM selected " + getReadableType());
        DRMFactory.getInstance().setCurrentDRMType(getType());
    }

    // Common player
    public boolean isCommonPlayer() {
        return true;
    }

    public VOOSMPDrmLicenseManager getLicenseManager() {
        return null;
    }

    public VOCommonPlayer createDRMPlayer(Context context) {
        return null;
    }

    abstract void setupDRM(Context context, VOCommonPlayer sdkPlayer, CDownloaderBase cDownloader);

    String initDRM(Context context) {
        return null;
    }

    Object setupOptions(final Object targetObj, boolean bPlayer) {
        return null;
    }

    Object setupOptionsInternal(final Object targetObj, boolean bPlayer, String laUrl) {
        return null;
    }

    void stopDRM() {
    }

    void destroyDRM() {
    }
}
