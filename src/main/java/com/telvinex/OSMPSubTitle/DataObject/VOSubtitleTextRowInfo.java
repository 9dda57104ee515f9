package com.telvinex.OSMPSubTitle.DataObject;

import java.util.ArrayList;

/**
 * One text row of a subtitle block: its description and its segments.
 */
public class VOSubtitleTextRowInfo {
    /**
     * Where a row goes: its area, alignment and print direction (2 and above is vertical).
     */
    public static class Descriptor {
        public VOSubtitleRectInfo dataBox = new VOSubtitleRectInfo();
        public int horizontalAlignment;
        public int verticalAlignment;
        public int printDirection;
    }

    public Descriptor textRowDes = new Descriptor();
    public ArrayList<VOSubtitleTextInfoEntry> segmentTextInfoList = new ArrayList<VOSubtitleTextInfoEntry>();
}
