package com.talreren.dce;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.talreren.core.basic_structures.LineSegment;
import com.talreren.core.basic_structures.Quadrilateral;
import com.talreren.internal.MatrixTransform;

/**
 * Drawing item for a line segment; virtualDrawingArea holds the start and end points in view
 * coordinates, index 0 for start and 1 for end.
 */
public class LineDrawingItem extends DrawingItem<PointF[]> {

  private static final String TAG = "LineDrawingItem";
  private final LineSegment lineSegment;
  private final int margin = 50;
  private final PointF[] transformedPoints = new PointF[2];
  private Quadrilateral touchArea;
  private Point touchPoint;

  public LineDrawingItem(LineSegment line) {  // construct draw item
    super();
    lineSegment = line;
    virtualDrawingArea = new PointF[2];
  }

  public LineDrawingItem(LineSegment line, int coordinateBase) {
    this(line);
    setCoordinateBase(coordinateBase);
  }

  // map the point through the view transform when the coordinate base is 0
  private PointF amendPoint(PointF point) {
    MatrixTransform transform = getTransform();
    int coordBase = getCoordinateBase();
    PointF drawingPoint = new PointF(point.x, point.y);
    float[] viewZoomParams = null;
    if (coordBase == 0 && transform != null) {
      viewZoomParams = new float[]{drawingPoint.x, drawingPoint.y};
      transform.matrix.mapPoints(viewZoomParams);
      drawingPoint.x = viewZoomParams[0];
      drawingPoint.y = viewZoomParams[1];
    } else if (coordBase == 0) {
      return null; // if no transform and coordinate base is 0, return null
    }
    return drawingPoint;
  }

  private double getAngle(double deltaX, double deltaY) {
    return Math.atan2(deltaY, deltaX);
  }

  /**
   * Recomputes only the end point from the segment; the start point and touch area are left as
   * they were.
   */
  PointF amendEndPoint() {
    PointF pt = new PointF(lineSegment.endPoint);
    virtualDrawingArea[1] = amendPoint(pt);
    return virtualDrawingArea[1];
  }

  /**
   * The points are mapped only the first time, while the start is still null; later calls keep the
   * stored points, which zoomPoints may have moved. The touch area is rebuilt on every call once a
   * start point exists.
   */
  PointF[] amendPoints(float prevZoomRatio) {
    if (virtualDrawingArea[0] == null) {
      virtualDrawingArea[0] = amendPoint(new PointF(lineSegment.startPoint));
      virtualDrawingArea[1] = amendPoint(new PointF(lineSegment.endPoint));
    }
    // The start can still be null here when mapping failed for lack of a transform, and then the
    // touch area is not built.
    if (virtualDrawingArea[0]!=null) {
      updateTouchArea(virtualDrawingArea[0], virtualDrawingArea[1]);
    }
    return virtualDrawingArea;
  }

  /**
   * Recomputes only the start point from the segment; the end point and touch area are left as
   * they were.
   */
  PointF amendStartPoint() {
    PointF pt = new PointF(lineSegment.startPoint);
    virtualDrawingArea[0] = amendPoint(pt);
    return virtualDrawingArea[0];
  }

  @Override
  public int getMediaType() {
    return 8;
  }

  public LineSegment getLine() {
    return lineSegment;
  }

  Quadrilateral getTouchArea() {
    return touchArea;
  }

  public Point getTouchPoint() {
    return touchPoint;
  }

  public PointF getVirtualEndPoint() {
    return virtualDrawingArea[1];
  }

  public PointF getVirtualStartPoint() {
    return virtualDrawingArea[0];
  }

  // check if the click event is within the area
  @Override
  boolean isClickWithinArea(MotionEvent event) {
    // Get the line's start and end points
    PointF start = getVirtualStartPoint();
    PointF end = getVirtualEndPoint();

    // If start or end is null, return false
    if (start == null || end == null) {
      return false;
    }

    // Create a PointF for the event
    PointF eventPoint = new PointF(event.getX(), event.getY());

    // Calculate the distance between the event point and the line segment
    float lineLength = (end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y);
    float circleRadius = 20; // touch tolerance in pixels

    // If the line length is 0, use a different method to calculate the distance
    if (lineLength == 0) {
      return (float) Math.hypot(eventPoint.x - start.x, eventPoint.y - start.y) <= circleRadius;
    }

    // Calculate the closest point on the line segment to the event point
    float projection = ((eventPoint.x - start.x) * (end.x - start.x) + (eventPoint.y - start.y) * (end.y - start.y)) / lineLength;
    float closestX, closestY;
    if (projection < 0) {
      closestX = start.x;
      closestY = start.y;
    } else if (projection > 1) {
      closestX = end.x;
      closestY = end.y;
    } else {
      closestX = start.x + projection * (end.x - start.x);
      closestY = start.y + projection * (end.y - start.y);
    }

    if ((float) Math.hypot(eventPoint.x - closestX, eventPoint.y - closestY) <= circleRadius) {
      return true;
    }

    // Otherwise accept the event if it is near either end point
    return Math.hypot(eventPoint.x - start.x, eventPoint.y - start.y) <= circleRadius ||
            Math.hypot(eventPoint.x - end.x, eventPoint.y - end.y) <= circleRadius;
  }

