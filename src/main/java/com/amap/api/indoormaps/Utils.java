package com.amap.api.indoormaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's images from the assets folder "indoor".
 */
public class Utils {
    /**
     * Screen density over 2: the images are drawn for a density of 2.
     */
    public static float scale = 1.0f;
    private static Context context;

    /**
     * Must run before fromAsset.
     */
    public static void initdoorConfig(Context ctx) {
        context = ctx;
        // The density is scaled against 2: density 2 gives 1.0, and density 3 gives 1.5.
        scale = ctx.getResources().getDisplayMetrics().density / 2;
    }

    /**
     * Returns null when the image is missing.
     */
    public static Bitmap fromAsset(String fileName) {
        Bitmap bitmap = null;
        try {
            // context is set only by initdoorConfig. Names are looked up under "indoor/", e.g.
            // "a.png" becomes "indoor/a.png".
            InputStream is = context.getAssets().open("indoor/" + fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Uniform scale with filtering, e.g. 1.5 turns 40×40 into 60×60. The source bitmap is left
        // as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
