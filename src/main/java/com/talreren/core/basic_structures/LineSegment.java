/*
 * Models an integer line segment with an optional id, where -1 means no id. It converts to and
 * from JSON through a fresh default JsonParserProxy on each call. transformByMatrix maps a deep
 * copy through an Android Matrix, so the original segment is never changed.
 */
package com.talreren.core.basic_structures;

import android.graphics.Matrix;
import android.graphics.Point;

import com.talreren.core.json.JsonParserProxy;

public class LineSegment {
    public int id = -1;
    public Point startPoint;
    public Point endPoint;

    public LineSegment() {
    }

    public LineSegment(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public LineSegment(Point startPoint, Point endPoint, int id) {
        this(startPoint, endPoint);
        this.id = id;
    }

    /**
     * Deep-copies both endpoints so that later changes to the copy leave the source untouched; a
     * null source gives a segment with null endpoints and id -1.
     */
    LineSegment(LineSegment other) {
        if (other == null) {
            return;
        }

        if (other.startPoint != null) {
            this.startPoint = new Point(other.startPoint);
        }

        if (other.endPoint != null) {
            this.endPoint = new Point(other.endPoint);
        }

        this.id = other.id;
    }


    public static LineSegment fromJson(String json) {
        return JsonParserProxy.newDefaultProxy().fromJson(json, LineSegment.class);
    }

    public String toJson() {
        return JsonParserProxy.newDefaultProxy().toJson(this);
    }

    @Override
    public String toString() {
        return "LineSegment{" + "startPoint=" + startPoint + ", endPoint=" + endPoint + ", id=" + id + '}';
    }

    public LineSegment transformByMatrix(Matrix matrix) {
        final LineSegment lineSegment = new LineSegment(this);

        // If either endpoint is null, the copy is returned without any mapping.
        if (lineSegment.startPoint != null && lineSegment.endPoint != null) {

            // Both endpoints are packed as x0, y0, x1, y1 so that a single mapPoints call maps
            // them together.
            float[] points = new float[4];
            points[0] = lineSegment.startPoint.x;
            points[1] = lineSegment.startPoint.y;
            points[2] = lineSegment.endPoint.x;
            points[3] = lineSegment.endPoint.y;

            matrix.mapPoints(points);
            // The int cast truncates toward zero; for example, a mapped 10.7 becomes 10 and -0.5
            // becomes 0.
            lineSegment.startPoint.set((int) points[0], (int) points[1]);
            lineSegment.endPoint.set((int) points[2], (int) points[3]);
        }

        return lineSegment;
    }
}
