/*
 * Plain integer rectangle given by its four edge coordinates.
 */
package com.telvinex.OSMPSubTitle.DataObject;

public class JSRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
