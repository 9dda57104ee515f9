/*
 * AES-128 DRM option for DRMFactory. It uses one shared instance, is identified by its canonical
 * class name and has no input fields. It points the player and the downloader at the same native
 * DRM library and entry-point names.
 */
package com.telvinex.AppUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.OSMPPlayer.VOCommonPlayer;

public class DRMAES128 extends DRMBase{

    private static final String TAG = "@@@DRMAES128";
    /**
     * Shared instance that DRMSettings.init registers with DRMFactory.
     */
    static final DRMAES128 DRM_INSTANCE = new DRMAES128();

    @Override
    public String getType() {
        return this.getClass().getCanonicalName();
    }

    @Override
    public String getReadableType() {
        return "AES 128";
    }

    @Override
    public View createInputView(final Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.input_drm_no_input, container, false);
    }



    @Override
    public void setupDRM(Context context, VOCommonPlayer sdkPlayer, CDownloaderBase cDownloader) {
        // Either target may be null; each non-null one is configured on its own.
        if (sdkPlayer != null){
            sdkPlayer.setDRMLibrary("voDRM_TelviNex_AES128", "voGetDRMAPI");
        }
        if(cDownloader != null){
            cDownloader.setDRMLibrary("voDRM_TelviNex_AES128", "voGetDRMAPI");
        }
    }

    public static boolean isNeededSetupDRMForDownloader(){
        return true;
    }

}
