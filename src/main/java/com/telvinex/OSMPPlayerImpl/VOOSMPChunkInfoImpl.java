/*
 * Holds the details of one streaming chunk: its URLs, timing, download statistics, bitrate and
 * error. The values come in raw through the constructor and are read back through the
 * VOOSMPChunkInfo getters.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPChunkInfo;
import com.telvinex.OSMPPlayer.VOOSMPType;

class VOOSMPChunkInfoImpl implements VOOSMPChunkInfo
{
	/**
	 * The fields are package-private and not final, so other classes in this package can change
	 * them after construction.
	 */
	int		mType;
	String	mRootUrl;
	String	mUrl;
	long	mStartTime;
	long	mDuration;
	long	mTimeScale;
	VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE	mErrorType;
	int		mErrorCode;
	long	mChunkID;
	long	mDownloadTime;
	int		mDownloadSize;
	int		mBitrate;

	public VOOSMPChunkInfoImpl(int type, String rootUrl, String url, long startTime, long duration, long timeScale,
							   int errorType, int errorCode, long chunkID, long downloadTime, int downloadSize, int bitrate)
	{
		mType = type;
		mRootUrl = rootUrl;
		mUrl = url;
		mStartTime = startTime;
		mDuration = duration;
		mTimeScale = timeScale;
		// The raw integer error type is mapped to the streaming error enum once, at construction,
		// so getErrorType returns the stored enum without converting again. Every other argument
		// is stored exactly as passed.
		mErrorType = VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE.valueOf(errorType);
		mErrorCode = errorCode;
		mChunkID = chunkID;
		mDownloadTime = downloadTime;
		mDownloadSize = downloadSize;
		mBitrate = bitrate;
	}

	public int getType()
	{
		return mType;
	}

	public String getRootURL()
	{
		return mRootUrl;
	}

	public String getURL()
	{
		return mUrl;
	}

	public long getStartTime()
	{
		return mStartTime;
	}

	public long getDuration()
	{
		return mDuration;
	}


	public long getTimeScale()
	{
		return mTimeScale;
	}

	public VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE getErrorType()
	{
		return mErrorType;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}


	public long getChunkID()
	{
		return mChunkID;
	}

	public long getDownloadTime()
	{
		return mDownloadTime;
	}

	public int getDownloadSize()
	{
		return mDownloadSize;
	}

	public int getBitrate()
	{
		return mBitrate;
	}
}
