package com.telvinex.AppUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerAssetHelper;
import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerAssetHelper.AssetStatus;
import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerAssetHelper.AssetType;
import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;

/**
 * Dialog that lists the video, audio and subtitle tracks of a player's asset helper or of a
 * downloader, with the selected ones checked and the unavailable ones disabled. OK selects the
 * checked tracks and commits them; a downloader then starts downloading them.
 */
public class AssetDialog extends Dialog {
    private static final String TAG = "@@@AssetDialog";

    /**
     * Whether video tracks show their codec; the player turns it off while SEI post-processing is
     * on.
     */
    private static boolean s_bVideoCodecDisplay = true;

    private APPCommonPlayerAssetHelper m_assetHelper = null;

    public AssetDialog(Context context) {
        super(context);
        setTitle(R.string.asset_title);
        setContentView(R.layout.asset_dialog);
        findViewById(R.id.btnAssetOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    public static void setVideoCodecDisplay(boolean display) {
        s_bVideoCodecDisplay = display;
    }

    /**
     * Lists the tracks of helper: a UI player's asset helper or a downloader.
     */
    public void updateAssetInfo(APPCommonPlayerAssetHelper helper) {
        m_assetHelper = helper;
        fillTracks(R.id.rgVideo, AssetType.Asset_Video, R.string.asset_video);
        fillTracks(R.id.rgAudio, AssetType.Asset_Audio, R.string.asset_audio);
        fillTracks(R.id.rgSubtitle, AssetType.Asset_Subtitle, R.string.asset_subtitle);
    }

    /**
     * One radio button per track, named by its type and number from 1 and its properties (a video
     * track's codec only while codecs are displayed); a count of -1 (no player) lists none.
     */
    private void fillTracks(int groupId, AssetType type, int nameId) {
        RadioGroup group = (RadioGroup) findViewById(groupId);
        group.removeAllViews();
        int selected = m_assetHelper.getAssetIndex(type, AssetStatus.Asset_Selected);
        int count = m_assetHelper.getAssetCount(type);
        for (int i = 0; i < count; i++) {
            RadioButton track = new RadioButton(getContext());
            track.setText(getContext().getString(nameId) + " " + (i + 1) + describe(type, i));
            track.setEnabled(m_assetHelper.isTrackAvailable(type, i));
            group.addView(track);
            if (i == selected) {
                track.setChecked(true);
            }
        }
    }

    private String describe(AssetType type, int index) {
        VOCommonPlayerAssetSelection.VOOSMPAssetProperty property = m_assetHelper.getAssetProperty(type, index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; property != null && i < property.getPropertyCount(); i++) {
            if (type == AssetType.Asset_Video && !s_bVideoCodecDisplay && "codec".equals(property.getKey(i))) {
                continue;
            }
            text.append(text.length() == 0 ? " (" : ", ").append(property.getValue(i));
        }
        return text.length() == 0 ? "" : text.append(')').toString();
    }

    /**
     * The checked track of each type is selected by its position in the list; a type with none
     * checked keeps its selection.
     */
    private void commit() {
        selectChecked(R.id.rgVideo, AssetType.Asset_Video);
        selectChecked(R.id.rgAudio, AssetType.Asset_Audio);
        selectChecked(R.id.rgSubtitle, AssetType.Asset_Subtitle);
        voLog.i(TAG, "commitSelection: " + m_assetHelper.commitSelection());
        if (m_assetHelper instanceof CDownloaderBase) {
            voLog.i(TAG, "Start download: " + ((CDownloaderBase) m_assetHelper).start());
        }
        dismiss();
    }

    private void selectChecked(int groupId, AssetType type) {
        RadioGroup group = (RadioGroup) findViewById(groupId);
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        if (checked != null) {
            m_assetHelper.selectAsset(type, group.indexOfChild(checked));
        }
    }
}
