package com.amap.api.indoormaps;

/**
 * Builds camera moves for AMapIndoor.moveCamera.
 */
public class AMapIndoorCameraUpdateFactory {

    /**
     * Turns the map to the given angle in degrees, 0 being north.
     */
    public static AMapIndoorCameraUpdate changeBearing(float bearing) {
        // For type 0 only the angle is read; the zoom of 0 and the null position are ignored.
        AMapIndoorCameraUpdate update = new AMapIndoorCameraUpdate(bearing, 0, null);
        update.setType(0);
        return update;
    }
}
