package com.amap.indoor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a 40-density-pixel scale bar with its length label once setMeters is given a nonzero
 * value.
 */
public class ScaleBarView extends View {

    private Paint paint;

    private float density;

    private float meters;

    /**
     * Built on first draw and then kept, so later height, offset or anchor changes are not
     * reflected until resetDrawing clears it.
     */
    private float[] linePoints;

    /**
     * X position the bar is drawn against when anchorMode is not 0
     */
    float offset = 0;

    /**
     * Alignment. 0 = drawn from the left edge, otherwise drawn left of offset
     */
    int anchorMode = 0;

    /**
     * Constructor
     * @param context context reference
     */
    public ScaleBarView(Context context) {
        super(context);
        loadDensity();
        initPaint();
    }

    public ScaleBarView(Context context, AttributeSet atts) {
        super(context, atts);
        loadDensity();
        initPaint();
    }

    /**
     * Initialize drawing variables
     */
    private void initPaint() {
        if (null == paint) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setTextSize(10 * density);
            // Width 0 means a one-pixel hairline stroke whatever the canvas scale.
            paint.setStrokeWidth(0);
        }
    }

    /**
     * Update meter count used to draw the line.
     * @param m number of meters
     */
    public void setMeters(float m) {
        this.meters = m;
        invalidate();
    }

    /**
     * Read screen density from resources.
     */
    private void loadDensity() {
        density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaint();
        if (anchorMode == 0) {
            // A value of 0 means nothing is drawn at all.
            if (0 != meters) {
                if (null == linePoints) {
                    // Three segments: tick at x=10dp, bar at height-5, tick at x=50dp. The
                    // vertical offsets are raw pixels, while x uses density.
                    linePoints = new float[] {10 * density, getHeight() - 10, 10 * density, getHeight(), 10 * density, getHeight() - 5,
                            50 * density, getHeight() - 5, 50 * density, getHeight() - 10, 50 * density, getHeight()};
                }
                canvas.drawLines(linePoints, paint);
                // The label is the bar's pixel length times meters; with density 2 and meters 0.5
                // it reads 40.00.
                canvas.drawText(String.format("%.2f", 40 * density * meters) + "米", 15 * density, getHeight() - 10 * density, paint);
            }
        } else {
            if (0 != meters) {
                if (null == linePoints) {
                    linePoints = new float[] {offset - 50 * density, getHeight() - 10, offset - 50 * density, getHeight(),
                            offset - 50 * density, getHeight() - 5, offset - 10 * density, getHeight() - 5, offset - 10 * density, getHeight() - 10, offset - 10 * density, getHeight()};
                }
                canvas.drawLines(linePoints, paint);
                canvas.drawText(String.format("%.2f", 40 * density * meters) + "米", offset - 45 * density, getHeight() - 10 * density, paint);
            }
        }
    }

    /**
     * Drops the paint and the cached line points; the next draw builds both again.
     */
    public void resetDrawing() {
        this.paint = null;
        this.linePoints = null;
    }

    /**
     * Alignment and offset for the scalebar
     * @param offsetInput x position used when anchor is not 0
     * @param anchor 0 = from left, otherwise relative to offsetInput
     */
    public void setAnchor(float offsetInput, int anchor) {
        this.offset = offsetInput;
        this.anchorMode = anchor;
    }
}
