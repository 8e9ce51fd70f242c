package com.example.storyhighlightmaker.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon through the vertices added to its Builder, in order.
 */
public class Polygon {
    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Whether the point lies inside the polygon: a ray cast to the right of it crosses the edges
     * an odd number of times.
     */
    public boolean contains(Point point) {
        boolean inside = false;
        // j trails i and starts at the last vertex, so the closing edge from last to first is
        // tested too. With no vertices the loop does not run and the result is false.
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            // The half-open test counts a vertex lying on the ray once. It also skips horizontal
            // edges, so the division below never has b.y - a.y equal to 0.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<>();

        /**
         * The point's coordinates are copied, so later changes to it do not move the polygon.
         */
        public Builder addVertex(Point point) {
            vertices.add(new Point(point.x, point.y));
            return this;
        }

        public Polygon build() {
            // The builder's list is handed over without copying, so vertices later added through
            // the same builder also change this polygon.
            return new Polygon(vertices);
        }
    }
}
