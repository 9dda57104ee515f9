package com.telvinex.OSMPSubTitle.DataObject;

/**
 * Where and how a subtitle picture is shown: the picture id, its scaling and its area.
 */
public class VOSubtitleImageInfoDescriptor {
    public String img_id;
    public String scaling;
    public double scaleFactor;
    public VOSubtitleRectInfo imageRectInfo = new VOSubtitleRectInfo();
}
