package com.amap.indoor;

/**
 * A point of a polygon, in screen pixels.
 */
public class Point2D {
    /**
     * Mutable; an Edge holds the point itself, so moving it moves the edge.
     */
    public float x;
    public float y;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
