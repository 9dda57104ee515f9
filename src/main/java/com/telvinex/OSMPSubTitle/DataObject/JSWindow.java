/*
 * Describes a subtitle window: its rectangle, fill and edge styling, and horizontal and vertical
 * alignment. Alignments arrive as text, and setAlignment turns them into the enum constants of
 * JSSubTitleObject.
 */
package com.telvinex.OSMPSubTitle.DataObject;

import com.telvinex.OSMPSubTitle.DataObject.JSSubTitleObject.HAlignmentType;
import com.telvinex.OSMPSubTitle.DataObject.JSSubTitleObject.VAlignmentType;

import java.util.Locale;

public class JSWindow {
	public enum ALIGNMENT {
		HORIZONTAL, VERTICAL
	};

	public JSRect jsRect;
	public String color;
	public double opacity;
	public String edgeColor;
	public double edgeOpacity;
	public String edgeStyle;
	public JSSubTitleObject.HAlignmentType horizontalAlignment;
	public JSSubTitleObject.VAlignmentType verticalAlignment;
	
    /**
     * Uses the enum's built-in name lookup, not the integer overload, so an unrecognised name
     * throws IllegalArgumentException instead of falling back to CENTER, and a null value throws
     * NullPointerException. Locale.ROOT keeps "right" becoming "RIGHT" even under a Turkish
     * locale.
     */
    private HAlignmentType mappingHAligmentType(String value) {
		return HAlignmentType.valueOf(value.toUpperCase(Locale.ROOT));
    	
    }
    private VAlignmentType mappingVAligmentType(String value) {
		return VAlignmentType.valueOf(value.toUpperCase(Locale.ROOT));
	}
	/**
	 * Only the field for the given axis is written; the other alignment keeps its previous value,
	 * which is null until set.
	 */
	public void setAlignment(ALIGNMENT alignment, String value) {		
		if(alignment == ALIGNMENT.HORIZONTAL) {
			horizontalAlignment = mappingHAligmentType(value);
		}
		else if(alignment == ALIGNMENT.VERTICAL) {
			verticalAlignment = mappingVAligmentType(value);
		}
	}
}
