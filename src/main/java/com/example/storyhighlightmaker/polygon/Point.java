package com.example.storyhighlightmaker.polygon;

/**
 * A point in view coordinates, used for the corners of a hit polygon and for touches.
 */
public class Point {
    /**
     * Mutable fields; Polygon.Builder copies them so a polygon keeps its own corners.
     */
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
