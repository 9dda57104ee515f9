/*
 * Groups a block's subtitle lines with the window they display in.
 */
package com.telvinex.OSMPSubTitle.DataObject;

import java.util.ArrayList;
import java.util.List;

public class JSBlock {
	public List<JSLine> jsLines = new ArrayList<JSLine>();
	public JSWindow jsWindow;
}
