package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws an icon and the SDK version text near the bottom, anchored at the left or to the left of
 * anchorX.
 */
public class LabelView extends View {

    /**
     * icon image for the label view
     */
    Bitmap icon;


    /**
     * Scale factor applied to sizes and offsets
     */
    float scale;

    /**
     *  Reference position used to anchor the label from the right
     */
    float anchorX;

    /**
     *  Alignment, 0 = from left, otherwise relative to anchorX
     */
    int alignment;

    /**
     * Drawing tools
     */
    private Paint paint = new Paint();

    /**
     * Constructor
     * @param context reference to context
     */
    public LabelView(Context context) {
        super(context);

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Set the icon for the label.
     * @param icon a bitmap to use in the label
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * Set the label scale to use.
     * @param s scale factor
     */
    public void setScale(float s) {
        // Sets text size, so it must be called before the first draw; scale defaults to 0.
        this.scale = s;
        paint.setTextSize(8 * this.scale);
    }

    /**
     * Redraw the label with new parameters.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // icon must be set before drawing, because onDraw reads its size without a null check.
        super.onDraw(canvas);
        if (alignment == 0) {
            canvas.drawBitmap(icon, 10 * scale, getHeight() - icon.getHeight() - 1 * scale, paint);
            canvas.drawText(SdkUtils.version, 15 * scale + icon.getWidth(), getHeight() - icon.getHeight() + 10 * scale, paint);
        } else {
            canvas.drawBitmap(icon, anchorX - 33 * scale - icon.getWidth(), getHeight() - icon.getHeight() - 1 * scale, paint);
            canvas.drawText(SdkUtils.version, anchorX - 30 * scale, getHeight() - icon.getHeight() + 10 * scale, paint);
        }

    }

    /**
     * Recycles the icon and drops the paint.
     */
    public void releaseIcon() {
        if (null != icon) {
            icon.recycle();
        }
        this.paint = null;
    }

    /**
     * Set the reference point for the label anchor.
     * @param x x position of anchor reference
     * @param alignmentMode 0 draw left-aligned, otherwise relative to x
     */
    public void setAnchor(float x, int alignmentMode) {
        this.anchorX = x;
        this.alignment = alignmentMode;
    }
}
