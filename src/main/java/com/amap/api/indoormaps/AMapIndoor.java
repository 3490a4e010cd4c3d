package com.amap.api.indoormaps;

import android.graphics.Point;

import com.amap.api.indoormaps.model.AMapIndoorBuilding;
import com.amap.api.indoormaps.model.AMapIndoorCameraPosition;
import com.amap.api.indoormaps.model.AMapIndoorLatLng;

/**
 * 室内地图的控制类，由AMapIndoorView.getAmap()取得。
 */
public class AMapIndoor {

    /**
     * 室内地图切换楼层监听类.
     */
    public interface OnMapFloorSwitchListener {
        void switchFloorStart(int floor);

        void switchFloorEnd(int floor);
    }

    /**
     * 室内地图加载成功后的监听类; the building is null when loading failed.
     */
    public interface OnMapLoadedListener {
        void onMapLoaded(boolean isLoaded, AMapIndoorBuilding building);
    }

    /**
     * 摄像中心点坐标改变监听方法
     */
    public interface OnCameraChangeListener {
        void onCamerachange(AMapIndoorCameraPosition position);
    }

    /**
     * Which controls and gestures the map view offers; read when the view is built and on each
     * load.
     */
    public static class AMapIndoorUiSettings {
        /**
         * Camera applied on the first load, or null to keep the fitted view.
         */
        public AMapIndoorCameraPosition cameraPosition;
        /**
         * Only the compass can be switched. Every other control and gesture below is always on.
         */
        private boolean compassEnabled = true;

        public void setCompassControlsEnable(boolean enabled) {
            this.compassEnabled = enabled;
        }

        public boolean isCompassEnable() {
            return compassEnabled;
        }

        public boolean isScaleControlsEnable() {
            return true;
        }

        public boolean isZoomControlsEnabled() {
            return true;
        }

        public boolean isScrollGesturesEnabled() {
            return true;
        }

        public boolean isRotateGesturesEnabled() {
            return true;
        }

        public boolean isZoomGesturesEnabled() {
            return true;
        }

        /**
         * 0: logo and scale bar at the left.
         */
        public int getLogoPosition() {
            // Fixed; no setter exists.
            return 0;
        }
    }

    /**
     * Converts between screen points and the map's coordinates.
     */
    public class AMapIndoorProjection {
        public AMapIndoorLatLng fromScreenLocation(Point point) {
            // Screen point to map space, then to longitude and latitude. The array holds longitude
            // first, hence the swap.
            double[] lngLat = mapView.screenToLngLat(mapView.screenToMap(new float[] { point.x, point.y }));
            return new AMapIndoorLatLng(lngLat[1], lngLat[0]);
        }

        public Point toScreenLocation(AMapIndoorLatLng latLng) {
            // The reverse path. The pixel is truncated to int, so a round trip can move a point by
            // up to one pixel.
            float[] p = mapView.mapToScreen(mapView.lngLatToScreen(new double[] {
                    latLng.getLongitude(), latLng.getLatitude() }));
            return new Point((int) p[0], (int) p[1]);
        }
    }

    private IndoorMapView mapView;
    private AMapIndoorUiSettings uiSettings = new AMapIndoorUiSettings();
    /**
     * An inner class, so it reads mapView when called and always follows this map.
     */
    private AMapIndoorProjection projection = new AMapIndoorProjection();

    /**
     * Package-private: AMapIndoorView creates it together with its IndoorMapView.
     */
    AMapIndoor(IndoorMapView mapView) {
        this.mapView = mapView;
    }

    public AMapIndoorUiSettings getAmapIndoorUiSettings() {
        return uiSettings;
    }

    public AMapIndoorProjection getAmapIndoorProjection() {
        return projection;
    }

    /**
     * Loads the building with this POI id (a mall's indoor_map_id).
     */
    public void loading(String poiid) {
        // Loading is started by setting the view's style to the POI id.
        mapView.setStyle(poiid);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapView.setMapLoadedListener(listener);
    }

    public AMapIndoorCameraPosition getCameraPosition() {
        return mapView.getCameraPosition();
    }

    /**
     * Metres per pixel, the value the scale bar shows; 0 before loading.
     */
    public float getScalePerPixel() {
        return mapView.getScale();
    }

    public void moveCamera(AMapIndoorCameraUpdate update) {
        mapView.moveCamera(update);
    }

    public void destroy() {
        mapView.destroy();
    }
}
