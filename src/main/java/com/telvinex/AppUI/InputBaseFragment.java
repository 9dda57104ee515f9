package com.telvinex.AppUI;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;

import java.util.List;

/**
 * Input part of the player screen: the choice of DRM with the chosen DRM's own input view, and the
 * extra inputs of the package. The player screen hands it the UI player and, once it downloads,
 * the downloader, so that FeatureManager.setupDRM(InputBaseFragment) sets the chosen DRM up for
 * both.
 */
public class InputBaseFragment extends Fragment {
    UIPlayer m_UIPlayer = null;
    CDownloaderBase m_cDownloader = null;

    /**
     * True once the player screen has a downloader.
     */
    boolean isDownloadEnable() {
        return m_cDownloader != null;
    }

    /**
     * One radio button per DRM, "None" first; checking one selects that DRM and shows its input
     * view. The DRM selected before is checked at start.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        View rootView = inflater.inflate(R.layout.input_base, container, false);
        RadioGroup drmGroup = (RadioGroup) rootView.findViewById(R.id.rgDRM);
        final ViewGroup drmInput = (ViewGroup) rootView.findViewById(R.id.drmInput);

        List<DRMBase> drmList = DRMFactory.getInstance().getDRMList();
        drmList.add(0, DRMNone.DRM_INSTANCE);
        for (final DRMBase drm : drmList) {
            RadioButton drmButton = new RadioButton(context);
            drmButton.setText(drm.getReadableType());
            drmGroup.addView(drmButton);
            drmButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        drm.select();
                        drmInput.removeAllViews();
                        drmInput.addView(drm.createInputView(context, inflater, drmInput));
                    }
                }
            });
            if (drm.getType().equals(DRMFactory.getInstance().getCurrentDRMType())) {
                drmButton.setChecked(true);
            }
        }

        new ExtraInputDRM().appendView(context, rootView);
        new ExtraInputAnalytics().appendView(context, rootView);
        return rootView;
    }
}
