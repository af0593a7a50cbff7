/*
 * Draws a scan box over a camera preview: a filled mask around the box rectangle, a stroked
 * border, and a laser bitmap that sweeps down the box again and again. Colors come from XML
 * attributes with resource defaults and can be replaced through setStyle; the line width comes
 * from a dimension resource. onDraw compares the box width and edges with the last frame and
 * rebuilds the bitmap or restarts the sweep when they change. The animator drives the redraws and
 * follows window attach and detach.
 */
package com.talreren.dce;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.R;

/**
 * {@link View} used to render the scan box.
 * Also used to display the solid fill mask and laser line with the scan box.
 */
class BoxView extends View {

    /**
     * Rectangle for drawing scan box
     */
    Rect boxRect;

    /**
     * Attributes of the scan box
     */
    private float lineWidth;
    private int borderColor;
    private int maskColor;

    /**
     * Every constructor starts the view with the laser hidden and the box shown.
     */
    private boolean laserVisible;
    private boolean boxVisible;

    /**
     * Laser animation
     */
    // Paint used to draw laser.
    private Paint laserPaint;
    // Bitmap used to draw laser.
    private Bitmap laserBitmap;
    // Animation used to update laser position.
    private ValueAnimator laserAnimator;
    // Current vertical position of the laser.
    private float laserPosition;
    // Top and bottom of the box at the last draw, used to detect box changes.
    private final float[] lastBoxEdges = new float[]{0,0};

    // Paint used to draw box.
    private Paint borderPaint;

    public final boolean getLaserVisible() {
        return laserVisible;
    }
    public final boolean getBoxVisible() {
        return boxVisible;
    }

