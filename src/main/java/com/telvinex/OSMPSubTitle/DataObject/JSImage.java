/*
 * Pairs an image description with the window it is shown in.
 */
package com.telvinex.OSMPSubTitle.DataObject;

public class JSImage {
	public JSImageDescription jsImgDesc; 
	public JSWindow jsWindow;
}
