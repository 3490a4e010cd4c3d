/*
 * Callbacks a map overlay receives for drawing, render readiness, taps and floor switches.
 */
package com.amap.indoor;

import android.graphics.Canvas;

public interface Layer {
    void draw(MapView2 mapView, Canvas canvas);

    void renderReady();

    boolean singleTap(float x, float y);

    void switchFloor(int floor, int i);
}
