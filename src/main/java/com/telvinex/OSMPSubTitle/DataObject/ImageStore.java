package com.telvinex.OSMPSubTitle.DataObject;

/**
 * A subtitle picture deposited by the engine, kept until withdrawn and looked up by its id
 * when a subtitle refers to it.
 */
public class ImageStore {
    public int id;
    public int width;
    public int height;
    public int size;
    public int type;
    public byte[] data;

    public ImageStore(int id, int width, int height, int size, int type, byte[] data) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.size = size;
        this.type = type;
        this.data = data;
    }
}
