/*
 * Keeps the state of the feature tapped last; update replaces all five fields at once, and the
 * center array is kept by reference, not copied.
 */
package com.amap.indoor;

/**
 * Holds what is known of the feature tapped last.
 */
public class FeatureDetails {
    private boolean selected;
    private GeometryBase geometry;
    private float[] center;
    private int angle;
    private boolean typeC;

    public void update(boolean selected, GeometryBase geometry, float[] center, int angle, boolean typeC) {
        this.selected = selected;
        this.geometry = geometry;
        this.center = center;
        this.angle = angle;
        this.typeC = typeC;
    }
}
