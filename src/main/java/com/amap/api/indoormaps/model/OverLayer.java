/*
 * Draws one bitmap marker on the indoor map view as a Layer. The marker is placed either by a
 * coordinate (setLatLng) or by a screen pixel (setPixel), which draw turns into a coordinate
 * through the AMapIndoor projection the first time it runs. Each setter stamps the marker with the
 * floor shown at that moment; switchFloor updates the current floor, and draw paints only while
 * the two match.
 */
package com.amap.api.indoormaps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.indoormaps.AMapIndoor;
import com.amap.api.indoormaps.Utils;
import com.amap.indoor.Layer;
import com.amap.indoor.MapView2;

public class OverLayer implements Layer {
    /**
     * Floor last passed to switchFloor; it starts at 0.
     */
    int currentFloor = 0;
    // Floor the marker belongs to; it is only drawn while that floor is shown.
    private int floor = 0;
    AMapIndoor indoor;
    AMapIndoorLatLng latLng;
    float[] pixel;
    Paint paint = new Paint();
    /**
     * Default marker image; setBitmap replaces it, and a null bitmap makes draw paint nothing.
     */
    Bitmap bitmap = Utils.fromAsset("indoor_end.png");
    /**
     * Last screen point: first the pixel being converted, then the projected position of latLng.
     */
    Point point;

    /**
     * Releases the bitmap's pixel memory and drops the position; a bitmap given through setBitmap
     * is recycled here as well, so callers should not reuse it.
     */
    public void destroy() {
        this.paint = null;
        this.latLng = null;
        this.point = null;
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public OverLayer(AMapIndoor indoor) {
        this.paint.setAntiAlias(true);
        this.indoor = indoor;
    }

    /**
     * Ties the marker to the floor shown now.
     */
    public void setLatLng(AMapIndoorLatLng latLng) {
        this.floor = this.currentFloor;
        this.latLng = latLng;
    }

    /**
     * Clears any coordinate so that draw recomputes it from this pixel; the array holds x and then
     * y.
     */
    public void setPixel(float[] pixel) {
        this.floor = this.currentFloor;
        this.latLng = null;
        this.pixel = pixel;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void draw(MapView2 mapView, Canvas canvas) {
        if (this.bitmap != null) {
            if (this.latLng == null) {
                // A screen position was given instead of a coordinate: convert it once.
                if (this.pixel != null && this.pixel.length > 1) {
                    this.point = new Point();
                    this.point.x = (int) this.pixel[0];
                    this.point.y = (int) this.pixel[1];
                    this.latLng = this.indoor.getAmapIndoorProjection().fromScreenLocation(this.point);
                }
                // With no coordinate, no usable pixel and no earlier point, there is nothing to
                // place.
                if (this.point == null) {
                    return;
                }
            }
            if (this.floor == this.currentFloor) {
                // Projected again on every draw so the marker follows pans and zooms; the bitmap's
                // top-left corner sits at the point.
                this.point = this.indoor.getAmapIndoorProjection().toScreenLocation(this.latLng);
                canvas.drawBitmap(this.bitmap, this.point.x, this.point.y, this.paint);
            }
        }
    }

    public void renderReady() {
    }

    public boolean singleTap(float x, float y) {
        return false;
    }

    /**
     * Called with the floor being left and the floor switched to; the latter becomes current.
     */
    public void switchFloor(int currentFloor, int i) {
        this.currentFloor = i;
    }
}
