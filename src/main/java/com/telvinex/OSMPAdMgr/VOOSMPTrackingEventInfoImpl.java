/*
 * Holds the data for one ad tracking event and answers the listener-facing queries about it. A
 * producer creates an empty instance, then fills it through the setters: setType records the event
 * ID and setFlag ORs bits into one flag word. The boolean queries combine that event ID with the
 * flag bits, so start/end questions depend on both having been set. Numeric fields default to -1
 * and string fields to null, and the getters return those defaults for anything never set.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.OSMPAdMgr.VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID;

class VOOSMPTrackingEventInfoImpl implements VOOSMPTrackingEventInfo {
	private static final String TAG = "@@@" + VOOSMPTrackingEventInfoImpl.class.getSimpleName();
	
	/**
	 * Each constant except TEF_NONE is a distinct power of two, so several can be ORed into mFlags
	 * and tested independently; TEF_NONE is 0, so hasFlag on it always returns false.
	 */
	private enum VOTrackingEventFlagsType {
		TEF_NONE(0),
		TEF_AD(1), // 0001

		TEF_PREROLL(2), // 0010
		TEF_MIDROLL(4), // 0100
		TEF_POSTROLL(8), // 1000
		// start and end event
		TEF_SE_PERIOD(16), // 10000
		TEF_SE_AD_BREAK(32), // 100000
		TEF_SE_VIDEO(64), // 1000000
		TEF_SE_CONTENT(128), // 10000000
		TEF_SE_CONTENT_TO_CONTENT(256),
		TEF_LIVE(512);

		private int mValue = 0;

		private VOTrackingEventFlagsType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}
	
	/**
	 * Stays ID_MAX (value -1) until setType is called, so isStartEvent and isEndEvent are false
	 * and every start/end query below returns false.
	 */
	private VO_OSMP_TRACKING_EVENT_ID mType = VO_OSMP_TRACKING_EVENT_ID.VO_OSMP_TRACKING_EVENT_ID_MAX;
	/**
	 * Bitwise OR of VOTrackingEventFlagsType values, accumulated by setFlag; starts with no bits
	 * set.
	 */
	private int mFlags = 0;
	
	/**
	 * True when the flag's bit is present in mFlags, regardless of which other bits are also set.
	 */
	private boolean hasFlag(VOTrackingEventFlagsType flag) {
		return (mFlags & flag.getValue()) != 0;
	}
	
	/**
	 * -1 here and in the fields below, and null for strings, is what the getters return when the
	 * producer never supplied a value.
	 */
	private long mTriggerReachedPosition = -1;
	private double mTriggerViewedPercentage = -1;
	private long mDuration = -1;
	private long mCurrPos = -1;

	private long mAdPos = -1;
	private long mContentPos = -1;
	private long mSeekTarget = -1;
	private boolean mIsAdSkipped = false;
	private String mAssetUrl = null;
	private String mAdId = null;
	private String mCreativeId = null;
	private int mVASTErrorCode = -1;
	private String mVASTTrackingUrl = null;

	private int mPartNumber = -1;
	private int mTotalParts = -1;
	
	private int mOpenCompleteStatus = -1;
	
	public VOOSMPTrackingEventInfoImpl() {
	}
	
	
	@Override
    public VO_OSMP_TRACKING_EVENT_ID getType() {
	    return mType;
    }

	public int getFlags() {
	    return mFlags;
	}

	@Override
	public boolean isAd() {
		return hasFlag(VOTrackingEventFlagsType.TEF_AD);
	}

	@Override
	public boolean isPreroll() {
		return hasFlag(VOTrackingEventFlagsType.TEF_PREROLL);
	}

	@Override
	public boolean isMidroll() {
		return hasFlag(VOTrackingEventFlagsType.TEF_MIDROLL);
	}

	@Override
	public boolean isPostroll() {
	 	return hasFlag(VOTrackingEventFlagsType.TEF_POSTROLL);
	}
	
	private boolean isStartEvent() {
		return mType == VO_OSMP_TRACKING_EVENT_ID.VO_OSMP_TRACKING_EVENT_START;
	}
	
	private boolean isEndEvent() {
		return mType == VO_OSMP_TRACKING_EVENT_ID.VO_OSMP_TRACKING_EVENT_END;
	}

	@Override
	public boolean isPeriodStart() {
	 	// A period start needs the START event ID and the PERIOD bit together; a START event
	 	// without bit 16 is not a period start.
	 	return isStartEvent() && hasFlag(VOTrackingEventFlagsType.TEF_SE_PERIOD);
	}

	@Override
	public boolean isPeriodEnd() {
	    return isEndEvent() && hasFlag(VOTrackingEventFlagsType.TEF_SE_PERIOD);
	}

	@Override
	public boolean isVideoStart() {
	 	// Builds on isPeriodStart, so the PERIOD bit is required as well as VIDEO: flags 64 alone
	 	// with type START gives false, flags 16|64 = 80 gives true.
	 	return isPeriodStart() && hasFlag(VOTrackingEventFlagsType.TEF_SE_VIDEO);
	}

	@Override
	public boolean isVideoEnd() {
	    return isPeriodEnd() && hasFlag(VOTrackingEventFlagsType.TEF_SE_VIDEO);
	}

	@Override
	public boolean isContentStart() {
	 	// Like isVideoStart, content start needs PERIOD (16) and CONTENT (128) together with the
	 	// START event ID.
	 	return isPeriodStart() && hasFlag(VOTrackingEventFlagsType.TEF_SE_CONTENT);
	}

	@Override
	public boolean isContentEnd() {
	    return isPeriodEnd() && hasFlag(VOTrackingEventFlagsType.TEF_SE_CONTENT);
	}

	@Override
	public boolean isAdBreakStart() {
	 	// An ad-break start needs the START ID plus both PERIOD (16) and AD_BREAK (32).
	 	return isPeriodStart() && hasFlag(VOTrackingEventFlagsType.TEF_SE_AD_BREAK);
	}

	@Override
	public boolean isAdBreakEnd() {
	    return isPeriodEnd() && hasFlag(VOTrackingEventFlagsType.TEF_SE_AD_BREAK);
	}

	@Override
	public boolean isPrerollStart() {
	 	// Four conditions chain here: with flags 16|32|2 = 50 and type START this is true; the
	 	// same flags with type END make isPrerollEnd true instead. The AD bit (1) plays no part.
	 	return isAdBreakStart() && isPreroll();
	}

	@Override
	public boolean isPrerollEnd() {
	    return isAdBreakEnd() && isPreroll();
	}

	@Override
	public boolean isMidrollStart() {
	 	return isAdBreakStart() && isMidroll();
	}

	@Override
	public boolean isMidrollEnd() {
	    return isAdBreakEnd() && isMidroll();
	}

	@Override
	public boolean isPostrollStart() {
	 	return isAdBreakStart() && isPostroll();
	}

	@Override
	public boolean isPostrollEnd() {
	    return isAdBreakEnd() && isPostroll();
	}

	@Override
	public boolean isContentToContent() {
		// Unlike the start/end queries, this and isLive test only their bit and ignore the event
		// ID.
		return hasFlag(VOTrackingEventFlagsType.TEF_SE_CONTENT_TO_CONTENT);
	}

	@Override
	public boolean isLive() {
	 	return hasFlag(VOTrackingEventFlagsType.TEF_LIVE);
	}
	
	@Override
    public long getTriggerReachedPosition() {
	    return mTriggerReachedPosition;
    }
	
	@Override
    public double getTriggerViewedPercentage() {
	 	return mTriggerViewedPercentage;
    }
	@Override
	public long getDuration() {
	    return mDuration;
	}
	@Override
	public long getCurrPos() {
        return mCurrPos;
    }

	@Override
	public long getAdPos() {
		return mAdPos;
	}

	@Override
	public long getContentPos() {
		return mContentPos;
	}

	@Override
	public long getSeekTarget() {
		return mSeekTarget;
	}

	@Override
	public boolean isAdSkipped() {
		return mIsAdSkipped;
	}

	@Override
	public String getAssetUrl() {
		return mAssetUrl;
	}

	@Override
	public String getAdId() {
		return mAdId;
	}

	
	@Override
	public String getCreativeId() {
		return mCreativeId;
	}
	
	
	@Override
	public int getVASTErrorCode() {
		return mVASTErrorCode;
	}


	@Override
	public String getVASTTrackingUrl() {
		return mVASTTrackingUrl;
	}


	@Override
	public int getPartNumber() {
		return mPartNumber;
	}


	@Override
	public int getTotalParts() {
		return mTotalParts;
	}

		
	@Override
	public int getOpenCompleteStatus() {
		return mOpenCompleteStatus;
	}

	public void setType(VO_OSMP_TRACKING_EVENT_ID type) {
		mType = type;
	}
	/**
	 * Bits are ORed in and never cleared, so repeated calls accumulate and setting an existing bit
	 * has no effect. The raw int may carry several bits: setFlag(3) marks both AD and PREROLL.
	 */
	public void setFlag(int flag) {
		mFlags |= flag;
	}
	public void setTriggerReachedPosition(long triggerReachedPosition) {
		mTriggerReachedPosition = triggerReachedPosition;
	}
	public void setTriggerViewedPercentage(double triggerViewedPercentage) {
		mTriggerViewedPercentage = triggerViewedPercentage;
	}
	public void setDuration(long duration) {
		mDuration = duration;
	}
	public void setCurrPos(long currPos) {
		mCurrPos = currPos;
	}
	public void setAdPos(long adPos) {
		mAdPos = adPos;
	}
	public void setContentPos(long contentPos) {
		mContentPos = contentPos;
	}
	public void setSeekTarget(long seekTarget) {
		mSeekTarget = seekTarget;
	}
	public void setIsAdSkipped(boolean isAdSkipped) {
		mIsAdSkipped = isAdSkipped;
	}
	public void setAssetUrl(String assetUrl) {
		mAssetUrl = assetUrl;
	}
	public void setAdId(String adId) {
		mAdId = adId;
	}
	
	public void setCreativeId(String creativeId) {
		mCreativeId = creativeId;
	}
	
	public void setVASTErrorCode(int iVASTErrorCode) {
		mVASTErrorCode = iVASTErrorCode;
	}	
	
	public void setVASTTrackingUrl(String vastTrackingUrl) {
		mVASTTrackingUrl = vastTrackingUrl;
	}


	public void setPartNumber(int partNumber) {
		mPartNumber = partNumber;
	}


	public void setTotalParts(int totalParts) {
		mTotalParts = totalParts;
	}
	
	public void setOpenCompleteStatus(int status) {
		mOpenCompleteStatus = status;
	}

}
