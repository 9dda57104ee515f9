/*
 * Mutable holder for one ad's metadata, filled by the setters and read through the VOOSMPAdInfo
 * getters.
 */
package com.telvinex.OSMPAdMgr;

class VOOSMPAdInfoImpl implements VOOSMPAdInfo {
    private String  mId = null;
    private String  mTitle = null;
    private String  mCreativeId = null;
    /**
     * A value of -1 in mDuration, mPodPos and mSkipoffset means its setter has not run yet; a null
     * string means the same for the text fields.
     */
    private long    mDuration = -1;
    private int     mPodPos = -1;
    private boolean mIsSkippable = false;
    private long    mSkipoffset = -1;
    private String  mClickThroughUrl = null;
    /**
     * Defaults to false, so isVPAID reports a non-VPAID ad unless setVPAID(true) is called.
     */
    private boolean mIsVPAID = false;

    public VOOSMPAdInfoImpl ()
    {
    	
    }
    
    @Override
	public String getAdId() {
		return mId;
	}

    @Override
	public String getAdTitle() {
		return mTitle;
	}

    @Override
	public String getCreativeId() {
		return mCreativeId;
	}

    @Override
	public long getAdDuration() {
		return mDuration;
	}

    @Override
	public int getAdPodPos() {
		return mPodPos;
	}

    @Override
	public boolean isSkippable() {
		return mIsSkippable;
	}

    @Override
	public long getSkipoffset() {
		return mSkipoffset;
	}

    @Override
	public String getClickThroughUrl() {
		return mClickThroughUrl;
	}

    @Override
	public boolean isVPAID() {
		return mIsVPAID;
	}

	public void setAdId(String id) {
		mId = id;
	}

	public void setAdTitle(String title) {
		mTitle = title;
	}

	public void setCreativeId(String creativeid) {
		mCreativeId = creativeid;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setAdPodPos(int podPos) {
		mPodPos = podPos;
	}

	/**
	 * The skip flag and its offset are set together, so an ad marked as not skippable still stores
	 * whatever offset is passed.
	 */
	public void setSkippable(boolean skippable, long skipoffset) {
		mIsSkippable = skippable;
		mSkipoffset = skipoffset;
	}

	public void setClickThroughUrl(String url) {
		mClickThroughUrl = url;
	}

	public void setVPAID(boolean isVPAID) {
		mIsVPAID = isVPAID;
	}

}
