/*
 * Immutable video format (codec, width, height, frame rate) that parse builds from a Parcel for
 * VOCodecCheckerMC's video checks.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class VOVFormat {
	  public final String codec;

	  public final int width;

	  public final int height;

	  public final double frameRate;

	  public VOVFormat(String codec, int width, int height, double frameRate) {
	    this.codec = codec;
	    this.width = width;
	    this.height = height;
	    this.frameRate = frameRate;
	  }

	  /**
	   * Reads from position 0 in the order string, int, int, double, so the writer must match that
	   * layout. A comma-separated codec string is narrowed to the first item that voMimeTypes maps
	   * to a video mime type, or kept whole if none does. The parcel is recycled before returning;
	   * a null parcel yields null.
	   */
	  public static VOVFormat parse(Parcel parc)
	  {
		  if (parc == null)
			  return null;
		  
		  String codec;
		  int width;
		  int height;
		  double frameRate;
		  
		  parc.setDataPosition(0);
		  codec = parc.readString();
		  
		  String[] aryCodec = null;
		  if (codec != null && codec.contains(",")) 
		  {
			  aryCodec = codec.split(",");
		  }
		  
		  if (aryCodec != null)
		  {
			  for (String item : aryCodec)
			  {
				  String mimeType = voMimeTypes.getMediaMimeType(item); 
				  if (mimeType != null && voMimeTypes.isVideo(mimeType))
				  {
					  codec = item;
					  break;
				  }
			  }
		  }


		  width = parc.readInt();
		  height = parc.readInt();
		  frameRate = parc.readDouble();

		  VOVFormat impl = new VOVFormat(codec, width, height, frameRate);

		  parc.recycle();
		  
		  return impl;
	  }
	
}
