package com.telvinex.OSMPSubTitle.DataObject;

/**
 * Size is held both as the raw string and as a parsed float, and nothing keeps the two in step.
 */
public class JSSegment {
	public String text;
	public String fontFamily;
	public String fontSizeStr;
	public float fontSize;
	// text color
	public String color;
	// opacity
	public double opacity;
	// edge style
	public String edgeStyle;
	// edge color
	public String edgeColor;
	// edge opacity
	public double edgeOpacity;
	// text attribute
	public boolean isBold;
	public boolean isItalic;
	public boolean hasTextUnderline = false;
}