    public BoxView(Context context) {
        super(context);
        laserVisible = false;
        boxVisible = true;
        initAttributes(context,null,0);
    }

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        laserVisible = false;
        boxVisible = true;
        initAttributes(context,attrs,0);
    }

    public BoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        laserVisible = false;
        boxVisible = true;
        initAttributes(context,attrs,defStyleAttr);
    }

    public BoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        laserVisible = false;
        boxVisible = true;
        initAttributes(context,attrs,defStyleAttr);
    }

    /**
     * Colors fall back to resource colors when an attribute is absent, and below API 23 the
     * theme-less getColor overload is used. The try block closes the TypedArray when done.
     */
    private void initAttributes(Context context, AttributeSet attrs,int defStyleAttr){
        Resources resources = getResources();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laserPaint = new Paint();
        lineWidth = resources.getDimension(R.dimen.size_qr_box_view_line_width);
        try (TypedArray ta =context.obtainStyledAttributes(attrs, R.styleable.BoxView,
                defStyleAttr, 0)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                maskColor = ta.getColor(R.styleable.BoxView_maskColor, resources.getColor(R.color.box_view_mask));
                borderColor = ta.getColor(R.styleable.BoxView_boxViewBorderColor,resources.getColor(R.color.dlr_style_border));
            }else {
                maskColor = ta.getColor(R.styleable.BoxView_maskColor, resources.getColor(R.color.box_view_mask,null));
                borderColor = ta.getColor(R.styleable.BoxView_boxViewBorderColor,resources.getColor(R.color.dlr_style_border,null));
            }
        }
    }

    /**
     * Uses postInvalidate, so the redraw request may come from any thread.
     */
    public final void setStyle(int borderColor, int maskColor, float lineWidth){
        this.maskColor = maskColor;
        this.borderColor = borderColor;
        this.lineWidth = lineWidth;
        postInvalidate();
    }

    /**
     * Only an animator that already exists is started, and start plays it from the beginning of
     * its range.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (laserAnimator != null){
            laserAnimator.start();
        }

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (laserAnimator != null){
            laserAnimator.cancel();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The mask and border are drawn only when the box is visible and its rectangle is set. The
        // four mask rectangles tile the area outside the box without overlap: left and right span
        // only the box rows, while top and bottom span the full width.
        if (boxVisible && boxRect != null){
            //#PART Draw mask.
            borderPaint.setColor(maskColor);
            // Draw mask around the scan box.
            borderPaint.setStyle(Paint.Style.FILL);
            // Anti-aliasing is switched off here and not switched back on, so the border stroke
            // below is also drawn without it.
            borderPaint.setAntiAlias(false);
            // left
            canvas.drawRect(0,
                    boxRect.top,
                    boxRect.left,
                    boxRect.bottom, borderPaint);
            // right
            canvas.drawRect(boxRect.right,
                    boxRect.top,
                    getWidth(),
                    boxRect.bottom, borderPaint);
            // top
            canvas.drawRect(0f,
                    0.0f,
                    getWidth(),
                    boxRect.top, borderPaint);
            // bottom
            canvas.drawRect(0, boxRect.bottom,getWidth(),getHeight(),borderPaint);

            //#PART Draw stroke.
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the rectangle edges, so half of lineWidth falls inside the
            // box and half falls over the mask.
            borderPaint.setStrokeWidth(lineWidth);
            // Draw scan box.
            canvas.drawRect(boxRect,borderPaint);
        }
        if (laserVisible){
            // The laser is drawn even when the box is hidden, and without a rectangle it spans the
            // whole view.
            int left = boxRect!=null?boxRect.left:0;
            int right = boxRect!=null?boxRect.right:getWidth();
            int top = boxRect!=null?boxRect.top:0;
            int bottom = boxRect!=null?boxRect.bottom:getHeight();
            int width = right - left;

            //#PART Motion of the laser.
            final int laserHeight = 25;
            boolean boxWidthChanged = false;
            // A zero or negative width never rebuilds the bitmap.
            if (width > 0){
                // The width of the box changed;
                boxWidthChanged = laserBitmap == null || laserBitmap.getWidth() != width;
            }

            if (boxWidthChanged){
                // Update laser bitmap.
                // The bitmap is rebuilt only when the width changes, scaled to the box width by 25
                // px.
                laserBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_laser),
                        width, laserHeight, false);
            }
            // The sweep restarts at the top when the width changed or when the top or bottom moved
            // since the last frame. E.g. top 300 and bottom 800 animate from 300 to 780; for a box
            // under 20 px tall, max keeps the end at top.
            if (boxWidthChanged || (top != lastBoxEdges[0] || bottom != lastBoxEdges[1])){
                laserPosition = top;
                startLaserAnimation(laserPosition,Math.max(bottom - 20, top));
            }

            // Nothing is drawn until a bitmap has been built for a nonzero width.
            if (laserBitmap !=null && width != 0) {
                canvas.drawBitmap(laserBitmap,
                        left,
                        laserPosition,
                        laserPaint);
            }
            // Stored after drawing, so the next frame can tell whether the box moved.
            lastBoxEdges[0] = top;
            lastBoxEdges[1] = bottom;
        }
    }

    /**
     * Hiding drops the bitmap, so showing the laser again rebuilds it on the next draw and,
     * through the width check, restarts the sweep.
     */
    public final void setLaserVisible(boolean laserVisible) {
        this.laserVisible = laserVisible;
        if (!laserVisible){
            laserBitmap = null;
            if (laserAnimator != null && laserAnimator.isStarted()){
                laserAnimator.cancel();
            }
        }
        postInvalidate();
    }

    public final void setBoxVisible(boolean boxVisible) {
        this.boxVisible = boxVisible;
        postInvalidate();
    }

    private void startLaserAnimation(float from,float to){
        // Any running animator is cancelled before it is replaced, so only one updates
        // laserPosition. Each sweep lasts 2000 ms and restarts from the top without end.
        if (laserAnimator != null && laserAnimator.isStarted()){
            laserAnimator.cancel();
        }
        laserAnimator = ValueAnimator.ofFloat(from, to);
        laserAnimator.setDuration(2000);
        laserAnimator.setRepeatMode(ValueAnimator.RESTART);
        laserAnimator.setRepeatCount(ValueAnimator.INFINITE);
        laserAnimator.addUpdateListener(this::updateLaserPosition);
        laserAnimator.start();

    }

    private void updateLaserPosition(ValueAnimator animation){
        // Each animated value moves the laser, and invalidate leads to an onDraw that draws the
        // bitmap at the new position.
        laserPosition = (float)animation.getAnimatedValue();
        invalidate();
    }

}
