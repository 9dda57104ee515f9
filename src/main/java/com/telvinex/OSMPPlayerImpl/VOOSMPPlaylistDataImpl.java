/*
 * Holds the result of one playlist download: the root, original and new URLs, the data bytes with
 * their size, and the playlist type and error. The integer type and error codes are converted to
 * enums when the object is constructed.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPPlaylistData;
import com.telvinex.OSMPPlayer.VOOSMPType;

class VOOSMPPlaylistDataImpl implements VOOSMPPlaylistData
{
	private String mRootUrl;
	private String mUrl;
	private String mNewUrl;
	private byte[] mData;
	private int mDataSize;
	private	VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE	mPlaylistType;
	private VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE mErrorType;
	private int mErrorCode;

	/**
	 * The data array reference is stored and returned by getData without copying. dataSize is kept
	 * separately and is never checked against the array length.
	 */
	public VOOSMPPlaylistDataImpl(String rootUrl, String url, String newUrl, byte[] data, int dataSize, int type, int errType, int errCode)
	{
		mRootUrl = rootUrl;
		mUrl = url;
		mNewUrl = newUrl;
		mData = data;
		mDataSize = dataSize;
		// Both enum conversions happen once here, through valueOf on the raw integers.
		mPlaylistType = VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE.valueOf(type);
		mErrorType = VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE.valueOf(errType);
		mErrorCode = errCode;
	}
	@Override
	public String getRootUrl()
	{
		return mRootUrl;
	}
	
	@Override
	public String getUrl()
	{
		return mUrl;
	}
	
	@Override
	public String getNewUrl()
	{
		return mNewUrl;
	}
	
	@Override
	public byte[] getData()
	{
		return mData;
	}
	
	@Override
	public int getDataSize()
	{
		return mDataSize;
	}

	@Override
	public VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE getPlaylistType() {
		return mPlaylistType;
	}

	@Override
	public VOOSMPType.VO_OSMP_STREAMING_ERROR_TYPE getErrorType() {
		return mErrorType;
	}

	@Override
	public int getErrorCode() {
		return mErrorCode;
	}

}
