package com.amap.api.indoormaps;

import com.amap.api.indoormaps.model.AMapIndoorLatLng;

/**
 * A camera move for AMapIndoor.moveCamera. The type picks the fields used: 0 rotate, 1 scroll by
 * pixels, 2 zoom in, 3 zoom out, 4 zoom to, 5 centre, zoom and angle.
 */
public class AMapIndoorCameraUpdate {
    private int type;
    private float angle;
    private float zoom;
    private float xPixel;
    private float yPixel;
    private AMapIndoorLatLng latLng;

    /**
     * Type stays 0 (rotate) and both pixel offsets stay 0 unless set. setType picks another kind
     * of move.
     */
    public AMapIndoorCameraUpdate(float angle, float zoom, AMapIndoorLatLng latLng) {
        this.angle = angle;
        this.zoom = zoom;
        this.latLng = latLng;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public float getAngle() {
        return angle;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * No code here sets the offsets, so they read 0.
     */
    public float getxPixel() {
        return xPixel;
    }

    public float getyPixel() {
        return yPixel;
    }

    public AMapIndoorLatLng getLatlng() {
        return latLng;
    }
}
