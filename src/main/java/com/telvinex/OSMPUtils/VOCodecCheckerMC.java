/*
 * Answers whether the device can decode a given video or audio stream. supportCodecV and
 * supportCodecA unpack the stream's format from a Parcel via VOVFormat or VOAFormat, then pass it
 * to the matching supportsFormat overload, which is picked by the format's static type. Each
 * overload finds a non-secure decoder for the mime type through voMediaCodecUtil, then checks the
 * format's details against that decoder's capabilities.
 */
package com.telvinex.OSMPUtils;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import android.os.Build;
import android.os.Parcel;

public class VOCodecCheckerMC {
	private static final String TAG = "@@@VOCodecCheckerMC";
	
	public VOCodecCheckerMC()
	{
		if(voLog.enablePrintLog()){
		voLog.i(TAG,"Construct!");
		}
	}
	
	/**
	 * objSupportInfo must be a Parcel or null; any other type throws ClassCastException. parse
	 * recycles the parcel, so it cannot be read again here.
	 */
	public boolean supportCodecV(String mimeType, Object objSupportInfo) throws voMediaCodecUtil.DecoderQueryException {
		boolean supported = true;
		voLog.i(TAG,"supportCodecV!" + mimeType);
		
		VOVFormat format = VOVFormat.parse((Parcel) objSupportInfo);

        if (format != null) {
        	voLog.i(TAG,"VOVFormat:" + format.codec + format.frameRate);
        }

		supported = supportsFormat(mimeType, format);

		return supported;
	}
	
	public boolean supportCodecA(String mimeType, Object objSupportInfo) throws voMediaCodecUtil.DecoderQueryException {
		boolean supported = true;
		voLog.i(TAG,"supportCodecA!" + mimeType);
		
		VOAFormat aformat = VOAFormat.parse((Parcel) objSupportInfo);

        if (aformat != null) {
        	voLog.i(TAG,"VOAFormat:" + aformat.codec + aformat.channelCount);
        }

		supported = supportsFormat(mimeType, aformat);

		return supported;
	}

	/**
	 * Non-video mime types fail at once, while video/x-unknown passes without a decoder lookup.
	 * Without a parsed format, a default codec for the mime type is used with zero size, which
	 * skips the size check. From API 21 the decoder validates width, height and frame rate. Before
	 * that, only the pixel count is compared with the largest decodable H.264 frame; for example,
	 * 1920x1080 needs 2,073,600.
	 */
	private boolean supportsFormat(String mimeType, VOVFormat format) throws voMediaCodecUtil.DecoderQueryException {
		if (!voMimeTypes.isVideo(mimeType)) {
			return false;
		}
		if(mimeType.equals("video/x-unknown")) { 
			return true;
		}
		boolean supported = true;
		boolean secureDecodersExplicit = false;
		voMediaCodecInfo decoderInfo = voMediaCodecUtil.getDecoderInfo(mimeType, secureDecodersExplicit);
		if (decoderInfo == null) {
			voLog.i(TAG,"could not find valid codec info, return false.");
			return false;
		}
		if (format == null) {
			voLog.i(TAG,"new a format by mimeType to check codec.");
			format = new VOVFormat(voMimeTypes.getDefaultCodecFromMimeType(mimeType), 0, 0, 0);
		}
		if (format != null) {
			supported = supported && decoderInfo.isCodecSupported(format.codec);
			if (supported && format.width > 0 && format.height > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					supported = decoderInfo.isVideoSizeAndRateSupportedV21(format.width, format.height, format.frameRate);
				} else {
					supported = format.width * format.height <= voMediaCodecUtil.maxH264DecodableFrameSize();
					if (!supported) {
						voLog.d(TAG, "FalseCheck [legacyFrameSize, " + format.width + "x" + format.height + "] [" + Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT + "]");
					}
				}
			}
			voLog.i(TAG,"check "+ mimeType + " with " + format.codec + ", get result " + supported);
			return supported;
		}
		return false;
	}

	/**
	 * Non-audio mime types fail and audio/x-unknown passes. The codec string itself is not checked
	 * here; support depends on finding a decoder and, from API 21, on the sample rate and channel
	 * count, where 0 means unknown and skips that check. Below API 21, finding a decoder is
	 * enough.
	 */
	private boolean supportsFormat(String mimeType, VOAFormat format) throws voMediaCodecUtil.DecoderQueryException {
		if (!voMimeTypes.isAudio(mimeType)) {
			return false;
		}
		if(mimeType.equals("audio/x-unknown")) { 
			return true;
		}

		// Decoder lookup uses audio/mp4a-latm, so the short mp4a form is renamed first.
		if (mimeType.equals("audio/mp4a")) {
			mimeType = "audio/mp4a-latm";
		}
		
		boolean supported = true;
		boolean secureDecodersExplicit = false;
		voMediaCodecInfo decoderInfo = voMediaCodecUtil.getDecoderInfo(mimeType, secureDecodersExplicit);
		if (decoderInfo == null) {
			voLog.i(TAG,"could not find valid codec info, return false.");
			return false;
		}
		if (format == null) {
			voLog.i(TAG,"new a format by mimeType to check codec.");
			format = new VOAFormat(voMimeTypes.getDefaultCodecFromMimeType(mimeType), 0, 0);
		}
		if (format != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (format.sampleRate != 0 && !decoderInfo.isAudioSampleRateSupportedV21(format.sampleRate)) {
					supported = false;
				}
			
				if (supported && format.channelCount != 0 && !decoderInfo.isAudioChannelCountSupportedV21(format.channelCount)) {
					supported = false;
				}
			}
			
			voLog.i(TAG,"check "+ mimeType + " with " + format.codec + " " + format.sampleRate + " " + format.channelCount + ", get result " + supported);
			return supported;
		}
		return false;
	}	

}
