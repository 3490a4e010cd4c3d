package com.amap.indoor;

/**
 * A segment from start to end, seen as the line y = slope * x + intercept for the crossing tests
 * of IndoorPolygon.
 */
public class Edge {
    /**
     * Room for float rounding when a crossing lies on an end of the segment.
     */
    private static final float TOLERANCE = 0.001f;
    private Point2D start;
    private Point2D end;

    public Edge(Point2D start, Point2D end) {
        this.start = start;
        this.end = end;
    }

    public Point2D getStart() {
        return this.start;
    }

    public boolean isVertical() {
        // Exact float comparison: only equal x counts as vertical, and callers must test this
        // before getSlope.
        return this.start.x == this.end.x;
    }

    /**
     * Only for a segment that is not vertical.
     */
    public float getSlope() {
        // e.g. (0,0) to (2,4) gives 2. A vertical segment divides by zero, which gives infinity or
        // NaN in float, not an exception.
        return (this.end.y - this.start.y) / (this.end.x - this.start.x);
    }

    public float getIntercept() {
        // e.g. start (1,3) and slope 2 give 1.
        return this.start.y - getSlope() * this.start.x;
    }

    /**
     * True when a point of the segment's line lies within the segment's x and y extent.
     */
    public boolean containsPoint(Point2D point) {
        // Only a bounding-box test: a point off the line can pass, so the point must already lie
        // on the line.
        return point.x >= Math.min(this.start.x, this.end.x) - TOLERANCE
                && point.x <= Math.max(this.start.x, this.end.x) + TOLERANCE
                && point.y >= Math.min(this.start.y, this.end.y) - TOLERANCE
                && point.y <= Math.max(this.start.y, this.end.y) + TOLERANCE;
    }
}
