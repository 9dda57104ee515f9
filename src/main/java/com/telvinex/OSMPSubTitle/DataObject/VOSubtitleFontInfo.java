/*
 * Font settings for subtitle text, exposed through getters.
 */
package com.telvinex.OSMPSubTitle.DataObject;

public class VOSubtitleFontInfo {
	public float fontSize;
	public String fontSizeStr;
	public String fontName;
	public int fontColor;
	

	public float getFontSize()
	{
		return fontSize;
	}
	
	public String getFontName()
	{
		return fontName;
	}
	
	public int getFontColor()
	{
		return fontColor;
	}
	
	/**
	 * Defaults to size zero, an empty name and size string, and color 0, so no field is null after
	 * construction.
	 */
	public VOSubtitleFontInfo()
	{
		fontSize = 0.0f;
		fontSizeStr = "";
		fontName = "";
		fontColor = 0;
	} 

}
