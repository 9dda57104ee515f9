package com.telvinex.OSMPSubTitle.DataObject;

/**
 * One text segment of a row, with its font and effects.
 */
public class VOSubtitleTextInfoEntry {
    public String text;
    public VOSubtitleStringInfo stringInfo = new VOSubtitleStringInfo();
}
