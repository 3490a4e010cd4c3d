/*
 * Collects points in order, growing a bounding box and adding an edge between each new point and
 * the previous one. The build method then checks for at least three points and adds the closing
 * edge from the last point back to the first.
 */
package com.amap.indoor;

import java.util.ArrayList;
import java.util.List;

public class PolygonBuilder {

	private List points = new ArrayList();
	private List edges = new ArrayList();
	private Bounds bounds = null;
	private boolean first = true;
	private boolean closed = false;

	private void checkPointCount() {
		if(this.points.size() < 3) {
			throw new RuntimeException("Polygon must have at least 3 points");
		}
	}

	public IndoorPolygon build() {
      this.checkPointCount();
      if(!this.closed) {
         // For points (0,0), (4,0), (4,3), addPoint made two edges and this adds (4,3)→(0,0).
         this.edges.add(new Edge((Point2D)this.points.get(this.points.size() - 1),(Point2D) this.points.get(0)));
      }

      // The polygon receives this builder's own edge list rather than a copy.
      return new IndoorPolygon(this.edges, this.bounds, (byte) 0);
   }

	public PolygonBuilder addPoint(Point2D point) {
      if(this.closed) {
         this.points = new ArrayList();
         this.closed = false;
      }

      if(this.first) {
         this.bounds = new Bounds();
         this.bounds.maxX = point.x;
         this.bounds.minX = point.x;
         this.bounds.maxY = point.y;
         this.bounds.minY = point.y;
         this.first = false;
      } else {
         if(point.x > this.bounds.maxX) {
            this.bounds.maxX = point.x;
         } else if(point.x < this.bounds.minX) {
            this.bounds.minX = point.x;
         }

         if(point.y > this.bounds.maxY) {
            this.bounds.maxY = point.y;
         } else if(point.y < this.bounds.minY) {
            this.bounds.minY = point.y;
         }
      }

      this.points.add(point);
      if(this.points.size() > 1) {
         Edge edge = new Edge((Point2D)this.points.get(this.points.size() - 2), point);
         this.edges.add(edge);
      }

      return this;
   }
}
