/*
 * Drawing item for a circle given by a centre and a radius, whose hit test maps the centre into
 * view coordinates and compares the touch distance with the radius.
 */
package com.talreren.dce;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.talreren.camera.MatrixTransform;

/**
 * Class (mainly defined for internal usage) to draw arc.
 */
public class ArcDrawingItem extends DrawingItem<int[]> {
    private final Point centre;
    private final int radius;

    public ArcDrawingItem(Point centre, int radius) {
        super();
        this.centre = centre;
        this.radius = radius;
    }

    public ArcDrawingItem(Point centre, int radius, int coordinateBase) {
        this(centre, radius);
        setCoordinateBase(coordinateBase);
    }

    /**
     * Returns null when the coordinate base is 0 and there is no transform. With base 0 the centre
     * is mapped through the transform matrix, and with any other base it is returned unchanged.
     * The radius is never mapped.
     */
    PointF amendDrawingPoint() {
        MatrixTransform transform = getTransform();
        int coordinateBase = getCoordinateBase();
        if (transform == null && coordinateBase == 0){
            return null;
        }
        // Works on a copy, so the stored centre is left as given.
        PointF point = new PointF(centre);
        if (coordinateBase == 0){
            float[] coordinates = {point.x, point.y};
            transform.matrix.mapPoints(coordinates);
            point.x = coordinates[0];
            point.y = coordinates[1];
        }
        return point;
    }

    /**
     * get centre point.
     *
     * @return centre point
     */
    public Point getCentre() {
        return centre;
    }

    /**
     * get radius of the arc.
     *
     * @return radius - radius.
     */
    public int getRadius() {
        return radius;
    }

    @Override
    public int getMediaType() {
        return 16;
    }

    @Override
    boolean isClickWithinArea(MotionEvent event) {
        PointF point = amendDrawingPoint();
        if (point == null) {
            return false;
        }
        // E.g. mapped centre (100, 100), radius 20 and touch (112, 116) give hypot(12, 16) = 20,
        // which counts as inside because the edge is included.
        return Math.hypot(point.x - event.getX(),point.y - event.getY()) <= radius;
    }
}
