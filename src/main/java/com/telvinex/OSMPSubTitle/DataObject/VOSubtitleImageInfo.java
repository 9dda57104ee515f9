package com.telvinex.OSMPSubTitle.DataObject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A subtitle picture: its descriptor and its data, decoded to a bitmap on first use.
 */
public class VOSubtitleImageInfo {
    public VOSubtitleImageInfoDescriptor imageInfoDescriptor;
    public VOSubtitleImageInfoData imageData;
    private Bitmap bitmap;

    /**
     * Returns null when there is no picture data or it does not decode.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imageData != null && imageData.picData != null) {
            bitmap = BitmapFactory.decodeByteArray(imageData.picData, 0, imageData.picData.length);
        }
        return bitmap;
    }
}
