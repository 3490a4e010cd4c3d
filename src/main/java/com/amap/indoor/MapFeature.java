/*
 * Pairs a geometry record with its screen-space shape, surface and text styles, a selection flag
 * and child features. initRings projects every geometry point through MapRenderer.geoToScreen and
 * caches the result as nested lists of polygons, rings and float[] points. hitTest, hitTestMarker,
 * getCenter, getFirstPoint and getRingBounds read that cache without a null check, so initRings
 * must run before them; updateChildren does this for child features. getGeometryBounds scans the
 * unprojected double coordinates instead. After release every reference is null, and the feature
 * cannot be used again.
 */
package com.amap.indoor;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Iterator;

public class MapFeature
{
	private GeometryBase geometry;
	/**
	 * Null until initRings runs. It nests polygons, each a list of rings, each a list of float[2]
	 * screen points.
	 */
	private ArrayList rings;
	private ArrayList children;
	private SurfaceStyle style;
	private TextStyle textStyle;
	private boolean selected;
	/**
	 * Read only by initRings, so the rings keep the projection that was in force when they were
	 * first built.
	 */
	private MapRenderer projection;

	public MapFeature(GeometryBase geometry, MapRenderer projection,
			SurfaceStyle style, TextStyle textStyle)
	{
		this.children = new ArrayList();
		this.selected = false;
		this.geometry = geometry;
		this.projection = projection;
		this.style = style;
		this.textStyle = textStyle;
	}
	public SurfaceStyle getStyle() { return this.style; }

	/**
	 * Maps each ring's points through trans and tests the untouched point (px, py) against the
	 * resulting polygon. It returns this for the first ring that contains the point, else null.
	 */
	public MapFeature hitTest(Matrix trans, float px, float py)
	{
		float[] dst = new float[2];
		Point2D point = new Point2D(px, py);
		for (int i = 0; i < this.rings.size(); i++)
		{
			for (int j = 0; j < ((ArrayList) this.rings.get(i)).size(); j++)
			{
				// A ring with fewer than three points cannot enclose an area, so it is skipped
				// rather than built.
				if (((ArrayList) ((ArrayList) this.rings.get(i)).get(j)).size() < 3)
				{
					continue;
				}
				PolygonBuilder builder = IndoorPolygon.builder();
				for (int k = 0; k < ((ArrayList) ((ArrayList) this.rings.get(i)).get(j))
						.size(); k++)
				{
					trans.mapPoints(dst,
							(float[]) ((ArrayList) ((ArrayList) this.rings
									.get(i)).get(j)).get(k));
					builder.addPoint(new Point2D(dst[0], dst[1]));
				}

				if (builder.build().contains(point))
				{
					return this;
				}
			}
		}
		return null;
	}

	/**
	 * Treats the first point of the first ring of the first polygon as the marker anchor. It hits
	 * when (px, py) lies strictly inside an imageWidth by imageHeight box centred on that anchor.
	 * A selected feature never hits, and a feature with no anchor point returns null.
	 */
	public MapFeature hitTestMarker(Matrix trans, float px, float py, int imageWidth,
			int imageHeight)
	{
		float[] dst = new float[2];
		if (this.rings.size() > 0
				&& ((ArrayList) this.rings.get(0)).size() > 0
				&& ((ArrayList) ((ArrayList) this.rings.get(0)).get(0)).size() > 0)
		{
			trans.mapPoints(dst, (float[]) ((ArrayList) ((ArrayList) this.rings
					.get(0)).get(0)).get(0));

			// The half sizes use integer division. For example, an anchor mapped to (100, 200)
			// with a 41 by 60 image accepts px in (80, 120) and py in (170, 230).
			if ((!this.selected) && (px > dst[0] - imageWidth / 2)
					&& (px < dst[0] + imageWidth / 2)
					&& (py > dst[1] - imageHeight / 2)
					&& (py < dst[1] + imageHeight / 2))
			{
				return this;
			}
		}
		return null;
	}

