/*
 * Feature manager that routes each DRM request to whichever option DRMFactory currently has
 * selected. It looks the option up again on every call, so a new selection applies at once. Stop
 * and destroy first run the base player action and then the option's stopDRM or destroyDRM.
 */
package com.telvinex.AppUI;

import android.content.Context;

import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;

public class FeatureManager extends FeatureManagerBase {

    private static final String TAG = "FeatureMgr";

    private FeatureManager(Context ctx) {
        super(ctx);
    }

    /**
     * The base call refreshes the context of an existing instance. A FeatureManager is built only
     * when none exists, using this context the first time.
     */
    public static FeatureManagerBase getInstance(Context ctx) {
        FeatureManagerBase.getInstance(ctx);
        if (sInstance == null) {
            sInstance = new FeatureManager(ctx);
        }
        return sInstance;
    }

    @Override
    public String getDRMType() {
        return DRMFactory.getInstance().getCurrentDRMType();
    }

    @Override
    public void setupDRM(VOCommonPlayer sdkPlayer, CDownloaderBase cDownloader) {
        // getDRM() throws IllegalArgumentException if the current type is not registered; the same
        // holds for every delegating method here.
        DRMFactory.getInstance().getDRM().setupDRM(mContext, sdkPlayer, cDownloader);
    }

    public VOOSMPDrmLicenseManager getLicenseManager() {
        return DRMFactory.getInstance().getDRM().getLicenseManager();
    }

    @Override
    public String initDRM() {
        return DRMFactory.getInstance().getDRM().initDRM(mContext);
    }

    @Override
    public Object setupOptions(final Object targetObj, boolean bPlayer) {
        return DRMFactory.getInstance().getDRM().setupOptions(targetObj, bPlayer);
    }

    @Override
    public Object setupOptionsInternal(final Object targetObj, boolean bPlayer, String laUrl) {
        return DRMFactory.getInstance().getDRM().setupOptionsInternal(targetObj, bPlayer, laUrl);
    }

    public VOCommonPlayer createDRMPlayer() {
        return DRMFactory.getInstance().getDRM().createDRMPlayer(mContext);
    }

    public boolean isCommonPlayer() {
        return DRMFactory.getInstance().getDRM().isCommonPlayer();
    }

    public boolean isCommonDRM() {
        return DRMFactory.getInstance().getDRM().isCommonDRM();
    }

    /**
     * Compares the type saved for this player through saveDRMTypeInfo with the current selection.
     */
    public boolean isDifferentDRM(Object player) {
        return DRMFactory.getInstance().isDifferentDRM(player, getDRMType());
    }

    @Override
    public void destroyPlayer(UIPlayer player) {
        super.destroyPlayer(player);
        DRMFactory.getInstance().getDRM().destroyDRM();
    }

    @Override
    public void stopPlayer(UIPlayer player) {
        super.stopPlayer(player);
        DRMFactory.getInstance().getDRM().stopDRM();
    }

}
