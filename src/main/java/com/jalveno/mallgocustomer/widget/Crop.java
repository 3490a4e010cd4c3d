package com.jalveno.mallgocustomer.widget;

import android.app.Activity;
import android.net.Uri;

/**
 * Crops a picked image and saves it to the output Uri. The work is done by the android-crop
 * library's CropImageActivity; the result comes back to the starting activity's onActivityResult
 * with request code 6709.
 */
public class Crop {

    private Uri source;
    private Uri output;
    /**
     * Left false, the crop keeps the library's default, free aspect.
     */
    private boolean isSquare = false;

    public Crop(Uri source) {
        this.source = source;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    /**
     * 裁剪为正方形
     */
    public Crop asSquare() {
        isSquare = true;
        return this;
    }

    public void start(Activity activity) {
        // The settings reach the library only here, so output and asSquare may be called in either
        // order before start.
        com.soundcloud.android.crop.Crop crop = com.soundcloud.android.crop.Crop.of(source, output);
        if (isSquare) {
            crop.asSquare();
        }
        crop.start(activity);
    }
}
