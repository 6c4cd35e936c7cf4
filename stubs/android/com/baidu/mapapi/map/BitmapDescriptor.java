package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, as a bitmap or a drawable resource. */
public class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    void showIn(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resId);
        }
    }
}
