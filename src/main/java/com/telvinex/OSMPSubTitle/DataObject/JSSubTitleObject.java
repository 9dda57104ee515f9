/*
 * Top-level subtitle frame: an overall rectangle plus a list of blocks, with the alignment enums
 * that windows use. Each enum carries an integer code, and its int-based valueOf maps a code back
 * to a constant.
 */
package com.telvinex.OSMPSubTitle.DataObject;

import java.util.ArrayList;
import java.util.List;

public class JSSubTitleObject {
	public enum VAlignmentType {
		TOP(0),
		BOTTOM(1),
		CENTER(2),
		NONE(3);
		
		private int value;
		private VAlignmentType(int value) {
	        this.value = value;
	    }
		
		public int getValue(){
	        return this.value;
	    }
		
		/**
		 * Linear search over the constants; an unknown code such as 7 falls back to CENTER rather
		 * than failing.
		 */
		public static VAlignmentType valueOf(int value) {
		    for (int i=0;i < VAlignmentType.values().length;i++) {
		        if (VAlignmentType.values()[i].getValue() == value) {
		            return VAlignmentType.values()[i];
		        }
		    }
		    return CENTER;
		}
	};
	
	public enum HAlignmentType {
		LEFT(0),
		RIGHT(1),
		CENTER(2),
		NONE(3);
		private int value;
		
		public int getValue(){
	        return this.value;
	    }
		private HAlignmentType(int value)
		{
			this.value = value;
		}
		/**
		 * Same lookup as the vertical enum: codes 0 to 3 map to LEFT, RIGHT, CENTER, NONE, and any
		 * other code maps to CENTER.
		 */
		public static HAlignmentType valueOf(int value) {
		    for (HAlignmentType align : HAlignmentType.values()) {
		    	if(align.getValue() == value)
		    		return align;
		    }
		    return CENTER;
		}
	};
	
	public JSRect mainJsRect;
	public List<JSBlock> jsBlocks = new ArrayList<JSBlock>();
}
