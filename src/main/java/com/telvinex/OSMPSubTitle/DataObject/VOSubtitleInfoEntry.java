/*
 * A plain data holder whose area and content objects exist from construction, so readers get empty
 * values, not null.
 */
package com.telvinex.OSMPSubTitle.DataObject;

/**
 * One subtitle block: its area, alignment, duration and content.
 */
public class VOSubtitleInfoEntry {
    public int duration;
    public int horizontalAlignment;
    public int verticalAlignment;
    public VOSubtitleRectInfo subtitleRectInfo = new VOSubtitleRectInfo();
    public VOSubtitleDisplayInfo subtitleDispInfo = new VOSubtitleDisplayInfo();

    /**
     * Returns the entry's own rect object, so changes through it change the entry.
     */
    public VOSubtitleRectInfo getSubtitleRectInfo() {
        return subtitleRectInfo;
    }
}
