package com.talreren.dce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

/**
 * Circular view that shows a magnified portion of a bitmap
 */
class MagnifierView extends View {
  private final Paint paint = new Paint();
  private final Paint borderPaint;
  private final Matrix shaderMatrix;
  BitmapShader shader = null;
  private Bitmap bitmap;
  private float offsetX, offsetY;
  private int radius;

  public MagnifierView(Context context) {
    super(context);

    // Initialize the paint objects and matrix
    paint.setAntiAlias(true);
    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    shaderMatrix = new Matrix();
  }

  /**
   * Update the content of the magnifier view
   * @param bitmap The bitmap to magnify
   * @param offsetX The x-offset of the magnified portion of the bitmap
   * @param offsetY The y-offset of the magnified portion of the bitmap
   */
  public final void updateContent(Bitmap bitmap, float offsetX, float offsetY) {
    // Check if the device is below Android 12 (API level 31)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      // Create a new Bitmap object with a 1 px transparent border and draw the original bitmap on it
      Bitmap tmp = null;
      if (bitmap != null) {
        tmp = Bitmap.createBitmap(bitmap.getWidth() + 2, bitmap.getHeight() + 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tmp);
        c.drawColor(Color.TRANSPARENT);
        c.drawBitmap(bitmap, 1, 1, null);
      }
      this.bitmap = tmp;
    } else {
      // Use the original bitmap
      this.bitmap = bitmap;
    }
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    // Create a BitmapShader object for the magnified content
    if (this.bitmap != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        shader = new BitmapShader(this.bitmap, Shader.TileMode.DECAL, Shader.TileMode.DECAL);
      } else {
        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      }
    } else {
      shader = null;
    }
    // Redraw the view
    postInvalidate();
  }

  // Override the onDraw method to draw the magnifier view
  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap == null || shader == null)
      return;
    //Draw white border
    borderPaint.setStyle(Paint.Style.FILL);
    borderPaint.setColor(Color.parseColor("#ffffff"));
    canvas.drawCircle(radius, radius, radius, borderPaint);

    //Reset transform
    shaderMatrix.reset();

    //Scale content
    float scaleFactor = 1.5f;
    shaderMatrix.setScale(scaleFactor, scaleFactor);

    //Center content
    shaderMatrix.postTranslate(radius - offsetX * scaleFactor, radius - offsetY * scaleFactor);
    shader.setLocalMatrix(shaderMatrix);
    paint.setShader(shader);
    //Draw content inside, leaving a 5 px border
    canvas.drawCircle(radius, radius, radius - 5, paint);

  }

  // Override the onMeasure method to set the size of the magnifier view
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Set the view to a square shape by taking the smaller of the width and height
    final int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
    radius = size / 2;
    setMeasuredDimension(size, size);
  }
}
