/*
 * Stacks a MapView2 under a compass, logo, scale bar, zoom bar and floor picker, and forwards
 * camera, floor and overlay requests to that map view. A constructor alone leaves it unusable:
 * init builds and attaches the children and starts a background authorization check. After that,
 * the map view drives the view through its listener callbacks. A loading callback sets mapLoaded,
 * shows the controls, applies the configured start camera once and notifies the loaded listener.
 * Arrow-state callbacks refresh the controls and work out the camera position. Most operations do
 * nothing, or return null, -1 or 0, while mapLoaded is false. destroy releases the bitmaps and
 * layers and drops the map view.
 */
package com.amap.api.indoormaps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.indoormaps.model.AMapIndoorBuilding;
import com.amap.api.indoormaps.model.AMapIndoorCameraPosition;
import com.amap.api.indoormaps.model.AMapIndoorLatLng;
import com.amap.api.indoormaps.model.OverLayer;
import com.amap.indoor.AuthManager;
import com.amap.indoor.FloorButtonsView;
import com.amap.indoor.FloorPickerView;
import com.amap.indoor.LabelView;
import com.amap.indoor.MapEventListener2;
import com.amap.indoor.MapView2;
import com.amap.indoor.OffsetLayout;
import com.amap.indoor.RotatableImageView;
import com.amap.indoor.ScaleBarView;
import com.amap.indoor.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内地图展示控件，需要结合AMapIndoor类一起使用。
 */
public class IndoorMapView extends FrameLayout implements MapEventListener2 {

    /**
     * Handed to the map view as its server URL in init.
     */
    private String baseUrl;

    private ScaleBarView scaleBar;
    private LabelView logo;
    private OffsetLayout locator;

    private FloorButtonsView zoomBar;
    private RotatableImageView compass;
    private FloorPickerView floorButton;

    /**
     * All coordinate conversion, floor, camera and layer work is delegated to this view. It is
     * null before init and after destroy.
     */
    private MapView2 mapView;

    /**
     * Holds the last camera position sent to the camera listener. It stays null until
     * onArrowsStateChanged detects a change.
     */
    private AMapIndoorCameraPosition cameraPosition;

    /**
     * Longitude and latitude of the focus point. It is recomputed only when the map-space center
     * moves, and is otherwise reused for every camera report.
     */
    private double[] lngLat;
    /**
     * Zoom and angle from the previous arrow-state callback, compared with current values to
     * detect a camera change.
     */
    private float zoom;
    private float angle;
    private float[] screenCenter;
    private float[] mapCenter;
    /**
     * Map-space center from the previous callback. It starts at (0, 0), so the first nonzero
     * center counts as a move.
     */
    private float[] lastMapCenter;
    /**
     * Layers added while loaded, tracked so clearOverLayers can destroy and detach them.
     */
    private List<OverLayer> overLayers;

    Context context;
    private Thread authThread;
    private Handler handler;

    /**
     * Vertical space the logo takes, used to lift the scale bar above it. It stays 0 unless
     * addLogo has run.
     */
    private float logoOffset;

    /**
     * True until the first loading callback has tried to apply the configured start camera.
     */
    boolean firstLoad;
    boolean mapLoaded;
    /**
     * Set by any detected zoom, angle or center change within one arrow-state callback, and
     * cleared at its end.
     */
    private boolean cameraChanged;

    /**
     * 室内地图切换楼层监听类.
     */
    private AMapIndoor.OnMapFloorSwitchListener floorSwitchListener;
    private AMapIndoor indoorMap;

    /**
     * 室内地图加载成功后的监听类
     */
    private AMapIndoor.OnMapLoadedListener mapLoadedListener;

    /**
     * 摄像中心点坐标改变监听方法
     */
    private AMapIndoor.OnCameraChangeListener cameraChangeListener;

    /**
     * Display density, used to turn dp margins and gaps into pixels.
     */
    float density;

