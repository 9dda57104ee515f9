package com.telvinex.OSMPSubTitle.DataObject;

/**
 * The "img-descriptor" of a subtitle image: the id of the deposited picture and how to scale it.
 */
public class JSImageDescription {
    public String img_id;
    public String scaling;
    public double scaleFactor;
}
