package com.telvinex.OSMPSubTitle.DataObject;

import android.graphics.Rect;

/**
 * A subtitle area: its rect in percent of the video area, background colour, edge and z-order,
 * and the effect it is shown with.
 */
public class VOSubtitleRectInfo {
    /**
     * How an area appears: effectType 1 fades in, 2 slides in from effectDirection (0 left,
     * 1 right, 2 top, 3 bottom), over effectSpeed seconds; 0 shows it at once.
     */
    public static class DisplayEffect {
        public int effectType;
        public int effectDirection;
        public int effectSpeed;
    }

    public Rect rect = new Rect();
    public int color;
    public int edgeType;
    public int edgeColor;
    public int zOrder;
    public DisplayEffect rectDisplayEffect = new DisplayEffect();
}