	public void addChild(MapFeature feature)
	{
		this.children.add(feature);
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * Returns the mean of the vertices of the first ring of polygon i, not an area centroid; for
	 * example, (0,0), (4,0), (4,2) and (0,2) give (2, 1). An i past the end returns (0, 0).
	 */
	public float[] getCenter(int i)
	{
		float[] point = new float[2];
		if (i < this.rings.size())
		{
			ArrayList pointList = (ArrayList) ((ArrayList) this.rings.get(i))
					.get(0);
			for (int j = 0; j < pointList.size(); j++)
			{
				point[0] += ((float[]) pointList.get(j))[0];
				point[1] += ((float[]) pointList.get(j))[1];
			}
			// An empty ring divides zero by zero here and yields NaN.
			point[0] /= pointList.size();
			point[1] /= pointList.size();
		}
		return point;
	}

	public GeometryBase getGeometry()
	{
		return this.geometry;
	}

	/**
	 * Copies the first point of the first ring of polygon i into a new array. It returns (0, 0)
	 * when i is past the end or that ring is empty.
	 */
	public float[] getFirstPoint(int i)
	{
		float[] point = new float[2];
		if (i < this.rings.size())
		{
			ArrayList pointList = (ArrayList) ((ArrayList) this.rings.get(i))
					.get(0);
			if (pointList.size() > 0)
			{
				point[0] = ((float[]) pointList.get(0))[0];
				point[1] = ((float[]) pointList.get(0))[1];
			}
		}
		return point;
	}

	public ArrayList getChildren()
	{
		return this.children;
	}

	public ArrayList getRings()
	{
		return this.rings;
	}

	public boolean isPointGeometry()
	{
		return this.geometry instanceof PoiInfo;
	}

	/**
	 * isTypeA, isTypeB and isTypeC compare recordType against the MapDataManager size constants.
	 */
	public boolean isTypeC()
	{
		return this.geometry.recordType == MapDataManager.SIZE_LARGE;
	}

	public boolean isTypeB()
	{
		return this.geometry.recordType == MapDataManager.SIZE_MEDIUM;
	}

	public boolean isTypeA()
	{
		return this.geometry.recordType == MapDataManager.SIZE_SMALL;
	}

	/**
	 * When bit 29 is set the result is sign-extended
	 * by OR-ing in 0xFFFFFF00, so it comes out negative. This assumes the stored value fits in
	 * eight bits.
	 */
	public int getAngle()
	{
		// value stored from bit 22 of recordId, sign-extended when bit 29 is set
		if (this.geometry.recordId >> 29 == 1)
		{
			// Java's >> is arithmetic, so this test holds only when bit 29 is set and bits 30 and
			// 31 are clear. For example, bits 22 to 29 holding 0xF0 shift down to 240, and the OR
			// turns that into -16.
			return this.geometry.recordId >> 22 | 0xFFFFFF00;
		}
		// Otherwise every bit from 22 upward is returned; for example, bits 22 to 28 holding 45
		// with the higher bits clear return 45.
		return this.geometry.recordId >> 22;
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	/**
	 * Features without a surface style (public facilities, and shops whose legend type has no
	 * style) have no polygon to draw.
	 */
	public boolean isHidden()
	{
		return this.style == null;
	}

	/**
	 * Tolerates null rings. It returns true when the first ring of the first polygon has zero or
	 * one point, and false when there is no such ring.
	 */
	public boolean isSinglePoint()
	{
		if ((this.rings != null) && (this.rings.size() > 0)
				&& (((ArrayList) this.rings.get(0)).size() > 0))
		{
			return ((ArrayList) ((ArrayList) this.rings.get(0)).get(0)).size() <= 1;
		}
		return false;
	}

	/**
	 * Builds the cache once. Later calls return at once, so the rings are not rebuilt if the
	 * projection changes.
	 */
	public void initRings()
	{
		if (this.rings == null)
		{
			this.rings = new ArrayList();
			for (int i = 0; i < this.geometry.polygons.size(); i++)
			{
				ArrayList ringList = new ArrayList();
				for (int j = 0; j < ((ArrayList) this.geometry.polygons.get(i))
						.size(); j++)
				{
					ArrayList pointList = new ArrayList();
					for (int k = 0; k < ((ArrayList) ((ArrayList) this.geometry.polygons
							.get(i)).get(j)).size(); k++)
					{
						pointList.add(this.projection
								.geoToScreen((double[]) ((ArrayList) ((ArrayList) this.geometry.polygons
										.get(i)).get(j)).get(k)));
					}
					ringList.add(pointList);
				}
				this.rings.add(ringList);
			}
		}
	}

	/**
	 * Projects only the direct children; their own children are not visited.
	 */
	public void updateChildren()
	{
		Iterator iter = this.children.iterator();
		while (iter.hasNext())
		{
			MapFeature feature = (MapFeature) iter.next();
			feature.initRings();
		}
	}

	/**
	 * Scans every source point. The first point is detected by maxX still holding the Bounds2
	 * sentinel and seeds all four values. For example, points (2,5), (7,1) and (4,9) seed 2, 2, 5
	 * and 5, then set maxX to 7 and minY to 1, then maxY to 9. With no points the sentinels come
	 * back unchanged.
	 */
	public Bounds2 getGeometryBounds()
	{
		Bounds2 bound = new Bounds2();
		ArrayList polygons = this.geometry.polygons;
		for (int i = 0; i < polygons.size(); i++)
		{
			for (int j = 0; j < ((ArrayList) polygons.get(i)).size(); j++)
			{
				for (int k = 0; k < ((ArrayList) ((ArrayList) polygons.get(i))
						.get(j)).size(); k++)
				{
					if (bound.maxX == Double.MIN_VALUE)
					{
						bound.maxX = ((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[0];
						bound.minX = ((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[0];
						bound.maxY = ((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[1];
						bound.minY = ((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[1];
					}
					else
					{
						// The else-if is enough because minX never exceeds maxX after seeding, so
						// one value cannot be both a new maximum and a new minimum.
						if (((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[0] > bound.maxX)
							bound.maxX = ((double[]) ((ArrayList) ((ArrayList) polygons
									.get(i)).get(j)).get(k))[0];
						else if (((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[0] < bound.minX)
							bound.minX = ((double[]) ((ArrayList) ((ArrayList) polygons
									.get(i)).get(j)).get(k))[0];
						if (((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[1] > bound.maxY)
							bound.maxY = ((double[]) ((ArrayList) ((ArrayList) polygons
									.get(i)).get(j)).get(k))[1];
						else if (((double[]) ((ArrayList) ((ArrayList) polygons
								.get(i)).get(j)).get(k))[1] < bound.minY)
						{
							bound.minY = ((double[]) ((ArrayList) ((ArrayList) polygons
									.get(i)).get(j)).get(k))[1];
						}
					}
				}
			}
		}
		return bound;
	}

	/**
	 * Runs the same scan over the projected rings, widening each float to double, and needs
	 * initRings first.
	 */
	public Bounds2 getRingBounds()
	{
		Bounds2 bound = new Bounds2();
		ArrayList rings = this.rings;
		for (int i = 0; i < rings.size(); i++)
		{
			for (int j = 0; j < ((ArrayList) rings.get(i)).size(); j++)
			{
				for (int k = 0; k < ((ArrayList) ((ArrayList) rings.get(i))
						.get(j)).size(); k++)
				{
					if (bound.maxX == Double.MIN_VALUE)
					{
						bound.maxX = ((float[]) ((ArrayList) ((ArrayList) rings
								.get(i)).get(j)).get(k))[0];
						bound.minX = ((float[]) ((ArrayList) ((ArrayList) rings
								.get(i)).get(j)).get(k))[0];
						bound.maxY = ((float[]) ((ArrayList) ((ArrayList) rings
								.get(i)).get(j)).get(k))[1];
						bound.minY = ((float[]) ((ArrayList) ((ArrayList) rings
								.get(i)).get(j)).get(k))[1];
					}
					else
					{
						if (((float[]) ((ArrayList) ((ArrayList) rings.get(i))
								.get(j)).get(k))[0] > bound.maxX)
							bound.maxX = ((float[]) ((ArrayList) ((ArrayList) rings
									.get(i)).get(j)).get(k))[0];
						else if (((float[]) ((ArrayList) ((ArrayList) rings
								.get(i)).get(j)).get(k))[0] < bound.minX)
							bound.minX = ((float[]) ((ArrayList) ((ArrayList) rings
									.get(i)).get(j)).get(k))[0];
						if (((float[]) ((ArrayList) ((ArrayList) rings.get(i))
								.get(j)).get(k))[1] > bound.maxY)
							bound.maxY = ((float[]) ((ArrayList) ((ArrayList) rings
									.get(i)).get(j)).get(k))[1];
						else if (((float[]) ((ArrayList) ((ArrayList) rings
								.get(i)).get(j)).get(k))[1] < bound.minY)
						{
							bound.minY = ((float[]) ((ArrayList) ((ArrayList) rings
									.get(i)).get(j)).get(k))[1];
						}
					}
				}
			}
		}
		return bound;
	}

	/**
	 * Children are only removed from the list, not released themselves. After this, ring queries
	 * and hit tests throw NullPointerException.
	 */
	public void release()
	{
		if (this.children != null)
		{
			this.children.clear();
			this.children = null;
		}
		if (this.rings != null)
		{
			this.rings.clear();
			this.rings = null;
		}
		this.projection = null;
		this.style = null;
		this.textStyle = null;
		this.geometry = null;
	}
}
