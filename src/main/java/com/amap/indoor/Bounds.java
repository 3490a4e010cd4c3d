/*
 * Mutable bounding box; every limit starts at negative infinity until PolygonBuilder assigns it.
 */
package com.amap.indoor;

class Bounds {
	public float maxX;
	public float minX;
	public float maxY;
	public float minY;

	Bounds() {
      this.maxX = Float.NEGATIVE_INFINITY;
      this.minX = Float.NEGATIVE_INFINITY;
      this.maxY = Float.NEGATIVE_INFINITY;
      this.minY = Float.NEGATIVE_INFINITY;
   }
}
