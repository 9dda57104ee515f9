/*
 * Holds one ad seek record read from a Parcel; parse reads an int sequence number and then a long
 * content position, in that order.
 */
package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

class VOOSMPADSeekInfo {

	private int mAdsSequnceNumber;

	private long mContentSeekPos;

	public boolean parse(Parcel parc) {
		mAdsSequnceNumber = parc.readInt();
		mContentSeekPos = parc.readLong();

		return true;
	}

	public int getAdsSequnceNumber() {
		return mAdsSequnceNumber;
	}

	public long getContentSeekPos() {
		return mContentSeekPos;
	}

}
