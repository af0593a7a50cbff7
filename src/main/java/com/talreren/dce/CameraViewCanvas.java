/*
 * A custom Android view that paints the drawing items of every visible layer onto its canvas. On
 * each draw it walks the layers map, copies the base transform for each item, shifts that copy
 * onto the clip rectangle and hands it to the item. It then resolves a style and draws the item's
 * shape according to its media type. The layers map, baseTransform and clipRect are read on every
 * draw, while path and textLayout are scratch objects reused across items.
 */
package com.talreren.dce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.render.MatrixTransform;
import com.talreren.render.TextLayout;

import java.util.ArrayList;
import java.util.Map;

class CameraViewCanvas extends View {
    private final Path path = new Path();
    /**
     * Values are cast to DrawingLayer during drawing, and while this map is null or empty onDraw
     * paints nothing.
     */
    Map layers = null;
    /**
     * Shared starting matrix; onDraw copies it for each item, so the clip translation added per
     * item never builds up in it.
     */
    final MatrixTransform baseTransform = new MatrixTransform();
    private final TextLayout textLayout = new TextLayout();
    /**
     * Null until setClipRect is called; while null, items receive an untranslated copy of the base
     * transform.
     */
    private RectF clipRect;

    public CameraViewCanvas(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setClipRect(RectF rectf) {
        clipRect = rectf;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layers != null && !layers.isEmpty()) {
            // Keys of a ConcurrentSkipListMap come back in ascending order, so lower layer IDs are
            // painted first and higher IDs end up on top.
            for (Object obj : layers.keySet()) {
                DrawingLayer drawinglayer = (DrawingLayer) layers.get(obj);
                if (drawinglayer != null && drawinglayer.isVisible()) {
                    // getDrawingItems returns a fresh ArrayList copy, so changes to the layer
                    // during this loop don't alter the list being walked.
                    ArrayList<DrawingItem> drawingitemlist = (ArrayList<DrawingItem>) drawinglayer.getDrawingItems();
                    if (drawingitemlist != null && !drawingitemlist.isEmpty()) {
                        int j = 0;
                        while (j < drawingitemlist.size()) {
                            DrawingItem drawingitem = drawingitemlist.get(j);
                            // A null entry stops drawing the rest of this layer's items rather
                            // than skipping just that one.
                            if (drawingitem == null) {
                                break;
                            }
                            MatrixTransform transform = new MatrixTransform(new Matrix(baseTransform.matrix));
                            // Move the transform's origin onto the clip rectangle; a negative x scale means
                            // the view is mirrored, so the right edge is used instead of the left one.
                            if (clipRect != null && transform.matrix != null) {
                                // In the matrix values, index 0 is the x scale and indices 2 and 5
                                // are the x and y translations. For example, with an x translation
                                // of 30 and a clipRect.left of 100, dx is 70, and post-translating
                                // moves the origin to x = 100.
                                float values[] = new float[9];
                                transform.matrix.getValues(values);
                                float dx;
                                float dy;
                                if (transform.matrix != null) {
                                    float scaleValues[] = new float[9];
                                    transform.matrix.getValues(scaleValues);
                                    if (scaleValues[0] < 0.0F) {
                                        dx = clipRect.right - values[2];
                                    } else {
                                        dx = clipRect.left - values[2];
                                    }
                                } else {
                                    dx = clipRect.left - values[2];
                                }
                                dy = clipRect.top - values[5];
                                transform.matrix.postTranslate(dx, dy);
                            }
                            drawingitem.setTransform(transform);

                            // The item's own style is used when its ID resolves to one; otherwise
                            // the layer's default for the item's state and media type applies.
                            DrawingStyle drawingStyle = DrawingStyleManager.getDrawingStyle(drawingitem.getDrawingStyleId());
                            if (drawingStyle == null) {
                                drawingStyle = DrawingStyleManager.getDrawingStyle(drawinglayer.getDefaultStyleId(drawingitem.getState(), drawingitem.getMediaType()));
                            }
                            if (drawingitem.getMediaType() == 2) { // quadrilateral
                                PointF points[] = ((QuadDrawingItem) drawingitem).amendDrawingPoints();
                                if (points != null) {
                                    path.reset();
                                    path.moveTo(points[0].x, points[0].y);
                                    path.lineTo(points[1].x, points[1].y);
                                    path.lineTo(points[2].x, points[2].y);
                                    path.lineTo(points[3].x, points[3].y);
                                    path.close();
                                    // Fill is drawn before stroke so the outline stays visible on
                                    // top of the filled area.
                                    canvas.drawPath(path, drawingStyle.getPaintFill());
                                    canvas.drawPath(path, drawingStyle.getPaintStroke());
                                }
                            } else if (drawingitem.getMediaType() == 1) { // rectangle
                                RectF rectf = ((RectDrawingItem) drawingitem).amendDrawingRect();
                                if (rectf != null) {
                                    canvas.drawRect(rectf, drawingStyle.getPaintFill());
                                    canvas.drawRect(rectf, drawingStyle.getPaintStroke());
                                }
                            } else if (drawingitem.getMediaType() == 16) { // arc
                                PointF center = ((ArcDrawingItem) drawingitem).amendDrawingPoint();
                                int radius = ((ArcDrawingItem) drawingitem).getRadius();
                                // A radius of zero or less draws nothing.
                                if (center != null && radius > 0) {
                                    canvas.drawCircle(center.x, center.y, radius, drawingStyle.getPaintFill());
                                    canvas.drawCircle(center.x, center.y, radius, drawingStyle.getPaintStroke());
                                }
                            } else if (drawingitem.getMediaType() == 4) { // text
                                PointF origin = ((TextDrawingItem) drawingitem).amendDrawingPoint();
                                int width = ((TextDrawingItem) drawingitem).getWidth();
                                int height = ((TextDrawingItem) drawingitem).getHeight();
                                Paint paint = drawingStyle.getPaintText();
                                // textLayout is shared by all text items, so its paint and font
                                // metrics must be reset from this item's style before each layout.
                                textLayout.fontMetrics = paint.getFontMetricsInt();
                                textLayout.paint = paint;
                                float x = origin.x;
                                float y = origin.y;
                                // Laying out in a box 20 pixels smaller and drawing at origin plus
                                // 10 leaves a 10-pixel inset on every side; a 200 by 50 item lays
                                // out text in 180 by 30, starting 10 pixels right of and below its
                                // origin.
                                textLayout.layout(((TextDrawingItem) drawingitem).getText(), width - 20, height - 20);
                                textLayout.draw(canvas, 10F + x, 10F + y);
                            } else if (drawingitem.getMediaType() == 8) { // line
                                PointF start = ((LineDrawingItem) drawingitem).amendStartPoint();
                                PointF end = ((LineDrawingItem) drawingitem).amendEndPoint();
                                if (start != null && end != null) {
                                    // Lines use only the stroke paint because they have no area to
                                    // fill.
                                    canvas.drawLine(start.x, start.y, end.x, end.y, drawingStyle.getPaintStroke());
                                }
                            }
                            j++;
                        }
                    }
                }
            }
        }
    }
}
