package com.talreren.dce;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.talreren.internal.MatrixTransform;

public class RectDrawingItem extends DrawingItem<RectF> {

  Rect rect;

  public RectDrawingItem(Rect rect) { // construct draw item
    super();
    // The rect is copied and then sorted, so left is never greater than right and top never
    // greater than bottom, and the caller's rect is left as it was.
    this.rect = new Rect(rect);
    this.rect.sort();
  }

  public RectDrawingItem(Rect rect, int coordinateBase) {
    this(rect);
    setCoordinateBase(coordinateBase);
  }

  @Override
  public int getMediaType() {
    return 1;
  }

  /**
   * With coordinate base 0 and no transform this returns null and leaves virtualDrawingArea
   * unchanged. Any other coordinate base keeps the rect unmapped.
   */
  RectF amendDrawingRect() {
    MatrixTransform transform = this.getTransform();
    int coordBase = getCoordinateBase();
    if (null == transform && coordBase == 0) {
      return null;
    } else {
      RectF rectF = new RectF(this.rect);
      if (coordBase == 0) {
        transform.matrix.mapRect(rectF);
      }
      this.virtualDrawingArea = rectF;
      return rectF;
    }
  }

  /**
   * Before any drawing it returns the stored rect itself. After drawing the result is mapped back
   * to image space when the coordinate base is 0 and the item is not on the user-defined layer.
   * roundOut rounds outward, so the result never shrinks.
   */
  public Rect getRect() {
    if (this.virtualDrawingArea == null) {
      return this.rect;
    }

    RectF rectF = new RectF(this.virtualDrawingArea);
    if (!this.isOnUserDefinedLayer() && getCoordinateBase() == 0) {
      Matrix matrix = new Matrix();
      MatrixTransform transform = getTransform();
      transform.matrix.invert(matrix);
      matrix.mapRect(rectF, this.virtualDrawingArea);
    }

    Rect rectRes = new Rect();
    rectF.roundOut(rectRes);
    return rectRes;
  }

  @Override
  boolean isClickWithinArea(MotionEvent event) {
    if (virtualDrawingArea==null) {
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
}
