/*
 * Draws an indoor floor into bitmaps and converts points between geographic, world and screen
 * coordinates. updateViewport runs on the first loadBuilding and sets the geo-to-world scales,
 * pixelsPerUnit and the starting view matrix from the building bounds and the current width and
 * height, so setWidth and setHeight must come before it. loadFloor builds the feature list.
 * drawFeatures paints that list as filled polygons into the main or overlay bitmap, and render
 * places text labels and icons into the label bitmap, using a coarse occupancy mask to drop labels
 * that would overlap. The two drawing methods are synchronized and share one Paint and small
 * scratch arrays; release frees every bitmap and nulls the features and matrices.
 */
package com.amap.indoor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class MapRenderer {
	private int width;
	private int height;

	/**
	 * Icons are cached by record type and text labels by their full label string; both caches hold
	 * scaled bitmaps, which release and clearTextCache recycle.
	 */
	private HashMap iconCache;
	private HashMap textCache;
	/**
	 * The first render allocates this at (width / 2 * height) / 2 bytes, one per 2x2 pixel block,
	 * and every later render zeroes it.
	 */
	private byte[] occupancyMask;
  private Bounds2 bounds;
	private Paint paint;
	private Bounds2 floorBounds;
	/**
	 * Screen pixels per world unit, set by updateViewport so that the whole building extent fits
	 * the view.
	 */
	private float pixelsPerUnit;
  private float scaleX;
  private float scaleY;
  /**
   * Shrinks the starting view and every icon. At 0.9 the starting view scale is below 1, which
   * makes render hide area icons until the view is scaled up.
   */
  private float scaleFactor;
	/**
	 * Text and icon sizes are multiplied by zoom / 2, so the default of 2 leaves them at their
	 * base size.
	 */
	private float zoom;
	private boolean collisionDisabled;

	private Bitmap bitmapMain;
	private Bitmap bitmapLabels;
	private Bitmap bitmapOverlay;

	private Canvas canvasMain;
  private Canvas canvasLabels;
  private Canvas canvasOverlay;

	private Matrix iconMatrix;
	private Matrix viewMatrix;
	private Matrix userMatrix;

	private MapFeature buildingFeature;
	private MapFeature rootFeature;
	private MapFeature selected;
  private IndoorStyle style;
	/**
	 * Scratch buffers reused by render, getScale and getRotation so that no array is allocated per
	 * point.
	 */
	private float[] pointBuffer;
	private float[] matrixValues;
	/**
	 * Size of the most recently created icon; placement and hit testing use it for every icon.
	 */
	private int iconWidth;
	private int iconHeight;

	/**
	 * Mask cells added on each side of a label; 5 cells cover 10 pixels.
	 */
	private int padding;

  public MapRenderer() {
		matrixValues = new float[9];
		pointBuffer = new float[2];
		iconCache = new HashMap();
		textCache = new HashMap();

    zoom = 2;
    padding = 5;
    collisionDisabled = false;
    scaleFactor = 0.9f;

    String legend = AssetLoader.readAssetText("legend.txt");
    if(style == null) {
      style = new IndoorStyle();
    }

    // The legend asset supplies the building, floor, function and text styles that loadBuilding,
    // loadFloor and render read.
    style.parse(legend);
    if(paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStrokeWidth((float)2);
      paint.setTextAlign(android.graphics.Paint.Align.LEFT);
      paint.setTypeface(Typeface.DEFAULT);
      paint.setColor(Color.BLACK);
      // With the default zoom of 2 this gives a text size of 28.
      paint.setTextSize(28f * zoom /(float)2);
    }
  }

  // Display width of a label: characters above \u0100 count as two.
  static int measureTextWidth(MapRenderer renderer, String s) {
    // Example: "ab" followed by one CJK character measures 1 + 1 + 2 = 4. The character at code
    // point 0x100 itself counts as one.
    int length = 0;
    if(s != null) {
      for(int i = 0; i < s.length(); i++) {
        length += s.charAt(i) > '\u0100' ? 2 : 1;
      }
    }
    return length;
  }

  /**
   * Each polygon is a list of rings, and each ring is a list of two-float points; every ring with
   * at least three points becomes a closed subpath. Points go through the view matrix when
   * useViewMatrix is true. Otherwise they go through the user matrix if one is set, or are used as
   * stored.
   */
  private Path buildPath(boolean useViewMatrix, ArrayList polygon) {
    Path path = new Path();
    float point[] = new float[2];
    for(int i = 0; i < polygon.size(); i++) {
      ArrayList ring = (ArrayList)polygon.get(i);
      if(ring.size() >= 3) {
        if(useViewMatrix) {
          viewMatrix.mapPoints(point, (float[])ring.get(0));
        } else if(userMatrix != null) {
          userMatrix.mapPoints(point, (float[])ring.get(0));
        } else {
          point = (float[])ring.get(0);
        }
        path.moveTo(point[0], point[1]);
        for(int j = 1; j < ring.size(); j++) {
          if(useViewMatrix) {
            viewMatrix.mapPoints(point, (float[])ring.get(j));
          } else if(userMatrix != null) {
            userMatrix.mapPoints(point, (float[])ring.get(j));
          } else {
            point = (float[])ring.get(j);
          }
          path.lineTo(point[0], point[1]);
        }
        path.close();
      }
    }
    return path;
  }

  // The mask holds one cell per 2x2 pixel block. Returns true if any cell in the
  // range is already taken; otherwise marks the whole range as taken.
  private boolean checkAndMarkOccupied(byte mask[], int left, int right, int top, int bottom) {
    // Both passes index cell (row, col) as width / 2 * row + col, so width 800 gives 400 cells per
    // row and row 3, col 10 is cell 1210. Right and bottom are exclusive, and cells outside the
    // mask are skipped. The whole range is checked before any cell is marked, so a rejected label
    // leaves the mask unchanged.
    boolean occupied = true;
    boolean found = false;
    for(int row = top; row < bottom && !found; row++) {
      for(int col = left; col < right; col++) {
        int index = width / 2 * row + col;
        if(index < mask.length && index > 0 && mask[index] != 0) {
          found = true;
          break;
        }
      }
    }
    if(!found) {
      for(int row = top; row < bottom; row++) {
        for(int col = left; col < right; col++) {
          int index = width / 2 * row + col;
          if(index < mask.length && index > 0) {
            mask[index] = 1;
          }
        }
      }
      occupied = false;
    }
    return occupied;
  }

  /**
   * Loads <type>.png from assets, or 00000.png when that asset is absent, scales it once and
   * caches it by type. Example: a 40 pixel asset with zoom 2 and scaleFactor 0.9 becomes 36
   * pixels.
   */
  public Bitmap getIcon(int type) {
		Bitmap bitmap = (Bitmap)iconCache.get(type);
    Bitmap assetBitmap;
		if(bitmap == null)
		{
			assetBitmap = AssetLoader.loadBitmap((new StringBuilder()).append(type).append(".png").toString());
			if(assetBitmap == null)
				assetBitmap = AssetLoader.loadBitmap("00000.png");
			// The icon matrix is built only on the first cache miss, so a later setZoom does not
			// change icon size, and release keeps the matrix.
			if(iconMatrix == null)
			{
				iconMatrix = new Matrix();
				iconMatrix.postScale(zoom /(float)2, zoom / (float)2);
        iconMatrix.postScale(scaleFactor, scaleFactor);
			}
			bitmap = Bitmap.createBitmap(assetBitmap, 0, 0, assetBitmap.getWidth(), assetBitmap.getHeight(), iconMatrix, true);
			iconCache.put(type, bitmap);
			iconWidth = bitmap.getWidth();
			iconHeight = bitmap.getHeight();
		}
		return bitmap;
	}

	public Matrix getUserMatrix() {
		return userMatrix;
	}

  public MapFeature findFeatureAt(float x, float y) {
    // Walks back to front so the topmost child wins. Index 0 is skipped because loadFloor puts
    // rootFeature itself there.
    for(int i = rootFeature.getChildren().size() - 1; i > 0; i--) {
      MapFeature feature = (MapFeature)rootFeature.getChildren().get(i);
      // Types A and B are not hit-tested. Each probe overwrites selected, so the field ends null
      // when every probed feature misses.
      if(!feature.isTypeB() && !feature.isTypeA()) {
        if(feature.isPointGeometry()) {
          selected = feature.hitTest(viewMatrix, x, y);
        } else {
          selected = feature.hitTestMarker(viewMatrix, x, y, iconWidth, iconHeight);
        }
        if(selected != null) {
          return selected;
        }
		}
	}
    return null;
 }

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setUserMatrix(Matrix matrix) {
		userMatrix = matrix;
	}

  public void loadBuilding(BuildingRecord building) {
		if(buildingFeature == null) {
			buildingFeature = new MapFeature(building, this, style.getBuildingStyle(), null);
			updateViewport();
		}
	}

  public void loadFloor(MapDataSet floor) {
		// Rebuilds the feature list for one floor and drops the current selection.
		selected = null;
		rootFeature = new MapFeature(floor, this, style.getFloorStyle(), null);
		for(int i = 0; i < floor.pois.size(); i++) {
			PoiInfo poi = (PoiInfo)floor.pois.get(i);
      MapFeature poiFeature = new MapFeature(poi, this, (SurfaceStyle)style.getFunctionStyles().get(poi.legendType), style.getTextStyle());
			rootFeature.addChild(poiFeature);
		}
		try {
      // Only the POIs are sorted; a comparator that throws leaves them in parse order.
      Collections.sort(rootFeature.getChildren(), new OrderComparator(this));
		} catch(Exception exception) { }
		// The root goes in at index 0 after sorting, and areas are appended after it unsorted, so
		// the list reads root, sorted POIs, then areas. findFeatureAt, selectFeature and render
		// start at index 1 for this reason, while drawFeatures paints the root first.
		rootFeature.getChildren().add(0, rootFeature);
    for(int j = 0; j < floor.areas.size(); j++) {
      AreaInfo area = (AreaInfo)floor.areas.get(j);
      MapFeature areaFeature = new MapFeature(area, this, null, null);
      rootFeature.addChild(areaFeature);
		}
		rootFeature.updateChildren();
	}

	public void selectFeature(MapPosition position) {
    // When no feature has the given recordId, selected keeps its previous value.
    for(int i = rootFeature.getChildren().size() - 1; i > 0; i--) {
      MapFeature feature = (MapFeature)rootFeature.getChildren().get(i);
			// Matches on recordId only; the first match from the back is selected.
			if(feature.getGeometry().recordId == position.featureId) {
        selected = feature;
				break;
			}
  }

 }

  public synchronized void drawFeatures(boolean useViewMatrix) {
    // With useViewMatrix the target is the main bitmap; otherwise it is the overlay bitmap, drawn
    // through the user matrix or through raw coordinates. Each bitmap is created on first use and
    // only erased afterwards. Any exception ends drawing silently and leaves what was already
    // drawn.
    try {
      Canvas canvas;
      if(useViewMatrix) {
        if(bitmapMain == null) {
          bitmapMain = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
          canvasMain = new Canvas(bitmapMain);
          try {
            Thread.sleep(30L);
          } catch(InterruptedException e) {
            e.printStackTrace();
          }
        } else {
          bitmapMain.eraseColor(Color.TRANSPARENT);
        }
        canvas = canvasMain;
      } else {
        if(bitmapOverlay == null) {
          bitmapOverlay = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
          canvasOverlay = new Canvas(bitmapOverlay);
          try {
            Thread.sleep(30L);
          } catch(InterruptedException e) {
            e.printStackTrace();
          }
        } else {
          bitmapOverlay.eraseColor(Color.TRANSPARENT);
        }
        canvas = canvasOverlay;
      }
      // The building outline is drawn first, then the features in list order, so later features
      // cover earlier ones. Each ring is drawn twice: filled and stroked in the surface color,
      // then stroked again in the border color and width.
      canvas.drawColor(style.getBackgroundColor());
      if(buildingFeature != null && !buildingFeature.isHidden()) {
        for(int i = 0; i < buildingFeature.getRings().size(); i++) {
          Path path = buildPath(useViewMatrix, (ArrayList)buildingFeature.getRings().get(i));
          paint.setStyle(Paint.Style.FILL_AND_STROKE);
          paint.setColor(buildingFeature.getStyle().surfaceColor);
          canvas.drawPath(path, paint);
          paint.setStyle(Paint.Style.STROKE);
          paint.setColor(buildingFeature.getStyle().surfaceBorderColor);
          paint.setStrokeWidth(buildingFeature.getStyle().surfaceBorderWidth);
          canvas.drawPath(path, paint);
        }
      }
      if(rootFeature != null) {
        for(int i = 0; i < rootFeature.getChildren().size(); i++) {
          MapFeature feature = (MapFeature)rootFeature.getChildren().get(i);
          if(!feature.isHidden() && feature.getRings() != null) {
            for(int j = 0; j < feature.getRings().size(); j++) {
              Path path = buildPath(useViewMatrix, (ArrayList)feature.getRings().get(j));
              paint.setStyle(Paint.Style.FILL_AND_STROKE);
              paint.setColor(feature.getStyle().surfaceColor);
              canvas.drawPath(path, paint);
              paint.setStyle(Paint.Style.STROKE);
              paint.setColor(feature.getStyle().surfaceBorderColor);
              paint.setStrokeWidth(feature.getStyle().surfaceBorderWidth);
              canvas.drawPath(path, paint);
            }
          }
        }
      }
    } catch(Exception exception) { }
  }

	/**
	 * Shifts by the building's minimum corner, then scales each axis; worldToGeo undoes both
	 * steps.
	 */
	public double[] geoToWorld(double geo[]) {
    return (new double[] { (geo[0] - bounds.minX) * (double)scaleX, (geo[1] - bounds.minY) * (double)scaleY });
	}

	/**
	 * Flips y because screen y grows downward. Example: with height 1000 and pixelsPerUnit 2,
	 * worldToScreen maps world (10, 50) to screen (20, 900), and this method maps (20, 900) back
	 * to (10, 50).
	 */
	public double[] screenToWorld(float point[]) {
    return (new double[] { point[0] / pixelsPerUnit, ((float)height - point[1]) / pixelsPerUnit });
	}

	public Matrix invertUserMatrix()
	{
		Matrix matrix = null;
		if(userMatrix != null)
		{
			matrix = new Matrix();
			userMatrix.invert(matrix);
		}
		return matrix;
	}

  public void setWidth(int width) {
		this.width = width;
	}

  public void setViewMatrix(Matrix matrix) {
		if(matrix != null)
			viewMatrix = new Matrix(matrix);
	}

  public void setCollisionDisabled(boolean disabled) {
    collisionDisabled = disabled;
  }

  public double[] worldToGeo(double world[]) {
    double x = world[0] / (double)scaleX + bounds.minX;
    double y = world[1] / (double)scaleY + bounds.minY;
    return (new double[] {
      x, y
    });
  }

  public double[] screenToGeo(float point[]) {
    return worldToGeo(screenToWorld(point));
  }

	/**
	 * Returns 1 when the floor bounds lie inside the building bounds. Otherwise it returns the
	 * largest overhang on any side as a fraction of half the building's width or height. Example:
	 * a building from x 0 to 100 and a floor from x -10 to 100 give 10 / 50 = 0.2.
	 */
	public float computeFitScale() {
		float fitScale = 1.0F;
		if(buildingFeature != null && rootFeature != null && bounds != null)
		{
			Bounds2 boundingbox = rootFeature.getGeometryBounds();
			if(boundingbox != null)
			{
      if(boundingbox.minX < bounds.minX || boundingbox.minY < bounds.minY || boundingbox.maxX > bounds.maxX || boundingbox.maxY > bounds.maxY) {
        double d = (bounds.minX - boundingbox.minX) / ((bounds.maxX - bounds.minX) / 2D);
        double d1 = (boundingbox.maxX - bounds.maxX) / ((bounds.maxX - bounds.minX) / 2D);
        double d2 = (bounds.minY - boundingbox.minY) / ((bounds.maxY - bounds.minY) / 2D);
        double d3 = (boundingbox.maxY - bounds.maxY) / ((bounds.maxY - bounds.minY) / 2D);
        d = Math.max(d, d1);
        d1 = Math.max(d2, d3);
        d = Math.max(d, d1);
        fitScale = (float)d;
      }
		}
 }
		return fitScale;
	}

  public void setHeight(int height) {
		this.height = height;
	}

  public float[] worldToScreen(double world[]) {
    float x = (float)(world[0] * (double)pixelsPerUnit);
    float y = (float)((double)height - world[1] * (double)pixelsPerUnit);
    return (new float[] {
      x, y
    });
  }

	/**
	 * Turns screen points back into ring coordinates; returns null when points is null or no view
	 * matrix is set.
	 */
	public float[] inverseMapPoints(float points[]) {
		float mapped[] = null;
		Matrix matrix = getInverseViewMatrix();
		if(points != null && matrix != null) {
			mapped = new float[points.length];
			matrix.mapPoints(mapped, points);
		}

		return mapped;
	}

	public void updateViewport() {
    // buildingFeature must be non-null here. This sets up the scales that every geo/world conversion
    // uses.
    bounds = buildingFeature.getGeometryBounds();
    // scaleX is scaleY times the cosine of minY divided by one million and taken as degrees, so x
    // is shrunk by that cosine relative to y.
    scaleY = 0.11119492F;
    scaleX = (float)((double)scaleY * Math.cos((bounds.minY / 1000000D / 180D) * Math.PI));
    double extent[] = geoToWorld((new double[] { bounds.maxX, bounds.maxY }));
		// Uses the tighter axis so the whole building fits. Example: a world extent of 400 by 300
		// on an 800 by 400 view gives max(0.5, 0.75) = 0.75 units per pixel, so pixelsPerUnit is
		// about 1.33.
		float unitsPerPixel = (float)Math.max(extent[0] / (double)width, extent[1] / (double)height);
		pixelsPerUnit = 1.0F / unitsPerPixel;
		buildingFeature.initRings();
		floorBounds = buildingFeature.getRingBounds();
		viewMatrix = new Matrix();
    // Moves the centre of the building's ring bounds to the view centre, then scales by
    // scaleFactor about that centre, so the building starts at 90 percent.
    viewMatrix.postTranslate((float)(width / 2 - (floorBounds.maxX + floorBounds.minX) / 2D), (float)(height / 2 - (floorBounds.maxY + floorBounds.minY) / 2D));
    viewMatrix.postScale(scaleFactor, scaleFactor, width / 2, height / 2);
	}

	public float[] geoToScreen(double geo[]) {
    return worldToScreen(geoToWorld(geo));
	}

  public float[] mapPoints(float points[]) { if (points == null)
    return null;

		// Maps through the view matrix, which must already be set.
		float mapped[] =new float[points.length];
		viewMatrix.mapPoints(mapped, points);
		return mapped;
 }

  public synchronized void render() {
		// The label layer uses ARGB_4444 and is kept between calls like the other layers.
		if(bitmapLabels == null) {
	    bitmapLabels = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_4444);
	    canvasLabels = new Canvas(bitmapLabels);
			try {
				Thread.sleep(30L);
			} catch(InterruptedException e) {
	      e.printStackTrace();
			}
		} else {
	    bitmapLabels.eraseColor(Color.TRANSPARENT);
		}
		if(occupancyMask == null) {
			occupancyMask = new byte[(width / 2 * height) / 2];
			try {
				Thread.sleep(30L);
			} catch(InterruptedException e) {
	      e.printStackTrace();
			}
		} else {
			Arrays.fill(occupancyMask, (byte)0);
		}
		// The selected marker is drawn first and its area reserved, so any other label or icon
		// that would overlap it is dropped.
		if(selected != null && !selected.isPointGeometry()) {
			Bitmap bitmap = getIcon(selected.getGeometry().recordType);
			viewMatrix.mapPoints(pointBuffer, (float[])((ArrayList)((ArrayList)selected.getRings().get(0)).get(0)).get(0));
      canvasLabels.drawBitmap(bitmap, pointBuffer[0] - (float)(iconWidth / 2), pointBuffer[1] - (float)(iconHeight / 2), paint);
      checkAndMarkOccupied(occupancyMask, (int)(pointBuffer[0] - (float)(iconWidth / 2)) / 2 - padding, (int)(pointBuffer[0] + (float)(iconWidth / 2)) / 2 + padding, (int)(pointBuffer[1] - (float)(iconHeight / 2)) / 2 - padding, (int)(pointBuffer[1] + (float)(iconHeight / 2)) / 2 + padding);
		}
		// Here setSelected(true) marks a feature whose label or icon was not drawn in this pass,
		// because it was off screen or collided; only unmarked features are drawn.
		for(int i = 1; i < rootFeature.getChildren().size(); i++) {
      MapFeature feature = (MapFeature)rootFeature.getChildren().get(i);
      if(feature.isPointGeometry()) {
        int j;
        Bitmap textBitmap;
        j = 0;
        for(j = 0; j < feature.getRings().size(); j++) {
          // Features of type A or C and features with an empty name get no text label.
          if(feature.isTypeA() || feature.isTypeC() || "".equals(feature.getGeometry().name)) {
            continue;
          }
          // Each ring of a point feature gets its own label at that ring's centre.
          float center[] = feature.getCenter(j);
          viewMatrix.mapPoints(pointBuffer, center);
          String label = (new StringBuilder()).append("\u2022 ").append(feature.getGeometry().name).toString();
          textBitmap = (Bitmap)textCache.get(label);
          if(textBitmap == null) {
            // Each label bitmap is built once. The text is drawn with a wide stroke in the glow
            // color and then again in the text color, which gives an outlined label. With zoom 2
            // the bitmap is 2 pixels wider and 14 taller than the text bounds, and the baseline
            // sits 7 pixels above the bottom edge.
            paint.setTextSize(zoom * style.getTextStyle().textSize / (float)2);
            paint.setStrokeWidth(zoom * (float)4 / (float)2 + style.getTextStyle().textWidth);
            paint.setColor(style.getTextStyle().textGrowColor);
            Rect rect = new Rect();
            paint.getTextBounds(label, 0, label.length(), rect);
            textBitmap = Bitmap.createBitmap(rect.width() + (int)(zoom * (float)2 / (float)2), rect.height() + (int)(zoom * (float)14 / (float)2), android.graphics.Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(textBitmap);
            canvas.drawText(label, 0.0F, (float)textBitmap.getHeight() - (zoom * (float)7) / (float)2, paint);
            paint.setColor(style.getTextStyle().textColor);
            paint.setStrokeWidth(style.getTextStyle().textWidth);
            canvas.drawText(label, 0.0F, (float)textBitmap.getHeight() - (zoom * (float)7) / (float)2, paint);
            textCache.put(label, textBitmap);
          }
          // The label's left edge sits at the point and the label is centred on it vertically; it
          // is kept unless it lies wholly outside the view.
          if(!(pointBuffer[0] + (float)textBitmap.getWidth() < 0.0F) && !(pointBuffer[1] + (float)(textBitmap.getHeight() / 2) < 0.0F) && !(pointBuffer[0] > (float)width) && !(pointBuffer[1] - (float)(textBitmap.getHeight() / 2) > (float)height)) {
            if(!collisionDisabled)
             {
              // Mask coordinates are halved pixel coordinates widened by padding; when collision
              // is disabled, no mask check is made.
              boolean occupied = checkAndMarkOccupied(occupancyMask, (int)(pointBuffer[0] / (float)2 - (float)padding), (int)((pointBuffer[0] + (float)textBitmap.getWidth()) / (float)2 + (float)padding), (int)((pointBuffer[1] - (float)(textBitmap.getHeight() / 2)) / (float)2 - (float)padding), (int)((pointBuffer[1] + (float)(textBitmap.getHeight() / 2)) / (float)2 + (float)padding));
              if(occupied) {
                feature.setSelected(true);
                continue;
              }
                feature.setSelected(false);
     }
            if(!feature.isSelected()) {
              canvasLabels.drawBitmap(textBitmap, pointBuffer[0], pointBuffer[1] - (float)(textBitmap.getHeight() / 2), paint);
            }
          } else {
            feature.setSelected(true);
          }
        }

      } else if(getScale() < 1.0F) {
        // Every area icon is hidden while the view scale is below 1, which includes the starting
        // scale of 0.9.
        feature.setSelected(true);
      } else if(feature.getRings().size() > 0 && ((ArrayList)feature.getRings().get(0)).size() > 0 && ((ArrayList)((ArrayList)feature.getRings().get(0)).get(0)).size() > 0) {
        // The icon is centred on the first point of the first ring of the first polygon; the
        // checks above make sure that point exists.
        viewMatrix.mapPoints(pointBuffer, (float[])((ArrayList)((ArrayList)feature.getRings().get(0)).get(0)).get(0));
        Bitmap icon = getIcon(feature.getGeometry().recordType);
        if(!(pointBuffer[0] + (float)(iconWidth / 2) < 0.0F) && !(pointBuffer[1] + (float)(iconHeight / 2) < 0.0F) && !(pointBuffer[0] - (float)(iconWidth / 2) > (float)width) && !(pointBuffer[1] - (float)(iconHeight / 2) > (float)height)) {
          if(!collisionDisabled) {
            boolean occupied = checkAndMarkOccupied(occupancyMask, (int)(pointBuffer[0] - (float)(iconWidth / 2)) / 2 - padding, (int)(pointBuffer[0] + (float)(iconWidth / 2)) / 2 + padding, (int)(pointBuffer[1] - (float)(iconHeight / 2)) / 2 - padding, (int)(pointBuffer[1] + (float)(iconHeight / 2)) / 2 + padding);
            if(occupied) {
              feature.setSelected(true);
              continue;
            }
            feature.setSelected(false);
          }
          if(!feature.isSelected()) {
            canvasLabels.drawBitmap(icon, pointBuffer[0] - (float)(iconWidth / 2), pointBuffer[1] - (float)(iconHeight / 2), paint);
          }
        } else {
          feature.setSelected(true);
        }
      }
 }
 }

	public IndoorStyle getStyle() {
		return style;
	}

	public Matrix getViewMatrix() {
		return viewMatrix;
	}

	public float getScale() {
	  float scale;
		if(viewMatrix == null) {
			scale = 0.0F;
		} else {
			viewMatrix.getValues(matrixValues);
			// Length of the matrix's first row, which equals the uniform scale at any rotation.
			// Example: a rotation of 90 degrees at scale 2 gives values 0 and -2, so the result is
			// 2.
			scale = (float)Math.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[1] * matrixValues[1]);
		}
		return scale;
	}

	public float getRotation() {
	  float rotation;
		if(viewMatrix == null) {
			rotation = 0.0F;
		} else {
			viewMatrix.getValues(matrixValues);
			float scale = (float)Math.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[1] * matrixValues[1]);
			// asin gives an angle from -90 to 90 degrees. A negative first value folds it into the
			// other half, and negative angles are moved into 0 to 360. Example: 120 degrees gives
			// asin 60, which is folded back to 120; -30 degrees becomes 330.
			rotation = (float)(Math.asin(-matrixValues[1] / scale) * 180.0D / Math.PI);
			if(matrixValues[0] < 0.0F)
				rotation = -rotation + 180.0F;
			if(rotation < 0.0F)
				rotation += 360.0F;
		}
		return rotation;
	}

	public Matrix getInverseViewMatrix() {
		Matrix matrix = null;
		// Stays null before any view matrix is set, and inverseMapPoints then returns null.
		if(viewMatrix == null) {
			matrix = null;
		} else {
			matrix = new Matrix();
			viewMatrix.invert(matrix);
		}
		return matrix;
	}

  public MapFeature getRootFeature() {
		return rootFeature;
	}

  public MapFeature getBuildingFeature() {
		return buildingFeature;
	}

  public float getPixelsPerUnit() {
		return pixelsPerUnit;
	}

  public float[] getCenter() {
		float center[] = null;
		// Centre of the building's ring bounds in ring coordinates, or null before updateViewport
		// has run.
		if(floorBounds == null) {
			center = null;
		} else {
	    center = (new float[] {
	      (float)((floorBounds.maxX + floorBounds.minX) / 2D), (float)((floorBounds.maxY + floorBounds.minY) / 2D)
	      });
  }
		return center;
	}

  public int getHeight() {
		return height;
	}

  public int getWidth() {
		return width;
	}

  public Bitmap getBitmapLabels() {
		return bitmapLabels;
	}

  public Bitmap getBitmapMain() {
		return bitmapMain;
	}

  public Bitmap getBitmapOverlay() {
		return bitmapOverlay;
	}

  public MapFeature getSelected() {
		return selected;
	}

  /**
   * Drops the selection before the floor is switched; the new floor's features are built by
   * loadFloor.
   */
  public void resetState() {
		selected = null;
	}

  /**
   * Draw order of a feature name. The style file gives no order per name, so every name has the
   * same order and the stable sort keeps the parsed order.
   */
  static int getOrderByName(MapRenderer renderer, String name) {
		return 0;
	}

  public void clearTextCache() {
	// Cached labels keep the text size of the zoom they were built at; clearing them makes the
	// next render rebuild every label at the current zoom.
	if(textCache != null){
		Bitmap bitmap;
          for(Iterator iterator = textCache.values().iterator(); iterator.hasNext(); bitmap.recycle())
	bitmap = (Bitmap)iterator.next();
		textCache.clear();
	}
		System.gc();
	}

	/**
	 * After this call, drawing needs loadBuilding, loadFloor and setViewMatrix again, because the
	 * features and matrices are nulled.
	 */
	public void release() {
		if(bitmapMain != null) {
			bitmapMain.recycle();
			bitmapMain = null;
	    canvasMain = null;
		}
		if(bitmapLabels != null) {
			bitmapLabels.recycle();
			bitmapLabels = null;
	    canvasLabels = null;
		}
		if(bitmapOverlay != null) {
			bitmapOverlay.recycle();
			bitmapOverlay = null;
	    canvasOverlay = null;
 }
		// Emptying the icon cache makes getIcon reload assets, still through the kept iconMatrix.
		if(iconCache != null){
        Iterator iterator = iconCache.values().iterator();
		Bitmap bitmap;
		while(iterator.hasNext()) {
			bitmap = (Bitmap)iterator.next();
			bitmap.recycle();
			bitmap = null;
		}
		iconCache.clear();
	}
		if(textCache != null){
        for(Iterator iterator = textCache.values().iterator(); iterator.hasNext();) {
          Bitmap bitmap = (Bitmap)iterator.next();
          bitmap.recycle();
          bitmap = null;
	}
		textCache.clear();
	}
		if(buildingFeature != null)
		{
			buildingFeature.release();
			buildingFeature = null;
		}
		if(rootFeature != null)
		{
			rootFeature.release();
			rootFeature = null;
		}
		occupancyMask = null;
		viewMatrix = null;
		userMatrix = null;
	}

 }
