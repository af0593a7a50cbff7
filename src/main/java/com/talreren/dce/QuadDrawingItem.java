/*
 * Draws a quadrilateral from a copy of the given quad. amendDrawingPoints maps its four corners
 * into view space and stores them as virtualDrawingArea; getQuad and isClickWithinArea then work
 * from those stored points. With coordinate base 0 the corners go through the view transform, and
 * any other base keeps them as given. Media type 2 matches DIMT_QUADRILATERAL.
 */
package com.talreren.dce;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.talreren.core.basic_structures.Quadrilateral;
import com.talreren.internal.MatrixTransform;

public class QuadDrawingItem extends DrawingItem<PointF[]> {

  private static final String TAG = "QuadDrawingItem";

  Quadrilateral quad;

  public QuadDrawingItem(Quadrilateral quad) {
    super();
    this.quad = new Quadrilateral(quad);
  }

  public QuadDrawingItem(Quadrilateral quad, int coordinateBase) {
    this(quad);
    setCoordinateBase(coordinateBase);
  }

  PointF[] amendDrawingPoints() {
    Point[] points = this.quad.points;
    MatrixTransform transform = this.getTransform();
    PointF[] pointFs = new PointF[4];
    // If the point count is not four, an array of four nulls is stored and returned.
    if (points.length == 4) {
      for (int i = 0; i < 4; ++i) {
        pointFs[i] = new PointF(points[i].x, points[i].y);
      }
      int coordBase = getCoordinateBase();
      float[] viewZoomParams = null;
      // With base 0 and no transform it returns null and leaves virtualDrawingArea as it was.
      if (null == transform && coordBase == 0) {
        return null;
      } else {
        if (coordBase == 0) {
          for (int i = 0; i < 4; i++) {
            PointF point = pointFs[i];
            if (transform != null) {
              viewZoomParams = new float[]{point.x, point.y};
              transform.matrix.mapPoints(viewZoomParams);
              point.x = viewZoomParams[0];
              point.y = viewZoomParams[1];
            }
          }
        }
      }
    }
    // Once this is set, getQuad rebuilds its result from the drawn points instead of returning the
    // stored quad.
    this.virtualDrawingArea = pointFs;
    return pointFs;
  }

  /**
   * Before any drawing it returns the stored quad itself, not a copy. Otherwise the points are
   * mapped back to image space when the coordinate base is 0 and the item is not on the
   * user-defined layer, and rotated so the point with the smallest x+y comes first. For example,
   * sums of 30, 5, 20 and 40 give index 1, so the order becomes 1, 2, 3, 0.
   */
  public Quadrilateral getQuad() {
    if (this.virtualDrawingArea == null) {
      return quad;
    }

    Quadrilateral quadRes = new Quadrilateral();
    Point[] points = new Point[4];

    int sumPoint;
    int sumMin = Integer.MAX_VALUE, index = 0;
    if (!this.isOnUserDefinedLayer() && getCoordinateBase() == 0) {
      Matrix matrix = new Matrix();
      MatrixTransform transform = getTransform();

      // Inverting the view matrix maps the drawn points back to image space. The int cast then
      // truncates, so 12.9 becomes 12.
      transform.matrix.invert(matrix);

      for (int i = 0; i < 4; ++i) {
        float[] viewZoomParams = new float[]{this.virtualDrawingArea[i].x, this.virtualDrawingArea[i].y};
        matrix.mapPoints(viewZoomParams);
        Point point = new Point((int) viewZoomParams[0], (int) viewZoomParams[1]);
        points[i] = point;
        sumPoint = point.x + point.y;
        // The strict comparison keeps the first index on ties; for example, sums of 10, 5, 5 and
        // 20 pick index 1.
        if (sumPoint < sumMin) {
          sumMin = sumPoint;
          index = i;
        }
      }
    } else {
      for (int i = 0; i < 4; ++i) {
        Point point = new Point((int) this.virtualDrawingArea[i].x, (int) this.virtualDrawingArea[i].y);
        points[i] = point;
        sumPoint = point.x + point.y;
        if (sumPoint < sumMin) {
          sumMin = sumPoint;
          index = i;
        }
      }
    }
    if (index == 0) {
      quadRes.points = points;
    } else {
      for (int i = 0; i < 4; ++i) {
        // Rotating keeps the winding order; with index 2 the result is points 2, 3, 0, 1.
        quadRes.points[i] = points[(i + index) % 4];
      }
    }
    return quadRes;
  }

  @Override
  public int getMediaType() {
    return 2;
  }

  @Override
  boolean isClickWithinArea(MotionEvent event) {
    // Before amendDrawingPoints has run there are no view points, so no touch can hit.
    if (virtualDrawingArea == null) {
      return false;
    }
    PointF[] points = virtualDrawingArea;
    Point p = new Point((int) event.getX(), (int) event.getY());
    boolean result;
    if (points == null || points.length != 4) {
      result = false;
    } else {
      // The view points are truncated to int before the quadrilateral test, so hits are checked on
      // whole pixels.
      Point[] pts = new Point[points.length];
      Quadrilateral quad = new Quadrilateral();
      for (int i = 0; i < pts.length; i++) {
        pts[i] = new Point();
        pts[i].x = (int) points[i].x;
        pts[i].y = (int) points[i].y;
      }
      quad.points = pts;
      result = quad.isPointInQuadrilateral(p);
    }
    if (result) {
      return true;
    }
    return false;
  }
}
