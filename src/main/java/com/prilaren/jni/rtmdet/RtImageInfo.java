/*
 * Holds one result of the native detection call made in RtmdetHelper: an image with its label,
 * score, rect and area, plus file paths, a thumbnail and a flag.
 */
package com.prilaren.jni.rtmdet;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class RtImageInfo {
    public Bitmap image;
    public String label;
    public float score;
    public Rect rect;
    public float area;
    public String imagePath;
    public String thumbPath;
    public Bitmap thumb;
    public boolean isPasserby;

    public RtImageInfo() {
    }

    /**
     * Frees the pixel memory of both bitmaps; the isRecycled checks make repeat calls harmless,
     * but the fields still point at recycled bitmaps afterwards.
     */
    public void recycle() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        if(thumb != null && !thumb.isRecycled()){
            thumb.recycle();
        }
    }

    public RtImageInfo(Bitmap image, String label, float score, Rect rect, float area) {
        this.image = image;
        this.label = label;
        this.score = score;
        this.rect = rect;
        this.area = area;
    }
}
