/*
 * A widget for layouts that wraps one IndoorMapView filling it and the AMapIndoor controller bound
 * to that view; both constructors run the same setup, so getAmap works right after construction.
 */
package com.amap.api.indoormaps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 室内地图控件，可在布局文件中使用；getAmap()返回它的AMapIndoor。
 */
public class AMapIndoorView extends FrameLayout {
    private AMapIndoor amap;

    public AMapIndoorView(Context context) {
        super(context);
        init(context);
    }

    public AMapIndoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The AMapIndoor, with its UI settings, must exist before IndoorMapView.init builds the
     * controls.
     */
    private void init(Context context) {
        IndoorMapView mapView = new IndoorMapView(context);
        amap = new AMapIndoor(mapView);
        // The map view fills this frame, so the map takes the widget's whole size.
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapView.init(context, amap);
    }

    public AMapIndoor getAmap() {
        return amap;
    }
}
