package com.telvinex.OSMPSubTitle.DataObject;

/**
 * One line of a subtitle block, with the window it is drawn in.
 */
public class JSLine {
    public JSWindow jsWindow;
}
