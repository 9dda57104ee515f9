/*
 * Describes one failed HTTP download: the reason, the raw response text, the URL and the response
 * body bytes. Its one computed getter pulls a 4xx or 5xx status code out of the first line of the
 * response text.
 */
package com.telvinex.OSMPPlayerImpl;

import android.text.TextUtils;

import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VOOSMPHTTPDownloadFailureImpl implements VOOSMPHTTPDownloadFailure
{
	private VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON mReason;
	private String mResponse;
	private String mUrl;
	private byte[] mResponsePayload;
	
	public VOOSMPHTTPDownloadFailureImpl()
	{
		// The default constructor stores the MAX reason value and nulls, so getResponseStatusCode
		// returns -1 for such an instance.
		mReason = VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX;
		mResponse = null;
		mUrl = null;
		mResponsePayload = null;
	}
	
	public VOOSMPHTTPDownloadFailureImpl(VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON reason, String strResponse, String strUrl, byte[] responsePayload)
	{
		mReason = reason;
		mResponse = strResponse;
		mUrl = strUrl;
		mResponsePayload = responsePayload;
	}
	
	@Override
	public String getURL() {
		return mUrl;
	}

	@Override
	public VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason() {
		return mReason;
	}

	@Override
	public String getResponse() {
		return mResponse;
	}

	@Override
	public int getResponseStatusCode() {

		if(TextUtils.isEmpty(mResponse))
		{
			return -1;
		}

		// Splits on LF or CRLF, and only the first line is searched.
		String[] str = mResponse.split("\\r?\\n");
		if (null != str && str.length > 0)
		{
			String text = str[0];
			// Finds the first three-digit run that starts with 4 or 5. For example, "HTTP/1.1 404
			// Not Found" gives 404, while "HTTP/1.1 200 OK" has no match and falls through to -1.
			// The pattern is unanchored, so such digits inside a longer number also match.
			Pattern pattern = Pattern.compile("[45][0-9][0-9]");
			Matcher matcher = pattern.matcher(text);
			if (matcher.find())
			{
				return Integer.parseInt(matcher.group(0));
			}
		}

		return -1;
	}

	@Override
	public byte[] getResponsePayload() {
		return mResponsePayload;
	}

}