    /**
     * These constructors leave context, mapView and all controls unset. init must run before
     * the view is used.
     */
    IndoorMapView(Context context) {
        super(context);
        baseUrl = SdkConfig.getServer();
        lngLat = new double[2];
        overLayers = new ArrayList<OverLayer>();
        handler = new ToastHandler(this);
        logoOffset = 0;
        firstLoad = true;
        mapLoaded = false;
        cameraChanged = false;
        lastMapCenter = new float[2];
    }

    IndoorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseUrl = SdkConfig.getServer();
        lngLat = new double[2];
        overLayers = new ArrayList<OverLayer>();
        handler = new ToastHandler(this);
        logoOffset = 0;
        firstLoad = true;
        mapLoaded = false;
        cameraChanged = false;
        lastMapCenter = new float[2];
    }

    IndoorMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseUrl = SdkConfig.getServer();
        lngLat = new double[2];
        overLayers = new ArrayList<OverLayer>();
        handler = new ToastHandler(this);
        logoOffset = 0;
        firstLoad = true;
        mapLoaded = false;
        cameraChanged = false;
        lastMapCenter = new float[2];
    }

    void init(Context context, AMapIndoor map) {
        // The application context is stored instead of the one passed in. Children are also built
        // from it.
        this.context = context.getApplicationContext();
        indoorMap = map;
        mapView = new MapView2(this.context);
        Utils.initdoorConfig(this.context);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The map view is added first so that every control added later is drawn above it.
        addView(mapView, params);

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        locator = new OffsetLayout(this.context);
        compass = new RotatableImageView(this.context);
        scaleBar = new ScaleBarView(this.context);
        logo = new LabelView(this.context);
        zoomBar = new FloorButtonsView(this.context);
        floorButton = new FloorPickerView(this.context);
        // The server URL and listener must be set before initUiControls, because the controls
        // receive mapView as their floor source and callback target, and the compass reads its
        // rotation.
        mapView.setServerUrl(baseUrl);
        mapView.setListener(this);
        initUiControls();
        // Check authorization off the UI thread; message 1 shows the failure toast
        authThread = new Thread() {
            @Override
            public void run() {
                // SdkConfig is initialized on this thread before any authorization state is read.
                SdkConfig.init(IndoorMapView.this.context);
                if (!AuthManager.isAuthorized(IndoorMapView.this.context)
                        && AuthManager.authState != -1)
                    handler.sendEmptyMessage(1);
                else {
                    handler.sendEmptyMessage(0);
                }
                // When authState is -1 at the first check, message 0 has already been sent and
                // authorization is checked again, so a second message follows. Only message 1
                // produces a toast.
                if (AuthManager.authState == -1) {
                    if (!AuthManager.isAuthorized(IndoorMapView.this.context))
                        handler.sendEmptyMessage(1);
                    else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        authThread.setName("AuthThread");
        authThread.start();
    }

    void setStyle(String path) {
        // Until the map view reports loading done again, every mapLoaded-guarded call becomes a
        // no-op.
        mapLoaded = false;
        mapView.setMap(path);
    }

    void setFloor(int floor) {
        // Floor requests made before loading finishes are dropped, not queued.
        if(!mapLoaded || mapView == null) {
            return;
        }

        // Floor 0 is treated as no request and ignored.
        if (floor != 0) {
            boolean available = false;
            int[] floors = mapView.getFloorIds();

            if (floors != null) {
                // Out-of-range requests are clamped to the first or last id, which assumes
                // getFloorIds is ascending. For example, with ids {-1, 1, 2}, a request for 5
                // becomes 2 and a request for -3 becomes -1.
                if (floor < floors[0]) {
                    floor = floors[0];
                }
                if (floor > floors[floors.length - 1]) {
                    floor = floors[floors.length - 1];
                }

                // After clamping, the id must still match an entry. For example, -2 with ids {-3,
                // -1, 1} stays in range but matches nothing, so no switch happens.
                for (int i = 0; i < floors.length; i++) {
                    if (floor == floors[i]) {
                        available = true;
                        break;
                    }
                }
            }

            if (available) {
                mapView.switchFloor(floor);
            }
        }
    }

    /**
     * Returns -1 before loading or if the map view throws.
     */
    int getFloor() {
        if(!mapLoaded || mapView == null) {
            return -1;
        }

        int floor = -1;

        try {
            floor = mapView.getFloor();
        } catch (Exception e) {
        }

        return floor;
    }

    /**
     * Returns 0 before loading; otherwise it returns the map view's inverse scale, the same value
     * shown by the scale bar.
     */
    float getScale() {
        float scale = 0;

        if(!mapLoaded || mapView == null) {
            return scale;
        }

        scale = mapView.getInverseScale();

        return scale;
    }

    /**
     * Order matters. addLogo sets logoOffset, which addScaleBar reads for its bottom margin.
     * Children added later are drawn above earlier ones. The logo and floor picker are added
     * regardless of the UI settings.
     */
    private void initUiControls() {
        // Compass
        if (indoorMap.getAmapIndoorUiSettings().isCompassEnable()) {
            addCompass();
        }

        // Logo
        addLogo();

        // Scale
        if (indoorMap.getAmapIndoorUiSettings().isScaleControlsEnable()) {
            addScaleBar();
        }

        // ZoomBar
        if (indoorMap.getAmapIndoorUiSettings().isZoomControlsEnabled()) {
            addZoomBar();
        }

        // FloorButton
        addFloorButton();
    }

    private void addFloorButton() {
        if (floorButton != null) {
            // Load floor button images
            Bitmap upNormal = Utils.zoomBitmap(
                    Utils.fromAsset("btn_up_normal.png"), Utils.scale);
            Bitmap upPressed = Utils.zoomBitmap(
                    Utils.fromAsset("btn_up_select.png"), Utils.scale);
            Bitmap downNormal = Utils.zoomBitmap(
                    Utils.fromAsset("btn_down_normal.png"), Utils.scale);
            Bitmap downPressed = Utils.zoomBitmap(
                    Utils.fromAsset("btn_down_select.png"), Utils.scale);

            // Set up FloorButton
            floorButton.setScale(density);
            floorButton.setButtonImages(upNormal, downNormal, upPressed,
                    downPressed);
            // The picker gets a fresh adapter and reads floors from mapView. It stays hidden until
            // a finished loading callback refreshes and shows it.
            FloorPickerView.FloorListAdapter floorAdapter = new FloorPickerView.FloorListAdapter();
            floorButton.setAdapter(floorAdapter);
            floorButton.setFloorSource(mapView);
            floorButton.refreshFloors();
            floorButton.bindListeners();
            floorButton.setVisibility(View.GONE);
            addView(floorButton);
        }
    }

    private void addZoomBar() {
        if (zoomBar != null) {
            // Load buttons
            Bitmap zoomInNormal = Utils.zoomBitmap(Utils
                    .fromAsset("default_main_zoombar_zoomin_normal.png"),
                    Utils.scale);
            Bitmap zoomOutNormal = Utils.zoomBitmap(Utils
                    .fromAsset("default_main_zoombar_zoomout_normal.png"),
                    Utils.scale);
            Bitmap zoomInHighlight = Utils.zoomBitmap(Utils
                    .fromAsset("default_main_zoombar_zoomin_highlight.png"),
                    Utils.scale);
            Bitmap zoomOutHighlight = Utils.zoomBitmap(Utils
                    .fromAsset("default_main_zoombar_zoomout_highlight.png"),
                    Utils.scale);
            Bitmap zoomInDisable = Utils.zoomBitmap(Utils
                    .fromAsset("default_main_zoombar_zoomin_disable.png"),
                    Utils.scale);
            Bitmap zoomOutDisable = Utils.zoomBitmap(Utils
                    .fromAsset("default_main_zoombar_zoomout_disable.png"),
                    Utils.scale);

            // Set up zoom bar layout params
            LayoutParams zoomBarParams = new LayoutParams(
                    zoomInNormal.getWidth() * 2, zoomInNormal.getHeight());
            zoomBarParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // A 20 dp gap above the bottom edge, for example 40 px at density 2.
            zoomBarParams.bottomMargin = (int) (20 * density);

            // Bind Layout Params
            zoomBar.setImages(zoomInNormal, zoomOutNormal, zoomInHighlight,
                    zoomOutHighlight, zoomInDisable, zoomOutDisable);
            zoomBar.setLayoutParams(zoomBarParams);
            // Hidden until onLoadingStateChanged, which shows it only if zoom controls are
            // enabled.
            zoomBar.setVisibility(View.GONE);

            // Bind ZoomInOut callBack
            zoomBar.setListener(mapView);
            zoomBar.bindListeners();
            addView(zoomBar);
        }
    }

    private void addLogo() {
        if (logo != null) {
            Bitmap bm = Utils.zoomBitmap(Utils.fromAsset("indoor_map_logo.png"),
                    Utils.scale);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            logo.setLayoutParams(params);
            logo.setScale(density);
            logo.setIcon(bm);
            // INVISIBLE, not GONE, so the logo keeps its layout space before it is shown.
            logo.setVisibility(View.INVISIBLE);
            // For example, a 30-pixel icon at density 2 gives 30 + 6 = 36 px, which addScaleBar
            // then raises by another 3 dp.
            logoOffset = bm.getHeight() + 3 * density;
            addView(logo, params);
        }
    }

    private void addCompass() {
        if (compass != null) {
            Bitmap bm = Utils.zoomBitmap(Utils.fromAsset("direction.png"),
                    Utils.scale);
            // The side is the diagonal of a square whose side is the bitmap height, plus one
            // pixel, so the rotated image stays inside the view. For example, a height of 40 gives
            // (int) 56.57 + 1 = 57.
            int rotatedSize = (int) Math
                    .sqrt(bm.getHeight() * bm.getHeight() + bm.getHeight()
                            * bm.getHeight())
                    + 1;
            LayoutParams params = new LayoutParams(rotatedSize, rotatedSize);
            params.topMargin = (int) (5 * density);
            params.leftMargin = (int) (5 * density);
            compass.setLayoutParams(params);
            compass.setBitmap(bm);
            // Starts at the map's current rotation. updateCompass keeps it in step afterwards.
            compass.rotate(mapView.getMapRotation());
            compass.setClickable(true);
            compass.setCallback(mapView);
            // The compass handles its own clicks and reports them to mapView through the callback
            // set above.
            compass.setOnClickListener(compass);
            compass.setVisibility(View.INVISIBLE);
            addView(compass);
        }
    }

    private void addScaleBar() {
        if (scaleBar != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            // With the example logoOffset of 36 at density 2, the margin is 36 + 6 = 42 px.
            params.bottomMargin = (int) (logoOffset + 3 * density);
            scaleBar.setLayoutParams(params);
            scaleBar.setClickable(false);
            scaleBar.setVisibility(View.GONE);
            addView(scaleBar);
        }
    }

    /**
     * Only accepted after loading. The layer is handed to the map view and tracked for later
     * cleanup.
     */
    void addOverLayer(OverLayer layer) {
        if(!mapLoaded || mapView == null) {
            return;
        }

        mapView.addLayer(layer);
        overLayers.add(layer);
    }

    void removeOverLayer(OverLayer layer) {
        if(layer == null || !mapLoaded || mapView == null) {
            return;
        }

        // The layer is destroyed before it is removed from the map view and from the tracked list.
        layer.destroy();
        mapView.removeLayer(layer);

        if (overLayers != null) {
            overLayers.remove(layer);
        }
    }

    /**
     * Destroys and detaches each tracked layer, skipping null entries. Unlike add and remove, this
     * runs whether or not the map is loaded.
     */
    void clearOverLayers() {
        if(mapView == null || overLayers == null) {
            return;
        }

        for (int i = 0; i < overLayers.size(); i++) {
            OverLayer layer = overLayers.get(i);

            if(layer != null) {
                layer.destroy();
                mapView.removeLayer(layer);
            }
        }
    }

    private void updateCompass() {
        if (compass != null) {
            compass.rotate(mapView.getMapRotation());
        }
    }

    private void updateScaleBar() {
        if (scaleBar != null) {
            // The bar shows the map view's inverse scale, the same value getScale returns.
            scaleBar.setMeters(mapView.getInverseScale());
        }
    }

    private void updateZoomBar(boolean zoomInEnable, boolean zoomOutEnable) {
        if (zoomBar != null) {
            zoomBar.setEnabledStates(zoomInEnable, zoomOutEnable);
        }
    }

    /**
     * Called by the map view when loading starts or finishes. It records the state, shows the
     * controls, applies the start camera once, reapplies the gesture settings and reports the
     * building to the loaded listener.
     */
    @Override
    public void onLoadingStateChanged(boolean done) {
        this.mapLoaded = done;
        AMapIndoorBuilding building = null;

        if (done && floorButton != null) {
            floorButton.refreshFloors();
            floorButton.setVisibility(View.VISIBLE);
        }

        // moveCamera acts only when mapLoaded, which was just set from done. The start camera
        // therefore moves the map only if this first callback reports done.
        if (firstLoad) {
            AMapIndoorCameraPosition cameraPosition = indoorMap
                    .getAmapIndoorUiSettings().cameraPosition;
            if (cameraPosition != null) {
                AMapIndoorCameraUpdate cameraUpdate = new AMapIndoorCameraUpdate(
                        cameraPosition.getCurrentMatrixAngle(),
                        cameraPosition.getCurrentZoomLevel(),
                        cameraPosition.getCenterLatLng());
                // Move to center, zoom and angle at once
                cameraUpdate.setType(5);
                moveCamera(cameraUpdate);
            }
            firstLoad = false;
        }

        // Gesture switches are reapplied from the UI settings on every loading callback,
        // overriding any earlier direct setter calls.
        if (!indoorMap.getAmapIndoorUiSettings().isScrollGesturesEnabled()) {
            mapView.setScrollEnabled(false);
        } else {
            mapView.setScrollEnabled(true);
        }

        if (!indoorMap.getAmapIndoorUiSettings().isRotateGesturesEnabled()) {
            mapView.setRotateEnabled(false);
        } else {
            mapView.setRotateEnabled(true);
        }

        if (!indoorMap.getAmapIndoorUiSettings().isZoomGesturesEnabled()) {
            mapView.setScaleEnabled(false);
            mapView.setDoubleTapEnabled(false);
        } else {
            mapView.setScaleEnabled(true);
            mapView.setDoubleTapEnabled(true);
        }

        if (scaleBar != null
                && indoorMap.getAmapIndoorUiSettings().isScaleControlsEnable()) {
            scaleBar.setVisibility(View.VISIBLE);
            scaleBar.setAnchor(getWidth(), indoorMap.getAmapIndoorUiSettings()
                    .getLogoPosition());
        }

        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
            logo.setAnchor(getWidth(), indoorMap.getAmapIndoorUiSettings()
                    .getLogoPosition());
        }

        if (zoomBar != null
                && indoorMap.getAmapIndoorUiSettings().isZoomControlsEnabled()) {
            zoomBar.setVisibility(View.VISIBLE);
            // The zoom buttons and compass clicks respond only while loading is done.
            zoomBar.setCallbackEnabled(done);
        }

        if (compass != null
                && indoorMap.getAmapIndoorUiSettings().isCompassEnable()) {
            compass.setVisibility(View.VISIBLE);
            compass.setClickEnabled(done);
        }

        if (done && mapView != null) {
            // The building's center is the geographic position of the matrix values taken as a
            // screen point.
            building = new AMapIndoorBuilding();

            building.setId(mapView.getMapId());
            building.setName(mapView.getFloorName());
            building.setFloors(mapView.getFloorIds());

            float[] center = mapView.getMatrixValues();
            double[] lngLat = null;

            if (center != null) {
                lngLat = screenToLngLat(center);
            }

            AMapIndoorLatLng lngLatBuilding = new AMapIndoorLatLng();

            if (lngLat != null && lngLat.length >= 2) {
                lngLatBuilding.setLongitude(lngLat[0]);
                lngLatBuilding.setLatitude(lngLat[1]);
            }

            building.setLatLng(lngLatBuilding);
        }

        if (null != mapLoadedListener) {
            // The listener receives a null building whenever done is false.
            mapLoadedListener.onMapLoaded(done, building);
        }
    }

    @Override
    public void onMapReset() {
    }

    @Override
    public void onMapRefresh() {
    }

    @Override
    public void onLocationChanged(float x, float y, float[] mapPoint) {

    }

    @Override
    public void onDataCleared() {
    }

    /**
     * The map view calls this when a floor switch completes. It updates the picker, then reports
     * the end of the switch.
     */
    @Override
    public void onFloorSelected(int id) {
        if (floorButton != null) {
            floorButton.setSelectedFloor(id);
        }

        if (null != floorSwitchListener) {
            floorSwitchListener.switchFloorEnd(id);
        }
    }

    @Override
    public void onFloorScrolled(int newFloor) {
        if (null != floorSwitchListener) {
            floorSwitchListener.switchFloorStart(newFloor);
        }
    }

    /**
     * Called by the map view whenever the view changes. It refreshes the compass, scale bar and
     * zoom buttons, then compares zoom, angle and center with the previous call. The camera
     * listener is notified only if something differs.
     */
    @Override
    public void onArrowsStateChanged(boolean zoomInEnable, boolean zoomOutEnable) {
        updateCompass();
        updateScaleBar();
        updateZoomBar(zoomInEnable, zoomOutEnable);

        // The focus center is read on each call, as it is (0, 0) until the view has a size.
        if (mapView != null) {
            screenCenter = mapView.getFocusCenter();
        }

        mapCenter = mapView.toMapCoords(screenCenter);

        // getZoom returns -1 before loading, so the first loaded call always counts as a zoom
        // change.
        if (zoom != getZoom()) {
            cameraChanged = true;
            zoom = getZoom();
        }

        if (angle != getAngle()) {
            cameraChanged = true;
            // Angles outside [0, 360) are stored as 0. This includes the -1 returned before
            // loading, so 370 becomes 0, not 10.
            if (getAngle() >= 360 || getAngle() < 0) {
                angle = 0;
            } else {
                angle = getAngle();
            }
        }

        AMapIndoorLatLng latLng = new AMapIndoorLatLng();

        // Geographic coordinates are recomputed only when the map-space center moves. Otherwise
        // lngLat from an earlier call is reused.
        if (mapCenter[0] != lastMapCenter[0]
                || mapCenter[1] != lastMapCenter[1]) {
            lngLat = mapView.toGeoCoords(mapCenter);
            cameraChanged = true;
            lastMapCenter = mapCenter;
        }
        latLng.setLongitude(lngLat[0]);
        latLng.setLatitude(lngLat[1]);

        if (cameraChanged) {
            cameraPosition = new AMapIndoorCameraPosition(latLng, zoom, angle);
            if (cameraChangeListener != null) {
                cameraChangeListener.onCamerachange(cameraPosition);
            }
        }

        // Cleared after every call, so the next call reports only new differences.
        cameraChanged = false;
    }

    /**
     * The field order matters. clearOverLayers needs mapView, so the map view is nulled only
     * after the layers are released.
     */
    void destroy() {
        context = null;

        if (locator != null) {
            locator.reset();
        }

        if (compass != null) {
            compass.release();
        }

        if (scaleBar != null) {
            scaleBar.resetDrawing();
        }

        if (logo != null) {
            logo.releaseIcon();
        }

        if (zoomBar != null) {
            zoomBar.releaseBitmaps();
        }

        if (floorButton != null) {
            floorButton.releaseBitmaps();
        }

        clearOverLayers();
        overLayers = null;
        mapView = null;
        floorSwitchListener = null;
        mapLoadedListener = null;
        cameraChangeListener = null;
        authThread = null;
    }

    /**
     * Each conversion returns null before loading, so callers must check the result.
     */
    float[] lngLatToScreen(double[] lngLat) {
        if(!mapLoaded || mapView == null) {
            return null;
        }

        return mapView.toScreenCoords(lngLat);
    }

    float[] mapToScreen(float[] p) {
        if(!mapLoaded || mapView == null) {
            return null;
        }

        return mapView.toViewCoords(p);
    }

    double[] screenToLngLat(float[] p) {
        if(!mapLoaded || mapView == null) {
            return null;
        }

        return mapView.toGeoCoords(p);
    }

    float getAngle() {
        if(!mapLoaded || mapView == null) {
            return -1;
        }

        return mapView.getMapRotation();
    }

    void setFloorSwitchListener(AMapIndoor.OnMapFloorSwitchListener listener) {
        floorSwitchListener = listener;
    }

    void setMapLoadedListener(AMapIndoor.OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    void setCameraChangeListener(AMapIndoor.OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    void panBy(int x, int y) {
        if(!mapLoaded || mapView == null) {
            return;
        }

        mapView.translate(x, y, true);
    }

    void setAngle(float angle) {
        if(!mapLoaded || mapView == null) {
            return;
        }

        mapView.setMapRotation(angle);
    }

    void setZoom(float zoom) {
        if(!mapLoaded || mapView == null) {
            return;
        }

        mapView.setZoom(zoom);
    }

    float getZoom() {
        if(!mapLoaded || mapView == null) {
            return -1;
        }

        return mapView.getZoom();
    }

    float[] screenToMap(float[] p) {
        if(!mapLoaded || mapView == null) {
            return null;
        }

        return mapView.toMapCoords(p);
    }

    AMapIndoorCameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Only the type selects the action. Fields that do not belong to that type are ignored.
     */
    void moveCamera(AMapIndoorCameraUpdate update) {
        if(update == null || !mapLoaded) {
            return;
        }

        switch (update.getType()) {
        case 0: // rotate
            setAngle(update.getAngle());
            break;
        case 1: // scroll by pixels
            panBy((int) update.getxPixel(), (int) update.getyPixel());
            break;
        case 2: // zoom in
            // 1.25 and 0.8 are reciprocals, so a zoom in followed by a zoom out returns to the
            // same zoom. For example, 4 becomes 5 and then 4 again.
            setZoom((float) (mapView.getZoom() * 1.25));
            break;
        case 3: // zoom out
            setZoom((float) (mapView.getZoom() * 0.8));
            break;
        case 4: // zoom to
            setZoom(update.getZoom());
            break;
        case 5: // center, zoom and angle
            AMapIndoorLatLng latLng = update.getLatlng();
            if (latLng != null) {
                float[] latLngs = lngLatToScreen(new double[] {
                        latLng.getLongitude(), latLng.getLatitude() });
                float[] screenCenter = mapView.getFocusCenter();
                // Pans by the offset from the focus center to the target's screen position. For
                // example, a target at (300, 500) with the focus at (240, 400) gives panBy(60,
                // 100).
                panBy((int) (latLngs[0] - screenCenter[0]),
                        (int) (latLngs[1] - screenCenter[1]));
            }

            // A zoom or angle of 0 in this type means leave it unchanged, so an exact angle of 0
            // cannot be requested this way.
            if (update.getZoom() != 0) {
                setZoom(update.getZoom());
            }

            if (update.getAngle() != 0) {
                setAngle(update.getAngle());
            }

            break;
        default:
            break;
        }
    }

    /**
     * These setters apply at once but are overridden by the UI settings on the next loading
     * callback.
     */
    void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        if(mapView != null) {
            mapView.setRotateEnabled(rotateGesturesEnabled);
        }
    }

    void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        if(mapView != null) {
            mapView.setScrollEnabled(scrollGesturesEnabled);
        }
    }

    void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        if(mapView != null) {
            mapView.setScaleEnabled(zoomGesturesEnabled);
            mapView.setDoubleTapEnabled(zoomGesturesEnabled);
        }
    }
}
