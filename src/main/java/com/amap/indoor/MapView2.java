/*
 * Shows an indoor map as an Android view and turns touch input into changes of the renderer's view
 * matrix. A MapDataManager downloads building and floor data and reports back through
 * onFloorChanged, which loads the MapRenderer and lets touch input through; no load starts until
 * onLayout has given the view a size. Two-finger events are handled directly as pinch rotation and
 * zoom, while single-finger events go through a GestureDetector to onScroll, onDoubleTap and
 * onSingleTapConfirmed. After each matrix change the code calls invalidate, which renders and
 * reports zoom-arrow state, or requestRender, which also makes onDraw redraw the features. onDraw
 * draws the cached bitmaps and layers and then advances the step animations one frame at a time;
 * the animating flag they set blocks touch and several public zoom, rotate and floor calls.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapView2 extends View implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener, FloorChangeListener {
    /**
     * Height in pixels, zero until onLayout records it; loadMap refuses to start a download while
     * it is zero.
     */
    private int viewHeight;
    /**
     * Renderer that owns the view matrix, the feature tree and the bitmaps drawn in onDraw; it is
     * created in init, so it is null only during the super constructor call.
     */
    MapRenderer controller;
    private GestureDetector gestureDetector;
    boolean initialRender;
    /**
     * Set once loadMap actually starts a download; onLayout keeps retrying the load while it is
     * false, and setVisibility(GONE) clears it so the next layout reloads.
     */
    private boolean layoutDone;
    MapEventListener2 listener;
    /**
     * Set true by onFloorChanged after a floor result arrives; onTouch ignores input while it is
     * false, and setMap and onDetachedFromWindow use it to decide whether a shown map must be
     * released first.
     */
    private boolean loading;
    /**
     * Data manager that downloads and caches building and floor data and calls back onFloorChanged
     * on this view.
     */
    MapDataManager loader;
    private String extraQuery;
    /**
     * stepX, stepY and stepRotate are the per-frame pan in pixels and rotation in degrees used by
     * the rotation-reset animation that resetRotation sets up.
     */
    private float stepX;
    private float stepY;
    private float stepRotate;
    /**
     * Per-frame zoom change for the bounce back into the zoom range after a touch ends; zero means
     * no bounce runs.
     */
    private float scaleDelta;
    private int viewWidth;
    /**
     * Layers are drawn in list order, so later entries appear on top, and single taps test them in
     * reverse order so the top layer gets the tap first.
     */
    ArrayList layers;
    private Integer floorIndex;
    private boolean rotateEnabled;
    private boolean singleTapEnabled;
    private boolean doubleTapEnabled;
    private boolean scrollEnabled;
    private boolean scaleEnabled;
    /**
     * Each addLayer call moves every entry of this list to the end of layers, after the layer just
     * added.
     */
    private ArrayList pendingLayers;
    /**
     * Multiplier applied by zoomOut; zoomIn and onDoubleTap use doubleTapZoom the same way.
     */
    private float zoomOutFactor;
    private float doubleTapZoom;
    /**
     * maxZoom and minZoom bound the programmatic zoom calls and the bounce after touch-up; the
     * pinch bounds start equal to them but are held separately.
     */
    private float maxZoom;
    private float minZoom;
    private float pinchMinZoom;
    private float pinchMaxZoom;
    /**
     * Finger positions when the pinch began; unless useCenterFocus is set, the pinch pivots on
     * their midpoint, not on the fingers' current positions.
     */
    private float pinchX0;
    private float pinchX1;
    private float pinchY0;
    private float pinchY1;
    private boolean pinching;
    private boolean touchFree;
    private boolean multiTouch;
    /**
     * Bearings between the two fingers, treated as radians since the rotation is converted to
     * degrees before use.
     */
    private double startAngle;
    private double currentAngle;
    private double deltaAngle;
    private double startDistance;
    private double currentDistance;
    private double scaleRatio;
    /**
     * lastAngle and lastScale hold the rotation and scale already applied in the current pinch, so
     * each move event applies only the change since the previous one.
     */
    private double lastAngle;
    private double lastScale;
    /**
     * Drag offset already applied since the scroll began; needed because onScroll measures from
     * the gesture's first event each time.
     */
    private float lastScrollX;
    private float lastScrollY;
    private boolean locked;
    /**
     * Reused buffer for mapping outline points into view coordinates, so the outline loops
     * allocate no array per point.
     */
    private float[] tmpPoint;
    /**
     * Set by requestRender; onDraw then redraws the features into the bitmaps and clears it.
     */
    private boolean needsRedraw;
    /**
     * When true, invalidate reverts any matrix change that moves the view centre off the building
     * outline.
     */
    private boolean boundsCheck;
    /**
     * Matrix accepted by the last bounds check; invalidate restores it when the new matrix fails
     * the check.
     */
    private Matrix lastMatrix;
    /**
     * View centre used by the bounds check, computed lazily once the view has a size.
     */
    private float[] focusPoint;
    /**
     * View matrix at the time the features were last drawn; onDraw draws the main bitmap with the
     * current matrix times its inverse, so between redraws the bitmap follows pans, zooms and
     * rotations.
     */
    private Matrix renderMatrix;
    /**
     * True while any onDraw step animation still has steps left; onTouch and several public calls
     * do nothing while it is set.
     */
    private boolean animating;
    /**
     * An animation runs while its step counter is below its step count; both start equal, so no
     * rotation reset runs until resetRotation sets rotateStep to zero.
     */
    private int rotateSteps;
    private int rotateStep;
    /**
     * Counter, count and per-frame offsets for the recentre slide set up by computeRecenter.
     */
    private float translateStep;
    private float translateSteps;
    private float translateDx;
    private float translateDy;
    /**
     * Result of the last computeRecenter check; true means part of the map overlaps the inner
     * frame and no slide was scheduled.
     */
    private boolean mapInView;
    /**
     * Counter and count for the zoom bounce; starting equal keeps the bounce idle until touch-up
     * resets the counter.
     */
    private float scaleStep;
    private float scaleSteps;
    /**
     * onTouch ignores every event until this is true.
     */
    boolean touchReady;
    /**
     * When onDraw finds this set it clears it and requests a full redraw for the next frame.
     */
    boolean resetPending;
    /**
     * When true, zoom, rotation and pinch calls pivot on the view's middle instead of the map
     * centre or the fingers.
     */
    private boolean useCenterFocus;
    /**
     * Per-frame pan, counter and count for a plain slide animation run by onDraw; animStep starts
     * equal to animSteps, so it is idle by default.
     */
    private float animDx;
    private float animDy;
    private int animSteps;
    private int animStep;

    /**
     * Both constructors set the same defaults and then call init; a default changed in one must be
     * changed in the other, or views built from XML and from code will behave differently.
     */
    public MapView2(Context context) {
        super(context);
        this.scrollEnabled = true;
        this.scaleEnabled = true;
        this.rotateEnabled = true;
        this.singleTapEnabled = true;
        this.doubleTapEnabled = true;
        this.pinching = false;
        this.touchFree = true;
        this.multiTouch = false;
        this.startDistance = 0.0;
        this.currentDistance = 0.0;
        this.scaleRatio = 0.0;
        this.startAngle = 0.0;
        this.currentAngle = 0.0;
        this.deltaAngle = 0.0;
        this.lastScale = 1.0;
        this.lastAngle = 0.0;
        this.lastScrollX = 0.0f;
        this.lastScrollY = 0.0f;
        this.doubleTapZoom = 1.25f;
        this.zoomOutFactor = 0.8f;
        this.maxZoom = 6.0f;
        this.minZoom = 0.6f;
        this.pinchMaxZoom = this.maxZoom;
        this.pinchMinZoom = this.minZoom;
        this.locked = false;
        this.tmpPoint = new float[2];
        this.needsRedraw = false;
        this.resetPending = false;
        this.animating = false;
        this.rotateSteps = 50;
        this.rotateStep = this.rotateSteps;
        this.translateStep = 0.0f;
        this.translateSteps = 30.0f;
        this.translateDx = 0.0f;
        this.translateDy = 0.0f;
        this.mapInView = false;
        this.scaleSteps = 10.0f;
        this.scaleStep = this.scaleSteps;
        this.loading = false;
        this.touchReady = false;
        this.layoutDone = false;
        this.initialRender = false;
        this.boundsCheck = false;
        this.useCenterFocus = false;
        this.extraQuery = "";
        this.animDx = 0;
        this.animDy = 0;
        this.animSteps = 50;
        this.animStep = this.animSteps;
        // init runs last because it creates the renderer and data manager that every other method
        // assumes exist.
        this.init();
    }

    /**
     * Constructor used when the view is inflated from a layout file; it sets the same defaults as
     * the one-argument constructor.
     */
    public MapView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollEnabled = true;
        this.scaleEnabled = true;
        this.rotateEnabled = true;
        this.singleTapEnabled = true;
        this.doubleTapEnabled = true;
        this.pinching = false;
        this.touchFree = true;
        this.multiTouch = false;
        this.startDistance = 0.0;
        this.currentDistance = 0.0;
        this.scaleRatio = 0.0;
        this.startAngle = 0.0;
        this.currentAngle = 0.0;
        this.deltaAngle = 0.0;
        this.lastScale = 1.0;
        this.lastAngle = 0.0;
        this.lastScrollX = 0.0f;
        this.lastScrollY = 0.0f;
        this.doubleTapZoom = 1.25f;
        this.zoomOutFactor = 0.8f;
        this.maxZoom = 6.0f;
        this.minZoom = 0.6f;
        this.pinchMaxZoom = this.maxZoom;
        this.pinchMinZoom = this.minZoom;
        this.locked = false;
        this.tmpPoint = new float[2];
        this.needsRedraw = false;
        this.resetPending = false;
        this.animating = false;
        this.rotateSteps = 50;
        this.rotateStep = this.rotateSteps;
        this.translateStep = 0.0f;
        this.translateSteps = 30.0f;
        this.translateDx = 0.0f;
        this.translateDy = 0.0f;
        this.mapInView = false;
        this.scaleSteps = 10.0f;
        this.scaleStep = this.scaleSteps;
        this.loading = false;
        this.touchReady = false;
        this.layoutDone = false;
        this.initialRender = false;
        this.boundsCheck = false;
        this.useCenterFocus = false;
        this.extraQuery = "";
        this.animDx = 0;
        this.animDy = 0;
        this.animSteps = 50;
        this.animStep = this.animSteps;
        this.init();
    }

    /**
     * Starts the download of a map and floor once the view has been laid out. It stores the
     * version on the loader, marks layoutDone so onLayout does not start a second load, tells the
     * listener the map is refreshing and hands the id, extra query and floor to the loader. The
     * result comes back later through onFloorChanged.
     */
    private void loadMap(String mapId, String version, String extraQuery, Integer floorId) {
        this.loader.setVersion(version);

        // A load is skipped while the first floor is already loaded or before layout has given the
        // view a height. onLayout retries once a size is known. The version is set even when the
        // load is skipped.
        if (this.loading || this.viewHeight == 0) {
            return;
        } else {
            // Marked before the download starts, so a layout pass during the download does not
            // start it again.
            this.layoutDone = true;
            if (this.listener != null) {
                // A failing listener is ignored so that it cannot stop the download.
                try {
                    this.listener.onMapRefresh();
                } catch (Exception ex) {
                }
            }

            this.loader.startDownload(mapId, extraQuery, floorId);
        }
    }

    /**
     * Looks up the cached version of a map from the cache file names: the names accepted by the
     * filter built from the id are sorted as strings, the last one is split on commas, and its
     * second field is returned. For the names "abc,3" and "abc,5" the result is "5". With no cache
     * directory the empty name has no second field and null results; with no match the index of
     * minus one throws, which is caught, and null also results.
     */
    private String findMapVersion(String id) {
        String version = null;

        if (id != null) {
            try {
                String latest = "";
                String[] files = new File(StorageUtil.getCacheDir()).list(new PrefixFilenameFilter(this, id));
                if (files != null) {
                    Arrays.sort(files, 0, files.length);
                    latest = files[files.length - 1];
                }

                String[] parts = latest.split(",");
                if (parts.length > 1) {
                    version = parts[1];
                }
            } catch (Exception ex) {
            }
        }

        return version;
    }

    /**
     * Strict comparisons: at exactly the limit, isZoomBelow(maxZoom) is false, so zoomIn and
     * onDoubleTap do nothing more.
     */
    private boolean isZoomBelow(float value) {
        return this.getZoom() < value;
    }

    private boolean isZoomAbove(float value) {
        return this.getZoom() > value;
    }

    /**
     * Chooses an animation length from a distance in pixels: under 50 gives 10 steps, under 200
     * gives 20, under 400 gives 30, under 800 gives 40, and anything larger 50. A distance of 300
     * gives 30. The smallest result is 10, so resetRotation's halved count is never zero.
     */
    private static int stepsForDistance(float distance) {
        return distance < 50 ? 10 : distance < 200 ? 20 : distance < 400 ? 30 : distance < 800 ? 40 : 50;
    }

    private void init() {
        // The asset loader receives the context before the renderer is created.
        AssetLoader.setContext(this.getContext());
        this.controller = new MapRenderer();
        this.loader = new MapDataManager(this);
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();

        if (this.controller != null) {
            // The starting zoom equals the screen density, so on a display of density 2 the map
            // opens at zoom 2, inside the 0.6 to 6 range.
            this.controller.setZoom(metrics.density);
        }

        this.setClickable(true);
        // Touch events reach onTouch first; only single-finger events are passed on to the gesture
        // detector created below.
        this.setOnTouchListener(this);
        this.gestureDetector = new GestureDetector(this.getContext(), this);
    }

    /**
     * Returns the renderer's centre point mapped into view coordinates, which is where rotations,
     * zooms and recentring pivot when useCenterFocus is off.
     */
    private float[] getViewCenter() {
        float[] values = this.getMatrixValues();
        return this.toViewCoords(values);
    }

    /**
     * This decides whether the map has been moved out of view and, if so, sets up a 30-step slide
     * that brings the map centre back to the middle of the view. mapInView is true when some part
     * of the map still overlaps the inner frame, so no slide is needed. The
     * frame is the view inset by 5% per side. For a 1000x800 view the corners are (50,40) and
     * (950,760).
     */
    final void computeRecenter() {
        // Clearing the slide first cancels any slide left from an earlier call, so a map found in
        // view does not keep moving.
        this.translateStep = 0.0f;
        this.translateDx = 0.0f;
        this.translateDy = 0.0f;
        this.mapInView = false;
        IndoorPolygon mapPolygon = null;
        // Each ring of at least three points is mapped into view coordinates and built into a
        // polygon; each such ring replaces the one before it, so only the last is tested below.
        ArrayList polygons = this.controller.getBuildingFeature().getRings();

        for (int i = 0; i < polygons.size(); ++i) {
            for (int j = 0; j < ((ArrayList) polygons.get(i)).size(); ++j) {
                if (((ArrayList) ((ArrayList) polygons.get(i)).get(j)).size() >= 3) {
                    PolygonBuilder builder = IndoorPolygon.builder();

                    int index;
                    for (index = 0; index < ((ArrayList) ((ArrayList) polygons.get(i)).get(j)).size(); ++index) {
                        this.controller.getViewMatrix().mapPoints(this.tmpPoint, ((float[]) ((ArrayList) ((ArrayList) polygons.get(i)).get(j)).get(index)));
                        Point2D point = new Point2D(this.tmpPoint[0], this.tmpPoint[1]);
                        builder.addPoint(point);
                    }

                    mapPolygon = builder.build();
                }
            }
        }

        // An outline without three points gives nothing to measure against, so no slide starts.
        if (mapPolygon == null) {
            return;
        }

        PolygonBuilder frameBuilder = IndoorPolygon.builder();
        frameBuilder.addPoint(new Point2D(this.viewWidth * 0.05f, this.viewHeight * 0.05f));
        frameBuilder.addPoint(new Point2D(this.viewWidth * 0.95f, this.viewHeight * 0.05f));
        frameBuilder.addPoint(new Point2D(this.viewWidth * 0.95f, this.viewHeight * 0.95f));
        frameBuilder.addPoint(new Point2D(this.viewWidth * 0.05f, this.viewHeight * 0.95f));
        IndoorPolygon frame = frameBuilder.build();
        List frameEdges = frame.getEdges();

        // First test: a frame corner inside the map means the map covers that part of the frame.
        int index;
        for (index = 0; index < frameEdges.size(); ++index) {
            if (mapPolygon.contains(((Edge) frameEdges.get(index)).getStart())) {
                this.mapInView = true;
                break;
            }
        }

        // Second test: a map vertex inside the frame.
        if (!this.mapInView) {
            List mapEdges = mapPolygon.getEdges();

            for (index = 0; index < mapEdges.size(); ++index) {
                if (frame.contains(((Edge) mapEdges.get(index)).getStart())) {
                    this.mapInView = true;
                    break;
                }
            }
        }

        // Third test: the centre or first point of any top-level feature inside the frame, which
        // catches maps whose outline misses the frame but whose features do not.
        if (!this.mapInView) {
            ArrayList features = this.controller.getRootFeature().getChildren();

            for (index = 0; index < features.size(); ++index) {
                MapFeature feature = (MapFeature) features.get(index);
                float[] point = feature.getCenter(0);
                this.controller.getViewMatrix().mapPoints(point);
                if (frame.contains(new Point2D(point[0], point[1]))) {
                    this.mapInView = true;
                    break;
                }

                point = feature.getFirstPoint(0);
                this.controller.getViewMatrix().mapPoints(point);
                if (frame.contains(new Point2D(point[0], point[1]))) {
                    this.mapInView = true;
                    break;
                }
            }
        }

        if (!this.mapInView) {
            float[] center = this.getViewCenter();
            // The distance from the map centre to the view middle is split into equal steps. With
            // a 1000x800 view and the centre at (1300,400), dx is (500-1300)/30, about -26.7
            // pixels a frame, and dy is 0. onDraw plays the slide on the next frames because
            // translateStep was reset to zero above.
            this.translateDx = (this.viewWidth / 2 - center[0]) / this.translateSteps;
            this.translateDy = (this.viewHeight / 2 - center[1]) / this.translateSteps;
        }

    }

    /**
     * Returns null only if the data manager does not exist yet.
     */
    public String getMapId() {
        return this.loader == null ? null : this.loader.getMapId();
    }

    public void setServerUrl(String url) {
        IndoorConfig.setServerUrl(url);
    }

    /**
     * Rotates the map to an absolute angle by rotating by the difference from the current one;
     * from 30 degrees, setMapRotation(90) rotates by 60 about the pivot. Afterwards the map is
     * checked for a recentre slide and fully redrawn. Calls made while an animation runs are
     * ignored.
     */
    public void setMapRotation(float degrees) {
        if (!this.animating) {
            float[] pivot;
            if (this.useCenterFocus) {
                pivot = this.getFocusCenter();
            } else {
                pivot = this.getViewCenter();
            }

            float current = this.getMapRotation();
            this.controller.getViewMatrix().postRotate(degrees - current, pivot[0], pivot[1]);
            this.computeRecenter();
            this.requestRender();
        }

    }

    /**
     * Pans the view matrix without any recentre check, and redraws only when asked.
     */
    public void translate(float dx, float dy, boolean redraw) {
        this.controller.getViewMatrix().postTranslate(dx, dy);
        if (redraw) {
            this.requestRender();
        }

    }

    /**
     * Switches floors with a 200 ms fade; ignored while an animation runs or when the floor is
     * already shown.
     */
    public void switchFloor(int floor) {
        if (!this.animating) {
            this.switchFloorAnimated(floor, 200);
        }

    }

    /**
     * The selected floor id is stored and onFloorScrolled fires before the switch itself. With
     * zero duration the switch happens at once; otherwise the view fades out over half the
     * duration and FloorSwitchAnimationListener receives the floor and the full duration.
     */
    public void switchFloorAnimated(int floor, long duration) {
        if (!this.animating && floor != this.getFloor()) {
            this.loader.setSelectedFloorId(floor);
            if (this.listener != null) {
                try {
                    this.listener.onFloorScrolled(floor);
                } catch (Exception ex) {
                }
            }

            if (duration == 0) {
                try {
                    // The old floor is read before selectFloor changes it, so each layer is told
                    // both the floor it leaves and the floor it enters.
                    int currentFloor = this.loader.getFloor().recordId;
                    if (this.layers != null) {
                        for (int i = 0; i < this.layers.size(); ++i) {
                            Layer layer = (Layer) this.layers.get(i);
                            if (layer != null) {
                                layer.switchFloor(currentFloor, floor);
                            }
                        }
                    }
                } catch (Exception ex) {
                }

                this.loader.selectFloor(floor);
                // After the switch the new floor may lie outside the view, so a recentre slide is
                // set up.
                this.computeRecenter();
                if (this.listener != null) {
                    try {
                        this.listener.onFloorSelected(floor);
                    } catch (Exception ex) {
                    }
                }
            } else {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(duration / 2);
                animation.setAnimationListener(new FloorSwitchAnimationListener(this, floor, duration));
                this.startAnimation(animation);
            }

        }

    }

    /**
     * Adds a layer without a redraw; it shows on the next draw.
     */
    public void addLayer(Layer layer) {
        this.addLayer(layer, false);
    }

    /**
     * A layer that is already present is removed and added again, so re-adding moves it to the top
     * of the drawing order and to the front for tap tests. Null is not added, but pending layers
     * are still moved to the end.
     */
    public void addLayer(Layer layer, boolean redraw) {
        if (this.layers == null) {
            this.layers = new ArrayList();
        }

        if (this.layers != null && layer != null) {
            if (this.layers.contains(layer)) {
                this.layers.remove(layer);
            }

            this.layers.add(layer);
        }

        if (this.pendingLayers != null) {
            for (int i = 0; i < this.pendingLayers.size(); ++i) {
                Layer pending = (Layer) this.pendingLayers.get(i);
                if (this.layers.contains(pending)) {
                    this.layers.remove(pending);
                }

                this.layers.add(pending);
            }
        }

        if (redraw) {
            this.requestRender();
        }

    }

    /**
     * Shows the given position: if it is on another floor the floor switches at once with no fade,
     * then the feature is selected and its details passed to the data manager. With highlight set,
     * the map is panned so that the selected feature's centre sits in the middle of the view. The
     * fit scale then decides the user matrix, the features are drawn and the view refresh is
     * posted to run after the current event.
     */
    public void setPosition(MapPosition position, boolean highlight) {
        if (position.floorNumber != this.controller.getRootFeature().getGeometry().recordId) {
            this.switchFloorAnimated(position.floorNumber, 0);
        }

        this.controller.selectFeature(position);
        this.loader.updateDetails(this.controller.getSelected());
        if (highlight && this.controller.getSelected() != null) {
            float[] center = this.controller.getSelected().getCenter(0);
            this.controller.getViewMatrix().mapPoints(center);
            this.controller.getViewMatrix().postTranslate(this.viewWidth / 2 - center[0], this.viewHeight / 2 - center[1]);
        }

        float fitScale = this.controller.computeFitScale();
        // A fit scale above 1 shrinks the drawing by its inverse around the view middle; a fit
        // scale of 2 draws at half size. Otherwise no user matrix is used.
        if (fitScale > 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(1 / fitScale, 1 / fitScale, this.viewWidth / 2, this.viewHeight / 2);
            this.controller.setUserMatrix(matrix);
        } else {
            this.controller.setUserMatrix(null);
        }

        this.controller.drawFeatures(false);
        this.postDelayed(new ViewRefreshTask(this), 0);
    }

    public void setListener(MapEventListener2 listener) {
        this.listener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Receives the result of a floor download. On success the renderer gets the building and
     * floor, layers are told rendering can begin, and the view either fits the map or moves to the
     * loader's annotations; on failure the download is retried, the cache is cleared or the
     * listener is informed. Every branch except the retry and the uninitialised case ends with
     * loading set true.
     */
    @Override
    public void onFloorChanged(boolean loaded, Integer floorId) {
        if (loaded) {
            BuildingRecord building = this.loader.getBuilding();
            MapDataSet floorData = this.loader.getFloor();
            this.controller.loadBuilding(building);
            this.controller.loadFloor(floorData);

            try {
                if (this.layers != null) {
                    for (int i = 0; i < this.layers.size(); ++i) {
                        Layer layer = (Layer) this.layers.get(i);
                        if (layer != null) {
                            layer.renderReady();
                        }
                    }
                }
            } catch (Exception ex) {
            }

            // Without annotations the whole floor is fitted to the view as in setPosition; with
            // annotations setPosition does the fitting and also selects that feature.
            if (this.loader.getAnnotations() == null) {
                float fitScale = this.controller.computeFitScale();
                if (fitScale > 1) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(1 / fitScale, 1 / fitScale, this.viewWidth / 2, this.viewHeight / 2);
                    this.controller.setUserMatrix(matrix);
                } else {
                    this.controller.setUserMatrix(null);
                }

                this.controller.drawFeatures(false);
                this.post(new ViewUpdateTask(this));
            } else {
                this.setPosition(this.loader.getAnnotations(), false);
            }

            this.loader.clearPending();
            // EnableFlagTask is posted after the current event unless both initialRender and
            // loading were already true.
            if (!this.initialRender || !this.loading) {
                this.post(new EnableFlagTask(this));
            }

            this.initialRender = false;
            this.loading = true;
        } else {
            if (this.loader.isCancelled()) {
                if (floorId != null) {
                    // loading must be false here or loadMap would return without starting the
                    // retry.
                    this.loading = false;
                    this.loader.setSelectedFloorId(floorId);
                    this.loadMap(this.loader.getBuilding().id, null, this.extraQuery, this.floorIndex);
                    return;
                }

                // A cancelled load with no floor to retry clears the cached files.
                this.loader.clearCacheDirectory();
                if (this.listener == null) {
                    this.loading = true;
                    return;
                }

                this.post(new DisableFlagTask(this));
                this.loading = true;
                return;
            }

            // Before the data manager is initialised nothing is posted and loading is left
            // unchanged.
            if (!this.loader.isInitialized()) {
                return;
            }

            if (this.listener == null) {
                this.loading = true;
                return;
            }

            this.post(new ResetFlagTask(this));
            this.loading = true;
            return;
        }

    }

    /**
     * Converts view coordinates into geographic coordinates using the renderer.
     */
    public double[] toGeoCoords(float[] coords) {
        return this.controller.screenToGeo(coords);
    }

    public float[] toScreenCoords(double[] coords) {
        return this.controller.geoToScreen(coords);
    }

    /**
     * Sets up an animation that turns the map back to zero rotation while sliding the map centre
     * to the middle of the renderer's area. The step count is the larger of a count from the slide
     * distance and one from the rotation, then halved. At 90 degrees with an offset of (120,0),
     * both counts are 20, halved to 10, giving 12 pixels and -9 degrees per frame; at 270 degrees
     * the turn is +9 degrees a frame, the shorter way round.
     */
    public void resetRotation() {
        if (!this.animating && !this.locked) {
            this.rotateStep = 0;
            float[] center = this.getViewCenter();
            this.stepX = this.controller.getWidth() / 2 - center[0];
            this.stepY = this.controller.getHeight() / 2 - center[1];
            int distanceSteps = MapView2.stepsForDistance(Math.max(Math.abs(this.stepX), Math.abs(this.stepY)));
            float rotation = this.getMapRotation();
            this.rotateSteps = Math.max(distanceSteps, Math.abs(rotation - 180) < 20 ? 50 : Math.abs(rotation - 180) < 50 ? 40 : Math.abs(rotation - 180) < 80 ? 30 : Math.abs(rotation - 180) < 120 ? 20 : 10);
            this.rotateSteps /= 2;
            this.stepX /= this.rotateSteps;
            this.stepY /= this.rotateSteps;
            if (rotation > 180) {
                this.stepRotate = (360 - rotation) / (this.rotateSteps);
            } else {
                this.stepRotate = -rotation / this.rotateSteps;
            }

            // Setting rotateStep to zero and invalidating is what starts the animation; onDraw
            // performs each step.
            this.invalidate();
        }

    }

    /**
     * Sets an absolute zoom, clamped to the range; from zoom 2, setZoom(8) scales by 6/2 = 3 to
     * reach the maximum of 6.
     */
    public void setZoom(float value) {
        if (!this.animating) {
            float[] pivot;
            if (this.useCenterFocus) {
                pivot = this.getFocusCenter();
            } else {
                pivot = this.getViewCenter();
            }

            float current = this.getZoom();
            if (value > this.maxZoom) {
                this.controller.getViewMatrix().postScale(this.maxZoom / current, this.maxZoom / current, pivot[0], pivot[1]);
            } else if (value < this.minZoom) {
                this.controller.getViewMatrix().postScale(this.minZoom / current, this.minZoom / current, pivot[0], pivot[1]);
            } else {
                this.controller.getViewMatrix().postScale(value / current, value / current, pivot[0], pivot[1]);
            }

            this.computeRecenter();
            this.requestRender();
        }

    }

    public void removeLayer(Layer layer) {
        this.removeLayer(layer, false);
    }

    /**
     * Removes the layer if present; a null or absent layer changes nothing, though a redraw is
     * still made when asked.
     */
    public void removeLayer(Layer layer, boolean redraw) {
        if (this.layers != null && layer != null && this.layers.contains(layer)) {
            this.layers.remove(layer);
        }

        if (redraw) {
            this.requestRender();
        }

    }

    /**
     * A map already shown is released first, so that the new one loads in its place.
     */
    public void setMap(String id) {
        if (this.loading) {
            this.onDetachedFromWindow();
        }

        this.loader.setMapId(id);
        // The cached version is looked up so that the loader can be told which version is already
        // on disk.
        this.loadMap(id, this.findMapVersion(id), this.extraQuery, this.floorIndex);
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /**
     * Maps view coordinates back into map coordinates through the renderer's inverse mapping.
     */
    public float[] toMapCoords(float[] coords) {
        return this.controller.inverseMapPoints(coords);
    }

    /**
     * Zooms in by doubleTapZoom, capped at maxZoom; from zoom 5, 5 × 1.25 = 6.25 exceeds 6, so the
     * scale is 6/5 = 1.2. Nothing happens at the maximum or while animating.
     */
    public void zoomIn() {
        if (!this.animating && this.isZoomBelow(this.maxZoom)) {
            float[] pivot;
            if (this.useCenterFocus) {
                pivot = this.getFocusCenter();
            } else {
                pivot = this.getViewCenter();
            }

            float current = this.getZoom();
            if ((current * this.doubleTapZoom) > this.maxZoom) {
                this.controller.getViewMatrix().postScale(this.maxZoom / current, this.maxZoom / current, pivot[0], pivot[1]);
            } else {
                this.controller.getViewMatrix().postScale(this.doubleTapZoom, this.doubleTapZoom, pivot[0], pivot[1]);
            }

            this.computeRecenter();
            this.requestRender();
        }

    }

    public void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    public float[] toViewCoords(float[] coords) {
        return this.controller.mapPoints(coords);
    }

    /**
     * Zooms out by zoomOutFactor, stopping at minZoom; from zoom 0.7, 0.7 × 0.8 = 0.56 is below
     * 0.6, so the scale is 0.6/0.7 instead.
     */
    public void zoomOut() {
        if (!this.animating && this.isZoomAbove(this.minZoom)) {
            float[] pivot;
            if (this.useCenterFocus) {
                pivot = this.getFocusCenter();
            } else {
                pivot = this.getViewCenter();
            }

            float current = this.getZoom();
            if ((current * this.zoomOutFactor) < this.minZoom) {
                this.controller.getViewMatrix().postScale(this.minZoom / current, this.minZoom / current, pivot[0], pivot[1]);
            } else {
                this.controller.getViewMatrix().postScale(this.zoomOutFactor, this.zoomOutFactor, pivot[0], pivot[1]);
            }

            this.computeRecenter();
            this.requestRender();
        }

    }

    public void setDoubleTapEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    /**
     * Returns the adcode field of the loaded building record.
     */
    public String getFloorName() {
        return this.loader.getBuilding().adcode;
    }

    /**
     * Returns the renderer's centre point in map coordinates, or null before the renderer exists.
     */
    public float[] getMatrixValues() {
        return this.controller == null ? null : this.controller.getCenter();
    }

    public int getFloor() {
        return this.loader.getFloor().recordId;
    }

    public int[] getFloorIds() {
        return this.loader.getBuildingFloorIds();
    }

    /**
     * The reciprocal of zoom times the renderer's pixels per unit; zoom 2 with 0.5 pixels per unit
     * gives 1. At zoom 0 the float division gives infinity rather than throwing.
     */
    public float getInverseScale() {
        return 1f / (this.getZoom() * this.controller.getPixelsPerUnit());
    }

    /**
     * Runs on every redraw request, including those from onDraw that drive animations. It
     * optionally bound-checks the new matrix, renders through the renderer, tells the listener
     * whether zooming in and out are still possible, and then asks the framework to draw. Every
     * exception is swallowed, so a failure skips the rest of the frame.
     */
    @Override
    public void invalidate() {
        try {
            boolean canZoomIn = true;
            if (this.boundsCheck) {
                if (this.viewWidth != 0 && this.viewHeight != 0) {
                    if (this.focusPoint == null || this.focusPoint.length != 2) {
                        this.focusPoint = new float[2];
                        this.focusPoint[0] = this.viewWidth / 2;
                        this.focusPoint[1] = this.viewHeight / 2;
                    }

                    IndoorPolygon mapPolygon = null;
                    ArrayList polygons = this.controller.getBuildingFeature().getRings();

                    for (int i = 0; i < polygons.size(); ++i) {
                        for (int j = 0; j < ((ArrayList) polygons.get(i)).size(); ++j) {
                            if (((ArrayList) ((ArrayList) polygons.get(i)).get(j)).size() >= 3) {
                                PolygonBuilder builder = IndoorPolygon.builder();

                                for (int k = 0; k < ((ArrayList) ((ArrayList) polygons.get(i)).get(j)).size(); ++k) {
                                    this.controller.getViewMatrix().mapPoints(this.tmpPoint, ((float[]) ((ArrayList) ((ArrayList) polygons.get(i)).get(j)).get(k)));
                                    Point2D point = new Point2D(this.tmpPoint[0], this.tmpPoint[1]);
                                    builder.addPoint(point);
                                }

                                mapPolygon = builder.build();
                            }
                        }
                    }

                    // Revert to the last accepted matrix when the view center leaves the map
                    if (!mapPolygon.contains(new Point2D(this.focusPoint[0], this.focusPoint[1]))) {
                        this.controller.setViewMatrix(this.lastMatrix);
                    }
                }

                // The snapshot is taken after any revert, so it always holds a matrix that passed
                // the check.
                this.lastMatrix = new Matrix(this.controller.getViewMatrix());
            }

            try {
                this.controller.render();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            boolean canZoomOut;
            // The 0.01 margin treats a zoom just short of a limit as at it; with maxZoom 6, a zoom
            // of 5.995 disables zooming in.
            if (this.getZoom() >= this.maxZoom - 0.01) {
                canZoomOut = true;
                canZoomIn = false;
            } else {
                canZoomOut = !(this.getZoom() <= this.minZoom + 0.01);
            }

            if (this.listener != null) {
                try {
                    this.listener.onArrowsStateChanged(canZoomIn, canZoomOut);
                } catch (Exception ex) {
                }
            }

            super.invalidate();
        } catch (Exception ex) {
        }

    }

    public float getMapRotation() {
        return this.controller != null && this.controller.getViewMatrix() != null ? this.controller.getRotation() : 0.0f;
    }

    /**
     * Returns the view's middle in pixels, or (0,0) before the view has a size; odd sizes round
     * down through integer division, so a width of 1001 gives 500.
     */
    public float[] getFocusCenter() {
        float[] center = new float[2];
        if (this.viewWidth > 0 && this.viewHeight > 0) {
            center[0] = this.viewWidth / 2;
            center[1] = this.viewHeight / 2;
        }

        return center;
    }

    /**
     * Returns 0 while there is no renderer or view matrix, so the zoom checks treat such a view as
     * below every limit.
     */
    public float getZoom() {
        return this.controller == null || this.controller.getViewMatrix() == null ? 0.0f : this.controller.getScale();
    }

    /**
     * Unlike a bare invalidate, this makes the next onDraw redraw the features into fresh bitmaps.
     */
    public void requestRender() {
        this.needsRedraw = true;
        this.invalidate();
    }

    /**
     * Releases the loaded data and renderer resources; setMap and setVisibility call this directly
     * as well, and clearing loading makes onTouch ignore input until a new floor loads.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.loader != null) {
            this.loader.reset();
        }

        if (this.controller != null) {
            this.controller.release();
        }

        System.gc();
        this.loading = false;
    }

    /**
     * Zooms in about the tap point, or the view middle when useCenterFocus is set, by the same
     * capped factor as zoomIn. It returns true even at the maximum, so the double tap is consumed.
     * Only invalidate is called, so the features are not redrawn until a later requestRender such
     * as the one on touch-up.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean handled;
        if (!this.doubleTapEnabled) {
            handled = false;
        } else {
            float x = e.getX();
            float y = e.getY();

            float factor = this.doubleTapZoom;
            if (!this.isZoomBelow(this.maxZoom)) {
                handled = true;
            } else {
                float zoom = this.getZoom();
                if (this.useCenterFocus) {
                    float[] center = this.getFocusCenter();
                    x = center[0];
                    y = center[1];
                }

                if ((zoom * factor) > this.maxZoom) {
                    this.controller.getViewMatrix().postScale(this.maxZoom / zoom, this.maxZoom / zoom, x, y);
                } else {
                    this.controller.getViewMatrix().postScale(factor, factor, x, y);
                }

                this.invalidate();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Draws one frame: background, then either freshly drawn features or the overlay bitmap, then
     * the main and label bitmaps and each layer. Afterwards each running step animation moves the
     * view matrix one step; while steps remain it disables collision handling, sets animating and
     * invalidates to get the next frame, and on the last step it clears both and requests a full
     * redraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.controller != null && this.controller.getViewMatrix() != null) {
            canvas.drawColor(this.controller.getStyle().getBackgroundColor());
            if (this.needsRedraw) {
                // Redrawing the features makes the main bitmap match the current matrix, so the
                // matrix is recorded and the main bitmap is drawn with an identity transform until
                // the matrix changes again.
                this.controller.drawFeatures(true);
                this.needsRedraw = false;
                this.renderMatrix = new Matrix(this.controller.getViewMatrix());
            } else if (this.controller.getBitmapOverlay() != null) {
                Matrix matrix = new Matrix(this.controller.getViewMatrix());
                if (this.controller.getUserMatrix() != null) {
                    // The overlay is drawn with the view matrix minus the user matrix, so it is
                    // not scaled twice.
                    matrix.preConcat(this.controller.invertUserMatrix());
                }

                canvas.drawBitmap(this.controller.getBitmapOverlay(), matrix, null);
            }

            if (this.controller.getBitmapMain() != null) {
                Matrix matrix = new Matrix(this.controller.getViewMatrix());
                if (this.renderMatrix != null) {
                    Matrix inverse = new Matrix();
                    this.renderMatrix.invert(inverse);
                    matrix.preConcat(inverse);
                }

                canvas.drawBitmap(this.controller.getBitmapMain(), matrix, null);
            }

            if (this.controller.getBitmapLabels() != null) {
                // Labels are drawn at the origin without the view matrix.
                canvas.drawBitmap(this.controller.getBitmapLabels(), 0, 0, null);
            }

            int i;

            if (this.layers != null) {
                try {
                    // A layer that throws stops the layers after it from drawing in this frame,
                    // but the animations below still advance.
                    for (i = 0; i < this.layers.size(); ++i) {
                        Layer layer = (Layer) this.layers.get(i);
                        if (layer != null) {
                            layer.draw(this, canvas);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            if (this.animStep < this.animSteps) {
                this.controller.getViewMatrix().postTranslate(this.animDx, this.animDy);
                ++this.animStep;
                if (this.animStep < this.animSteps) {
                    this.controller.setCollisionDisabled(true);
                    this.animating = true;
                    this.invalidate();
                } else {
                    this.controller.setCollisionDisabled(false);
                    this.animating = false;
                    this.requestRender();
                }
            }

            if (this.rotateStep < this.rotateSteps) {
                // The pan is applied first, and the rotation then pivots on the map centre at its
                // new position.
                this.controller.getViewMatrix().postTranslate(this.stepX, this.stepY);
                float[] center = this.getViewCenter();
                this.controller.getViewMatrix().postRotate(this.stepRotate, center[0], center[1]);
                ++this.rotateStep;
                if (this.rotateStep < this.rotateSteps) {
                    this.controller.setCollisionDisabled(true);
                    this.animating = true;
                    this.invalidate();
                } else {
                    this.controller.setCollisionDisabled(false);
                    this.animating = false;
                    this.requestRender();
                }
            }

            if ((this.translateDx != 0.0f || this.translateDy != 0.0f) && this.translateStep < this.translateSteps) {
                this.controller.getViewMatrix().postTranslate(this.translateDx, this.translateDy);
                this.translateStep += 1.0f;
                if (this.translateStep < this.translateSteps) {
                    this.controller.setCollisionDisabled(true);
                    this.animating = true;
                    this.invalidate();
                } else {
                    this.controller.setCollisionDisabled(false);
                    this.animating = false;
                    this.requestRender();
                }
            }

            if (this.scaleDelta != 0.0f && this.scaleStep < this.scaleSteps) {
                float zoom = this.getZoom();
                // The pivot is the map centre when zooming in and the view's middle when zooming
                // out. Each step adds scaleDelta to the current zoom; from 0.4 with a minimum of
                // 0.6 each of the 10 steps adds 0.02, ending at 0.6.
                float[] pivot = this.getViewCenter();
                if (this.scaleDelta < 0.0f) {
                    pivot = new float[]{this.viewWidth / 2, this.viewHeight / 2};
                }

                this.controller.getViewMatrix().postScale((zoom + this.scaleDelta) / zoom, (this.scaleDelta + zoom) / zoom, pivot[0], pivot[1]);
                this.scaleStep += 1.0f;
                if (this.scaleStep < this.scaleSteps) {
                    this.controller.setCollisionDisabled(true);
                    this.animating = true;
                    this.invalidate();
                } else {
                    this.controller.setCollisionDisabled(false);
                    this.animating = false;
                    this.requestRender();
                }
            }

            // The flag is cleared before requestRender, so one set request gives exactly one extra
            // full redraw.
            if (this.resetPending) {
                this.resetPending = false;
                this.requestRender();
            }
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The size is recorded only while either dimension is still zero, so later layouts keep the
     * first size. While no load has started, each layout with a nonzero width retries loadMap with
     * the id and version stored on the loader.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.viewWidth == 0 || this.viewHeight == 0) {
            this.viewHeight = bottom - top;
            this.controller.setHeight(this.viewHeight);
            this.viewWidth = right - left;
            this.controller.setWidth(this.viewWidth);
        }

        if (!this.layoutDone && this.viewWidth != 0) {
            String mapId = this.loader.getMapId();
            this.loadMap(mapId, this.loader.getVersion(), this.extraQuery, this.floorIndex);
        }

    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Pans by the drag since the previous scroll event. e1 is the gesture's first event, so e2
     * minus e1 is the total drag, and subtracting the part already applied leaves the increment; a
     * drag of 30 then 45 pixels pans 30 and then 15. Collision handling stays off until onTouch
     * sees ACTION_UP.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled;
        if (!this.scrollEnabled) {
            handled = false;
        } else {
            float startX = e1.getX();
            float startY = e1.getY();
            float endX = e2.getX();
            float endY = e2.getY();
            this.controller.setCollisionDisabled(true);
            this.controller.getViewMatrix().postTranslate((endX - startX) - this.lastScrollX, (endY - startY) - this.lastScrollY);
            this.invalidate();
            this.lastScrollX = endX - startX;
            this.lastScrollY = endY - startY;
            handled = true;
        }

        return handled;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Offers the tap to the layers from the top down; a layer that takes it ends the handling with
     * false. Otherwise the feature under the tap is passed to the data manager and the listener
     * receives the tap position in view and map coordinates. A layer that throws ends the layer
     * loop and the map handles the tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled;
        if (!this.singleTapEnabled) {
            handled = false;
        } else if (this.locked) {
            handled = false;
        } else {
            try {
                if (this.layers != null) {
                    for (int i = this.layers.size() - 1; i >= 0; --i) {
                        Layer layer = (Layer) this.layers.get(i);
                        if (layer != null && layer.singleTap(e.getX(), e.getY())) {
                            return false;
                        }
                    }
                }
            } catch (Exception ex) {
            }

            MapFeature feature = this.controller.findFeatureAt(e.getX(), e.getY());
            this.loader.updateDetails(feature);
            float[] point = new float[]{e.getX(), e.getY()};
            if (this.listener != null) {
                try {
                    this.listener.onLocationChanged(e.getX(), e.getY(), this.toMapCoords(point));
                } catch (Exception ex) {
                }
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Handles every touch once a floor has loaded, touchReady is set and no animation runs, and
     * then consumes the event. Two pointers drive the pinch directly; a single pointer goes to the
     * gesture detector only when no pinch is in progress. ACTION_UP ends the gesture and starts
     * any recentre slide and zoom bounce.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled;
        if (this.animating || !this.loading || !this.touchReady) {
            handled = false;
        } else {
            this.touchFree = false;
            float focusX = 0.0f;
            float focusY = 0.0f;
            if (event.getPointerCount() == 2) {
                this.controller.setCollisionDisabled(false);
                this.multiTouch = true;
                float x0 = event.getX(0);
                float y0 = event.getY(0);
                float x1 = event.getX(1);
                float y1 = event.getY(1);
                // The first two-finger event only records the baseline; without a nonzero distance
                // the pinch does not begin, so the later ratio never divides by zero.
                if (!this.pinching) {
                    this.pinchX0 = x0;
                    this.pinchY0 = y0;
                    this.pinchX1 = x1;
                    this.pinchY1 = y1;
                    this.startAngle = AngleUtils.computeBearing(x0, y0, x1, y1);
                    this.startDistance = Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
                    if (this.startDistance != 0.0) {
                        this.pinching = true;
                    }
                } else {
                    if (this.useCenterFocus) {
                        float[] center = this.getFocusCenter();
                        focusX = center[0];
                        focusY = center[1];
                    } else {
                        focusX = (this.pinchX0 + this.pinchX1) / 2.0f;
                        focusY = (this.pinchY0 + this.pinchY1) / 2.0f;
                    }

                    this.currentDistance = Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
                    this.currentAngle = AngleUtils.computeBearing(x0, y0, x1, y1);
                    if (this.rotateEnabled) {
                        this.deltaAngle = this.currentAngle - this.startAngle;
                        // Only the bearing change since the last event is applied, converted from
                        // radians to degrees.
                        this.controller.getViewMatrix().postRotate((float) (((this.deltaAngle - this.lastAngle) * 180.0) / Math.PI), focusX, focusY);
                        this.lastAngle = this.deltaAngle;
                    }

                    if (this.scaleEnabled) {
                        // The ratio is taken against the starting distance and divided by the part
                        // already applied: from 200 to 300 pixels the ratio is 1.5, and if 1.2 was
                        // applied before, this event scales by 1.25.
                        this.scaleRatio = this.currentDistance / this.startDistance;
                        this.controller.getViewMatrix().postScale((float) (this.scaleRatio / this.lastScale), (float) (this.scaleRatio / this.lastScale), focusX, focusY);
                        this.lastScale = this.scaleRatio;
                    }

                    float zoom = this.getZoom();
                    // A zoom past a pinch limit is scaled back to it, and lastScale takes the
                    // correction, so the next ratio is divided against what was really applied; at
                    // zoom 7.5 with a limit of 6 the correction is 0.8.
                    if (!this.isZoomBelow(this.pinchMaxZoom)) {
                        this.controller.getViewMatrix().postScale(this.pinchMaxZoom / zoom, this.pinchMaxZoom / zoom, focusX, focusY);
                        this.lastScale *= this.pinchMaxZoom / zoom;
                    } else if (!this.isZoomAbove(this.pinchMinZoom)) {
                        this.controller.getViewMatrix().postScale(this.pinchMinZoom / zoom, this.pinchMinZoom / zoom, focusX, focusY);
                        this.lastScale *= this.pinchMinZoom / zoom;
                    }

                    this.invalidate();
                }

                // This shifts the action right by 8 bits and masks it to get a pointer index. Any
                // non-zero index, or ACTION_POINTER_UP, ends the current pinch so the next
                // two-finger event starts a fresh baseline.
                int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT & MotionEvent.ACTION_MASK;
                if (event.getAction() == MotionEvent.ACTION_POINTER_UP || pointerIndex > 0) {
                    if (!this.touchFree && this.multiTouch) {
                        this.lastAngle = 0.0;
                        this.lastScale = 1.0;
                        this.pinching = false;
                    }
                }
            } else if (event.getPointerCount() == 1 && !this.multiTouch) {
                this.gestureDetector.onTouchEvent(event);
            }

            // Resets all gesture state, so the next touch starts a fresh scroll or pinch.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.controller.setCollisionDisabled(false);
                this.lastScrollX = 0.0f;
                this.lastScrollY = 0.0f;
                this.lastAngle = 0.0;
                this.lastScale = 1.0;
                this.touchFree = true;
                this.multiTouch = false;
                this.pinching = false;
                this.computeRecenter();

                this.scaleDelta = 0.0f;
                float zoom = this.getZoom();
                // A zoom past either limit by more than 0.001 starts a 10-step bounce; at zoom 7
                // with a maximum of 6 each step changes the zoom by -0.1.
                if (this.minZoom - zoom > 0.001) {
                    this.scaleStep = 0.0f;
                    this.scaleDelta = (this.minZoom - zoom) / this.scaleSteps;
                } else if (zoom - this.maxZoom > 0.001) {
                    this.scaleStep = 0.0f;
                    this.scaleDelta = (this.maxZoom - zoom) / this.scaleSteps;
                }

                // With no bounce the features are redrawn now; with one, the bounce's last step
                // requests the redraw, so a plain invalidate only starts its frames.
                if (this.scaleDelta == 0.0f) {
                    this.requestRender();
                } else {
                    this.invalidate();
                }

                if (this.listener != null) {
                    try {
                        this.listener.onMapReset();
                    } catch (Exception ex) {
                    }
                }
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Calls to postInvalidate do nothing on this view; redraws happen only through invalidate and
     * requestRender.
     */
    @Override
    public void postInvalidate() {
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the view releases the loader and renderer just as
        // detaching does; the map id is kept, and the layout that shows the view again reloads it.
        if (visibility == View.GONE) {
            String id = this.getMapId();
            this.onDetachedFromWindow();
            this.loader.setMapId(id);
            this.layoutDone = false;
        }

        super.setVisibility(visibility);
    }
}
