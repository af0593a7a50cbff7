package com.talreren.dce;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.talreren.internal.MatrixTransform;

public class TextDrawingItem extends DrawingItem<RectF> {

  private final String text;
  private final Point topLeftPoint;
  private final int width, height;

  public TextDrawingItem(String text,
                         Point point,
                         int width, int height) {
    super();
    this.text = text;
    this.topLeftPoint = point;
    this.width = width;
    this.height = height;
  }

  public TextDrawingItem(String text,
                         Point point,
                         int width, int height,
                         int coordinateBase) {
    this(text, point, width, height);
    setCoordinateBase(coordinateBase);
  }

  @Override
  public int getMediaType() {
    return 4;
  }

  int amendDrawingHeight(float zoomRatio) {
    // Scaled by zoomRatio only on the user-defined layer. The int cast truncates, so a height of
    // 15 with zoomRatio 1.5 gives 22.
    return this.isOnUserDefinedLayer() ? (int) (height * zoomRatio) : height;
  }

  PointF amendDrawingPoint() {
    MatrixTransform transform = this.getTransform();
    int coordBase = getCoordinateBase();
    if (null == transform && coordBase == 0) {
      return null;
    } else {
      PointF pointF = new PointF(this.topLeftPoint);
      if (coordBase == 0) {
        float[] viewZoomParams = new float[]{pointF.x, pointF.y};
        transform.matrix.mapPoints(viewZoomParams);
        pointF.x = viewZoomParams[0];
        pointF.y = viewZoomParams[1];
        // the first element of matrix values shows whether the transformation includes mirroring
        Matrix matrix = transform.matrix;
        if (null != matrix) {
          float[] floatsMatrix = new float[9];
          matrix.getValues(floatsMatrix);
          // A negative x scale means the view is mirrored horizontally, so the anchor moves left
          // by the width to keep the text over the same region.
          if (floatsMatrix[0] < 0) {
            pointF.x = pointF.x - width;
          }
        }
      }
      return pointF;
    }
  }

  /**
   * Returns null when there is no transform or the width is not positive. A height of 0 or less
   * falls back to maxHeight. On the user-defined layer the rect is scaled by zoomRatio first; the
   * view transform is then applied only when the coordinate base is 0.
   */
  RectF amendDrawingRect(int maxHeight, float zoomRatio) {
    MatrixTransform transform = this.getTransform();
    if (null == transform || width <= 0) {
      return null;
    } else {
      float bottomF = 0;
      if (height > 0) {
        bottomF = height + topLeftPoint.y;
      } else {
        bottomF = maxHeight + topLeftPoint.y;
      }
      RectF rectF = new RectF(this.topLeftPoint.x, this.topLeftPoint.y,
              this.topLeftPoint.x + width, bottomF);

      int coordBase = getCoordinateBase();
      boolean onUserDefinedLayer = this.isOnUserDefinedLayer();

      RectF amendedVirtualDrawingArea = new RectF(rectF);
      if (coordBase == 0) {
        if (onUserDefinedLayer) {
          Matrix matrix = new Matrix();
          matrix.setScale(zoomRatio, zoomRatio);
          matrix.mapRect(amendedVirtualDrawingArea);
        }

        transform.matrix.mapRect(amendedVirtualDrawingArea);
      } else {
        if (onUserDefinedLayer) {
          Matrix matrix = new Matrix();
          matrix.setScale(zoomRatio, zoomRatio);
          matrix.mapRect(amendedVirtualDrawingArea);
        }
      }

      this.virtualDrawingArea = amendedVirtualDrawingArea;
      return amendedVirtualDrawingArea;
    }
  }

  /**
   * Scaled by zoomRatio only on the user-defined layer. The int cast truncates.
   */
  int amendDrawingWidth(float zoomRatio) {
    return this.isOnUserDefinedLayer() ? (int) (width * zoomRatio) : width;
  }

  @Override
  boolean isClickWithinArea(MotionEvent event) {
    if (virtualDrawingArea == null) {
      return false;
    }
    RectF rectF = virtualDrawingArea;
    if (rectF == null) {
      return false;
    }

    Point p = new Point((int) event.getX(), (int) event.getY());
    if (rectF.contains(p.x, p.y)) {
      return true;
    }
    return false;
  }

  public int getHeight() {
    return height;
  }

  public String getText() {
    return text;
  }

  public Point getTopLeftPoint() {
    return topLeftPoint;
  }

  public int getWidth() {
    return width;
  }
}
