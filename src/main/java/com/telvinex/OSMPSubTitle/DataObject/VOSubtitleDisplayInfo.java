package com.telvinex.OSMPSubTitle.DataObject;

import java.util.ArrayList;

/**
 * What a subtitle block shows: its text rows and its pictures.
 */
public class VOSubtitleDisplayInfo {
    public ArrayList<VOSubtitleTextRowInfo> lineTextRowInfoList = new ArrayList<VOSubtitleTextRowInfo>();
    public ArrayList<VOSubtitleImageInfo> imageInfo = new ArrayList<VOSubtitleImageInfo>();
}
