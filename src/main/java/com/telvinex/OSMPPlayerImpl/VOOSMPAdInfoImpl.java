/*
 * Holds the ad periods for a stream as read from a Parcel, together with a stream URL, open
 * parameters, an ID3 source and a player that callers set. parse reads a count and then that many
 * periods one after another from the same Parcel, so the field order must match the writer's.
 * getCount reports the parsed count and getPeriodList returns the live list, not a copy.
 */
package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPAdInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPAdPeriod;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;

class VOOSMPAdInfoImpl implements VOOSMPAdInfo {

	private int mCount = 0;

	private ArrayList<VOOSMPAdPeriod> mAdPeriodList = null;

	private String mStreamUrl = null;
	
	private VOOSMPAdOpenParam openParam = null;
	private IID3Infor mIID3Infor = null;
	private VOCommonPlayer mPlayer = null;
	
	VOOSMPAdInfoImpl() {
		mAdPeriodList = new ArrayList<VOOSMPAdPeriod>();
	}
	
	
	
	public VOOSMPAdOpenParam getOpenParam() {
		return openParam;
	}



	public void setOpenParam(VOOSMPAdOpenParam openParam) {
		this.openParam = openParam;
	}



	public VOCommonPlayer getPlayer() {
		return mPlayer;
	}



	public void setPlayer(VOCommonPlayer player) {
		mPlayer = player;
	}



	public IID3Infor getIID3Infor() {
		return mIID3Infor;
	}



	public void setIID3Infor(IID3Infor iid3Infor) {
		mIID3Infor = iid3Infor;
	}



	/**
	 * Each period reads its own fields from the shared Parcel, whose read position carries over to
	 * the next iteration; a count of zero or less adds nothing. Always returns true.
	 */
	boolean parse(Parcel parc) {

		mCount = parc.readInt();

		for (int i = 0; i < mCount; i++) {

			VOOSMPAdPeriodImpl mAdPeriod = new VOOSMPAdPeriodImpl();

			mAdPeriod.parse(parc);

			mAdPeriodList.add(i, mAdPeriod);
		}

		return true;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public ArrayList<VOOSMPAdPeriod> getPeriodList() {
		// Returns the internal list itself, so changes made by the caller are seen here.
		return this.mAdPeriodList;
	}

	@Override
	public String getStreamUrl() {
		return this.mStreamUrl;
	}

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setStreamUrl(String url) {
		this.mStreamUrl = url;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
}
