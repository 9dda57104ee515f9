/*
 * Holds one subtitle image's raw bytes, dimensions, byte size and image type.
 */
package com.telvinex.OSMPSubTitle.DataObject;

import com.telvinex.OSMPUtils.voOSType;

public class VOSubtitleImageInfoData {
	public byte[] picData;
	public int width;
	public int height;
	public voOSType.VOOSMP_IMAGE_TYPE imageType;
	public int size;
	
	public byte[] getPicData() 
	{
		return picData;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	public voOSType.VOOSMP_IMAGE_TYPE getImageType() {
	    return imageType;
	}

	/**
	 * Starts with no picture data and size 0; width and height stay 0 and imageType stays null
	 * until assigned.
	 */
	public VOSubtitleImageInfoData()
	{
		size = 0;
		picData = null;
	}
	
}
