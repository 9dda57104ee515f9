package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;

/**
 * The video, audio and subtitle track indexes that the engine reports. Parcel layout: int video,
 * int audio, int subtitle.
 */
class VOOSMPAssetIndexImpl implements VOCommonPlayerAssetSelection.VOOSMPAssetIndex {
    private int mVideoIndex = -1;
    private int mAudioIndex = -1;
    private int mSubtitleIndex = -1;

    /**
     * A null Parcel leaves every index at -1 (none).
     */
    void parse(Parcel parcel) {
        if (parcel == null)
            return;
        parcel.setDataPosition(0);
        mVideoIndex = parcel.readInt();
        mAudioIndex = parcel.readInt();
        mSubtitleIndex = parcel.readInt();
    }

    @Override
    public int getVideoIndex() {
        return mVideoIndex;
    }

    @Override
    public int getAudioIndex() {
        return mAudioIndex;
    }

    @Override
    public int getSubtitleIndex() {
        return mSubtitleIndex;
    }
}
