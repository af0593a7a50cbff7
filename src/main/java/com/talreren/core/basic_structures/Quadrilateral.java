/*
 * Models a four-cornered shape with integer points and an optional id, where -1 means no id. Area
 * and point containment are native instance methods that operate on this object. The bounding
 * rectangle is computed in Java from the four points. JSON conversion uses a new default
 * JsonParserProxy, and transformByMatrix maps a copy, so the receiver stays unchanged.
 */
package com.talreren.core.basic_structures;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.talreren.core.json.JsonParserProxy;
import com.talreren.internal.NativeLibraryLoader;

import java.util.Arrays;

public class Quadrilateral {
    static {
        // Reading the field forces the loader class to initialize first.
        int loaderState = NativeLibraryLoader.loadStatus;
    }

    public int id = -1;
    public Point[] points;

    /**
     * All four corners start at the origin, so every slot holds a Point.
     */
    public Quadrilateral() {
        this.points = new Point[4];
        for (int i = 0; i < 4; ++i) {
            this.points[i] = new Point();
        }
    }

    /**
     * The given Point objects are stored by reference, not copied, so a later change to an
     * argument also moves this corner.
     */
    public Quadrilateral(Point point0, Point point1, Point point2, Point point3) {
        this.points = new Point[4];
        this.points[0] = point0;
        this.points[1] = point1;
        this.points[2] = point2;
        this.points[3] = point3;
    }

    public Quadrilateral(Point point0, Point point1, Point point2, Point point3, int id) {
        this(point0, point1, point2, point3);
        this.id = id;
    }

    /**
     * A null source gives four origin points with id -1. A source whose array is null or not
     * exactly four long leaves all four new slots null, though its id is still copied.
     */
    public Quadrilateral(Quadrilateral other) {
        this.points = new Point[4];

        if (other == null) {
            for (int i = 0; i < 4; ++i) {
                this.points[i] = new Point();
            }

            return;
        }

        if (other.points != null && other.points.length == 4) {
            for (int i = 0; i < 4; ++i) {
                this.points[i] = new Point(other.points[i]);
            }
        }

        this.id = other.id;
    }

    public static Quadrilateral fromJson(String json) {
        return JsonParserProxy.newDefaultProxy().fromJson(json, Quadrilateral.class);
    }

    private native int nativeQuadGetArea();

    private native boolean nativeIsPointInQuadrilateral(Point point);

    public int getArea() {
        return this.nativeQuadGetArea();
    }

    /**
     * The rectangle is built from the smallest and largest x and y of the corners; for example,
     * corners (0,0), (10,2), (8,12) and (-1,9) give left -1, top 0, right 10 and bottom 12.
     */
    public Rect getBoundingRect() {
        int minX = Math.min(Math.min(Math.min(this.points[0].x, this.points[1].x), this.points[2].x), this.points[3].x);
        int maxX = Math.max(Math.max(Math.max(this.points[0].x, this.points[1].x), this.points[2].x), this.points[3].x);
        int minY = Math.min(Math.min(Math.min(this.points[0].y, this.points[1].y), this.points[2].y), this.points[3].y);
        int maxY = Math.max(Math.max(Math.max(this.points[0].y, this.points[1].y), this.points[2].y), this.points[3].y);
        return new Rect(minX, minY, maxX, maxY);
    }

    public boolean isPointInQuadrilateral(Point point) {
        return this.nativeIsPointInQuadrilateral(point);
    }

    public String toJson() {
        return JsonParserProxy.newDefaultProxy().toJson(this);
    }

    @Override
    public String toString() {
        return "Quadrilateral{" + "points=" + Arrays.toString(points) + '}';
    }

    public Quadrilateral transformByMatrix(Matrix matrix) {
        // Mapping is applied to the deep copy, so the receiver's points are left as they were.
        Quadrilateral quadrilateral = new Quadrilateral(this);

        if (quadrilateral.points == null) {
            return quadrilateral;
        }

        for (Point point : quadrilateral.points) {
            // Each corner is mapped on its own, and the int cast truncates the result toward zero.
            float[] data = new float[2];
            data[0] = point.x;
            data[1] = point.y;
            matrix.mapPoints(data);
            point.set((int) data[0], (int) data[1]);
        }

        return quadrilateral;
    }
}