  public void setTouchPoint(Point touchPoint) {
    this.touchPoint = touchPoint;
  }

  /**
   * Builds a band of four corners around the segment, offset by margin on each side. The points
   * are first ordered so the one with the smaller y comes first, which makes the angle fall in
   * 0..pi, except for a horizontal line.
   */
  void updateTouchArea(PointF startPoint, PointF endPoint) {
    // increase the touch area by 50 pixels
    Point increasedStartPoint = new Point();
    Point increasedEndPoint = new Point();

    if (startPoint.y >= endPoint.y) {
      increasedStartPoint.x = (int) endPoint.x;
      increasedStartPoint.y = (int) endPoint.y;
      increasedEndPoint.x = (int) (startPoint.x);
      increasedEndPoint.y = (int) (startPoint.y);
    } else {
      increasedStartPoint.x = (int) startPoint.x;
      increasedStartPoint.y = (int) startPoint.y;
      increasedEndPoint.x = (int) endPoint.x;
      increasedEndPoint.y = (int) endPoint.y;
    }

    Quadrilateral quadrilateral = new Quadrilateral();


    // The direction angle of the segment, in radians from atan2.
    double angleStartToEnd = getAngle(increasedEndPoint.x - increasedStartPoint.x, increasedEndPoint.y - increasedStartPoint.y);
    double topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY;

    // The offsets run perpendicular to the line. For a vertical line the angle is pi/2, so offsetX
    // is 50 and offsetY is about 0, which gives a band 100 px wide.
    double offsetX = Math.abs(margin * Math.sin(angleStartToEnd));
    double offsetY;

    // angle between 90 and 180 degrees: use the absolute cosine offset
    if (angleStartToEnd > Math.PI / 2 && angleStartToEnd < Math.PI) {
      offsetY = Math.abs(margin * Math.cos(angleStartToEnd));
    } else {  // otherwise use the negated cosine offset
      offsetY = -margin * Math.cos(angleStartToEnd);
    }

    topLeftX = increasedStartPoint.x - offsetX;
    topLeftY = increasedStartPoint.y - offsetY;
    topRightX = increasedStartPoint.x + offsetX;
    topRightY = increasedStartPoint.y + offsetY;
    bottomRightX = increasedEndPoint.x + offsetX;
    bottomRightY = increasedEndPoint.y + offsetY;
    bottomLeftX = increasedEndPoint.x - offsetX;
    bottomLeftY = increasedEndPoint.y - offsetY;

    // The start point object is reused as the top-left corner, so it no longer holds the line's
    // start.
    increasedStartPoint.x = (int) topLeftX;
    increasedStartPoint.y = (int) topLeftY;
    Point topRightPoint = new Point();
    topRightPoint.x = (int) topRightX;
    topRightPoint.y = (int) topRightY;
    Point bottomRightPoint = new Point();
    bottomRightPoint.x = (int) bottomRightX;
    bottomRightPoint.y = (int) bottomRightY;
    Point bottomLeftPoint = new Point();
    bottomLeftPoint.x = (int) bottomLeftX;
    bottomLeftPoint.y = (int) bottomLeftY;
    Point[] points = new Point[]{increasedStartPoint, topRightPoint, bottomRightPoint, bottomLeftPoint};
    quadrilateral.points = points;
    touchArea = quadrilateral;
  }

  /**
   * Maps the virtual start and end points back through the inverse of the view transform.
   *
   * @return An array of two points: the transformed start point and the transformed end point.
   */
  public PointF[] updateTransformedPoints() {
    PointF startPoint = virtualDrawingArea[0];
    PointF endPoint = virtualDrawingArea[1];

    float[] startPts = new float[]{startPoint.x, startPoint.y};
    float[] endPts = new float[]{endPoint.x, endPoint.y};
    Matrix matrix = new Matrix();
    MatrixTransform transform = getTransform();
    transform.matrix.invert(matrix);

    matrix.mapPoints(startPts);
    matrix.mapPoints(endPts);
    transformedPoints[0] = new PointF(startPts[0], startPts[1]);
    transformedPoints[1] = new PointF(endPts[0], endPts[1]);
    return transformedPoints;
  }

  /**
   * Maps the existing virtual points in place, and only when the coordinate base is 0. The matrix
   * is copied, so the caller's matrix is not changed. The touch area is not updated here.
   */
  public void zoomPoints(Matrix matrixPoints) {
    if (virtualDrawingArea[0] != null) {
      Matrix matrix = new Matrix(matrixPoints);
      int coordBase = getCoordinateBase();

      float[] viewZoomParams = null;
      if (coordBase == 0) {
        viewZoomParams = new float[]{virtualDrawingArea[0].x, virtualDrawingArea[0].y};
        matrix.mapPoints(viewZoomParams);
        virtualDrawingArea[0].x = viewZoomParams[0];
        virtualDrawingArea[0].y = viewZoomParams[1];

        viewZoomParams = new float[]{virtualDrawingArea[1].x, virtualDrawingArea[1].y};
        matrix.mapPoints(viewZoomParams);
        virtualDrawingArea[1].x = viewZoomParams[0];
        virtualDrawingArea[1].y = viewZoomParams[1];
      }
    }
  }
}
