package com.telvinex.OSMPSubTitle.DataObject;

/**
 * How a text segment looks: its font and its character effects.
 */
public class VOSubtitleStringInfo {
    /**
     * Style and edge of the characters; edgeType takes the parser's EDGE_TYPE_* values.
     */
    public static class CharEffect {
        public boolean isItalic;
        public boolean isBold;
        public boolean hasUnderline;
        public int edgeType;
        public int eddgeColor;
    }

    public VOSubtitleFontInfo fontInfo = new VOSubtitleFontInfo();
    public CharEffect charEffect = new CharEffect();
}
