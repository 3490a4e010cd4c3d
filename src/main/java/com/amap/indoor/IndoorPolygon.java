/*
 * Point-in-polygon test over a fixed list of edges plus a precomputed bounding box. Instances come
 * from PolygonBuilder, which passes its edges and bounds through the package-private
 * three-argument constructor. The contains method first rejects points outside the box, then draws
 * a segment from just left of the box to the point and counts how many edges it crosses.
 */
package com.amap.indoor;

import java.util.Iterator;
import java.util.List;

public class IndoorPolygon {
	private final List edges;
	private final Bounds bounds;

	private IndoorPolygon(List edges, Bounds bounds) {
      this.edges = edges;
      this.bounds = bounds;
   }

	IndoorPolygon(List edges, Bounds bounds, byte unused) {
      this(edges, bounds);
   }

	public static PolygonBuilder builder() {
      return new PolygonBuilder();
   }

	// Counts how often the segment from a point just outside the bounds to the given point
	// crosses the polygon's edges; an odd count means the point lies inside.
	public boolean contains(Point2D point) {
      boolean inside = false;
      if(!(point.x < this.bounds.minX) && !(point.x > this.bounds.maxX) && !(point.y < this.bounds.minY) && !(point.y > this.bounds.maxY)) {
         // The segment starts one percent of the box width left of minX, at height minY; for a box
         // from 0 to 10 that start is (-0.1, minY).
         float margin = (this.bounds.maxX - this.bounds.minX) / 100.0F;
         Point2D outside = new Point2D(this.bounds.minX - margin, this.bounds.minY);
         Edge ray = new Edge(outside, point);
         int crossings = 0;

         Point2D intersection;
         for(Iterator iterator = this.edges.iterator(); iterator.hasNext(); ) {
            Edge edge = (Edge)iterator.next();
            boolean intersects;
            if(!ray.isVertical() && !edge.isVertical()) {
               // Equal slopes mean parallel lines, which count as no crossing even when they
               // overlap.
               if(ray.getSlope() - edge.getSlope() == 0.0F ) {
                  intersects = false;
               } else {
                  // Solves m1·x + b1 = m2·x + b2 for x; the crossing counts only if that point
                  // lies on both the edge and the segment.
                  float x = (edge.getIntercept() - ray.getIntercept()) / (ray.getSlope() - edge.getSlope());
                  intersection = new Point2D(x, edge.getSlope() * x + edge.getIntercept());
                  if(edge.containsPoint(intersection) && ray.containsPoint(intersection)) {
                     intersects = true;
                  } else {
                     intersects = false;
                  }
               }
            } else if(ray.isVertical() && !edge.isVertical()) {
               float x = ray.getStart().x;
               intersection = new Point2D(x, edge.getSlope() * x + edge.getIntercept());
               if(edge.containsPoint(intersection) && ray.containsPoint(intersection)) {
                  intersects = true;
               } else {
                  intersects = false;
               }
            } else if(ray.isVertical() || !edge.isVertical()) {
               intersects = false;
            } else {
               float x = edge.getStart().x;
               intersection = new Point2D(x, ray.getSlope() * x + ray.getIntercept());
               if(edge.containsPoint(intersection) && ray.containsPoint(intersection)) {
                  intersects = true;
               } else {
                  intersects = false;
               }
            }

            if(intersects) {
               crossings = crossings + 1;
            }
         }

         if(crossings % 2 == 1) {
            inside = true;
         } else {
            inside = false;
         }

         return inside;
      } else {
         return false;
      }
   }

	public List getEdges() {
      return this.edges;
   }
}
