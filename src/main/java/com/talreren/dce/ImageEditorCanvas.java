/*
 * Paints layers of drawing items (quadrilaterals, rectangles, circles, text and lines) over this
 * FrameLayout's children, and lets a touch pick one quadrilateral or rectangle and reshape it
 * through eight circular handle views. On ACTION_DOWN, onTouchEvent hit-tests the items, marks the
 * first hit as selected, places the handles around its virtual drawing area, gives them touch
 * listeners and invalidates. Each dispatchDraw then moves the edge handles to the midpoints of the
 * corner handles, writes the handle positions back into the selected item's virtual area, and
 * draws every visible layer, so wherever the handles have moved, the item geometry follows on the
 * next redraw. The drawing and touch paths share layers, selectedItem, canvasBounds and
 * drawMatrix: layers must be set before touches, canvasBounds before quad or rectangle items are
 * drawn, and drawMatrix before copying items not on a user-defined layer. copySelectedItem turns
 * the edited virtual area into a new item in item coordinates.
 */
package com.talreren.dce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talreren.R;
import com.talreren.camera.MainThreadRunner;
import com.talreren.camera.TextLayout;
import com.talreren.core.basic_structures.Quadrilateral;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class ImageEditorCanvas extends FrameLayout {
    /**
     * Bounds this view received in its last layout pass, in parent coordinates, written by
     * onLayout.
     */
    private final RectF layoutRect = new RectF(-1, -1, -1, -1);
    /**
     * Reused for each quadrilateral in dispatchDraw; it is reset before each outline is built, so
     * no path state carries over from one item to the next.
     */
    private final Path scratchPath = new Path();
    /**
     * Supplied by setDrawMatrix; copySelectedItem inverts it to map virtual areas back to item
     * coordinates, so it must be set before copying any item that is not on a user-defined layer.
     */
    private Matrix drawMatrix;
    /**
     * Area that quad corners are clamped into and rect items are clipped to when drawing, and the
     * drag limit for items with coordinate base 0; dispatchDraw reads it without a null check, so
     * setCanvasBounds must run before quad or rect items are drawn.
     */
    private RectF canvasBounds;
    /**
     * Layer id to DrawingLayer; drawing and hit-testing both follow the key set's iteration order.
     * Null or empty means nothing is drawn, but onTouchEvent needs it to be non-null.
     */
    Map layers = null;
    /**
     * Item whose handles are shown, in state 2; while it is non-null, dispatchDraw draws items
     * from their stored virtual areas instead of re-amending them.
     */
    DrawingItem selectedItem;
    /**
     * Height returned by the most recent text layout, used as the frame height for text items
     * whose own height is not positive.
     */
    private int textHeight = 0;
    /**
     * Bound to the main looper; onDetachedFromWindow clears all of its pending callbacks and
     * messages.
     */
    final CanvasHandler handler = new CanvasHandler(this, Looper.getMainLooper());

    int pendingLayerId;
    /**
     * Set once the eight handles have been added as children, so addView runs only once; adding a
     * view that already has a parent throws IllegalStateException.
     */
    private boolean handlesAttached;
    final ImageEditorCanvas self;
    /**
     * Corner handles are positioned so that each handle's x and y plus pointerOffset is the corner
     * it marks; edge handles sit at the midpoints between neighbouring corner handles.
     */
    final ImageView topLeftHandle;
    final ImageView topRightHandle;
    final ImageView bottomRightHandle;
    final ImageView bottomLeftHandle;
    private final ImageView topEdgeHandle;
    private final ImageView rightEdgeHandle;
    private final ImageView bottomEdgeHandle;
    private final ImageView leftEdgeHandle;
    /**
     * Padding plus half the handle diameter, recomputed on each selection; it converts between a
     * handle view's position and the point it marks, subtracted when placing handles and added
     * when writing back.
     */
    float pointerOffset;
    MagnifierView magnifier;
    /**
     * Shared by all text items; dispatchDraw sets its paint and font metrics before each layout,
     * so one item's style does not carry over to the next.
     */
    private final TextLayout textLayouter;

    /**
     * Creates the eight handles without attaching them; they join the view tree only on the first
     * selection in onTouchEvent.
     */
    public ImageEditorCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        self = this;
        topLeftHandle = createHandleView();
        topRightHandle = createHandleView();
        bottomRightHandle = createHandleView();
        bottomLeftHandle = createHandleView();
        topEdgeHandle = createHandleView();
        rightEdgeHandle = createHandleView();
        bottomEdgeHandle = createHandleView();
        leftEdgeHandle = createHandleView();
        textLayouter = new TextLayout();
    }

    /**
     * Builds a wrap-content (-2) handle showing the circle drawable; the layout params and image
     * are set inside a task handed to MainThreadRunner.runOnMainThread rather than directly here.
     */
    private ImageView createHandleView() {
        ImageView view = new ImageView(this.getContext());
        LayoutParams params = new LayoutParams(-2, -2);
        MainThreadRunner.runOnMainThread(() -> {
            view.setLayoutParams(params);
            view.setImageResource(R.drawable.circle);
        });
        return view;
    }

    /**
     * Returns the sign of the turn from startPoint through midPoint to endPoint, taken from the 2D
     * cross product truncated to int: a positive product gives -1, a negative one gives 1, and any
     * product with magnitude below 1 counts as collinear (0). Example: (0,0), (1,0), (1,1) gives
     * 0*0 - 1*1 = -1, so the result is 1.
     */
    private static int orientation(PointF startPoint, PointF midPoint, PointF endPoint) {
        float dy1 = midPoint.y - startPoint.y;
        float dx1 = midPoint.x - startPoint.x;
        float dx2 = endPoint.x - midPoint.x;
        float dy2 = endPoint.y - midPoint.y;
        return Integer.compare(0, (int) (dy1 * dx2 - dx1 * dy2));
    }

    /**
     * Checks the turn at each of the four corners in order. All four -1 yields 3; with no
     * collinear corner and exactly two +1 and two -1, it yields 1 when the first two turns differ
     * and 2 when they match; every other mix, including all +1, any collinear corner, or three of
     * one sign, yields 0. Example: (0,0),(1,0),(1,1),(0,1) turns +1 at every corner and gives 0,
     * while the reverse order gives 3.
     */
    private static int classifyQuadrilateral(PointF[] points) {
        int orientation1 = orientation(points[0], points[1], points[2]);
        int orientation2 = orientation(points[1], points[2], points[3]);
        int orientation3 = orientation(points[2], points[3], points[0]);
        int orientation4 = orientation(points[3], points[0], points[1]);
        return orientation1 == -1 && orientation2 == -1 && orientation3 == -1 && orientation4 == -1 ? 3 : (orientation1 * orientation2 * orientation3 * orientation4 != 0 && orientation1 + orientation2 + orientation3 + orientation4 == 0 ? (orientation1 != orientation2 ? 1 : 2) : 0);
    }

    /**
     * Exchanges the on-screen x and y of two views; the first view's coordinates are saved before
     * being overwritten.
     */
    static void swapPositions(ImageView first, ImageView second) {
        float firstX = first.getX();
        float firstY = first.getY();
        first.setX(second.getX());
        first.setY(second.getY());
        second.setX(firstX);
        second.setY(firstY);
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Handles are only ever made visible here; hiding them needs hideHandles, which
        // clearSelectionForLayer posts.
        if (this.selectedItem != null) {
            this.topLeftHandle.setVisibility(View.VISIBLE);
            this.topRightHandle.setVisibility(View.VISIBLE);
            this.bottomRightHandle.setVisibility(View.VISIBLE);
            this.bottomLeftHandle.setVisibility(View.VISIBLE);
            this.topEdgeHandle.setVisibility(View.VISIBLE);
            this.rightEdgeHandle.setVisibility(View.VISIBLE);
            this.bottomEdgeHandle.setVisibility(View.VISIBLE);
            this.leftEdgeHandle.setVisibility(View.VISIBLE);
            // Each edge handle goes to the midpoint of its two corner handles, written as a - (a -
            // b) / 2. Example: top-left x 100 and top-right x 300 put the top edge handle at 300 -
            // 100 = 200. Recomputing this every frame keeps the edge handles following moved
            // corners.
            this.topEdgeHandle.setX(this.topRightHandle.getX() - (this.topRightHandle.getX() - this.topLeftHandle.getX()) / 2.0F);
            this.topEdgeHandle.setY(this.topRightHandle.getY() - (this.topRightHandle.getY() - this.topLeftHandle.getY()) / 2.0F);
            this.rightEdgeHandle.setX(this.topRightHandle.getX() - (this.topRightHandle.getX() - this.bottomRightHandle.getX()) / 2.0F);
            this.rightEdgeHandle.setY(this.topRightHandle.getY() - (this.topRightHandle.getY() - this.bottomRightHandle.getY()) / 2.0F);
            this.bottomEdgeHandle.setX(this.bottomRightHandle.getX() - (this.bottomRightHandle.getX() - this.bottomLeftHandle.getX()) / 2.0F);
            this.bottomEdgeHandle.setY(this.bottomRightHandle.getY() - (this.bottomRightHandle.getY() - this.bottomLeftHandle.getY()) / 2.0F);
            this.leftEdgeHandle.setX(this.topLeftHandle.getX() - (this.topLeftHandle.getX() - this.bottomLeftHandle.getX()) / 2.0F);
            this.leftEdgeHandle.setY(this.topLeftHandle.getY() - (this.topLeftHandle.getY() - this.bottomLeftHandle.getY()) / 2.0F);
            // Writes the handle positions back into the selected item's virtual area, adding
            // pointerOffset to undo the shift applied when the handles were placed, so a moved
            // handle becomes item geometry on this frame.
            DrawingItem selected = this.selectedItem;
            if (selected instanceof QuadDrawingItem) {
                PointF[] corners = ((QuadDrawingItem) selected).getVirtualDrawingArea();
                if (corners != null) {
                    corners[0].x = this.topLeftHandle.getX() + this.pointerOffset;
                    corners[0].y = this.topLeftHandle.getY() + this.pointerOffset;
                    corners[1].x = this.topRightHandle.getX() + this.pointerOffset;
                    corners[1].y = this.topRightHandle.getY() + this.pointerOffset;
                    corners[2].x = this.bottomRightHandle.getX() + this.pointerOffset;
                    corners[2].y = this.bottomRightHandle.getY() + this.pointerOffset;
                    corners[3].x = this.bottomLeftHandle.getX() + this.pointerOffset;
                    corners[3].y = this.bottomLeftHandle.getY() + this.pointerOffset;
                }
            } else if (selected instanceof RectDrawingItem) {
                // Rectangles use only the edge handles: left and right from the vertical edge
                // handles' x, top and bottom from the horizontal ones' y. Because those are corner
                // midpoints, uneven corners average out, e.g. top-left x 100 and bottom-left x 120
                // give left 110 plus the offset.
                RectF area = ((RectDrawingItem) selected).getVirtualDrawingArea();
                if (area != null) {
                    area.left = this.leftEdgeHandle.getX() + this.pointerOffset;
                    area.right = this.rightEdgeHandle.getX() + this.pointerOffset;
                    area.top = this.topEdgeHandle.getY() + this.pointerOffset;
                    area.bottom = this.bottomEdgeHandle.getY() + this.pointerOffset;
                    // sort() swaps left with right or top with bottom when handles have been moved
                    // past each other, so the area stays well ordered.
                    area.sort();
                }
            } else if (selected instanceof TextDrawingItem) {
                // Text areas follow the same edge-handle rule as rectangles.
                RectF area = ((TextDrawingItem) selected).getVirtualDrawingArea();
                if (area != null) {
                    area.left = this.leftEdgeHandle.getX() + this.pointerOffset;
                    area.right = this.rightEdgeHandle.getX() + this.pointerOffset;
                    area.top = this.topEdgeHandle.getY() + this.pointerOffset;
                    area.bottom = this.bottomEdgeHandle.getY() + this.pointerOffset;
                    area.sort();
                }
            }
        }
        // Draws each visible layer's items in list order, so later items paint over earlier ones.
        if (this.layers != null && !this.layers.isEmpty()) {
            Iterator layerIterator = this.layers.keySet().iterator();
            while (layerIterator.hasNext()) {
                Integer layerId = (Integer) layerIterator.next();
                DrawingLayer layer = (DrawingLayer) this.layers.get(layerId);
                if (layer != null && layer.isVisible()) {
                    ArrayList<DrawingItem> drawingItems = (ArrayList<DrawingItem>) layer.getDrawingItems();
                    if (drawingItems != null && !drawingItems.isEmpty()) {
                        for (int i = 0; i < drawingItems.size(); i++) {
                            DrawingItem item = drawingItems.get(i);
                            // The item's own style wins; if its id resolves to nothing, the
                            // layer's default style for the item's current state and media type is
                            // used, so the fallback follows the item's state.
                            DrawingStyle drawingStyle = DrawingStyleManager.getDrawingStyle(item.getDrawingStyleId());
                            if (drawingStyle == null) {
                                drawingStyle = DrawingStyleManager.getDrawingStyle(layer.getDefaultStyleId(item.getState(), item.getMediaType()));
                            }

                            if (item instanceof QuadDrawingItem) {
                                QuadDrawingItem quadDrawingItem = (QuadDrawingItem) item;
                                PointF[] pointFS = quadDrawingItem.getVirtualDrawingArea();
                                // The virtual area is used only while some item is selected and
                                // the area exists; otherwise the points are recomputed with
                                // amendDrawingPoints. This applies to every quad, not just the
                                // selected one.
                                if (pointFS == null || this.selectedItem == null) {
                                    pointFS = quadDrawingItem.amendDrawingPoints();
                                }

                                if (pointFS != null) {
                                    // keep every corner inside the canvas bounds
                                    for (PointF pointF : pointFS) {
                                        // RectF.contains excludes the right and bottom edges;
                                        // out-of-range values are clamped to half a pixel inside,
                                        // then truncated. Example: with bounds 0..1080 wide, x =
                                        // 1200 becomes 1079.5 then 1079, and x = -20 becomes 0.5
                                        // then 0. The clamped values are stored back into the same
                                        // point objects.
                                        if (!this.canvasBounds.contains(pointF.x, pointF.y)) {
                                            float px = Math.min(this.canvasBounds.right - 0.5F, Math.max(pointF.x, this.canvasBounds.left + 0.5F));
                                            float py = Math.min(this.canvasBounds.bottom - 0.5F, Math.max(pointF.y, this.canvasBounds.top + 0.5F));
                                            pointF.x = (int) px;
                                            pointF.y = (int) py;
                                        }
                                    }

                                    this.scratchPath.reset();
                                    this.scratchPath.moveTo(pointFS[0].x, pointFS[0].y);
                                    this.scratchPath.lineTo(pointFS[1].x, pointFS[1].y);
                                    this.scratchPath.lineTo(pointFS[2].x, pointFS[2].y);
                                    this.scratchPath.lineTo(pointFS[3].x, pointFS[3].y);
                                    this.scratchPath.close();
                                    // Fill first, then stroke, so the outline stays visible over
                                    // the fill.
                                    canvas.drawPath(this.scratchPath, drawingStyle.getPaintFill());
                                    canvas.drawPath(this.scratchPath, drawingStyle.getPaintStroke());
                                }
                            } else if (item instanceof RectDrawingItem) {
                                RectDrawingItem rectDrawingItem = (RectDrawingItem) item;
                                RectF drawRect = rectDrawingItem.getVirtualDrawingArea();
                                // Same choice as for quads: the virtual area during a selection,
                                // the amended rectangle otherwise.
                                if (drawRect == null || this.selectedItem == null) {
                                    drawRect = rectDrawingItem.amendDrawingRect();
                                }

                                if (drawRect != null) {
                                    // Clips the rectangle in place to canvasBounds before drawing,
                                    // changing the RectF that the item returned.
                                    drawRect.intersect(this.canvasBounds);
                                    canvas.drawRect(drawRect, drawingStyle.getPaintFill());
                                    canvas.drawRect(drawRect, drawingStyle.getPaintStroke());
                                }
                            } else if (item instanceof ArcDrawingItem) {
                                ArcDrawingItem arcDrawingItem = (ArcDrawingItem) item;
                                // Circles always come from amendDrawingPoint and have no virtual
                                // area, so handles never reshape them; a non-positive radius draws
                                // nothing.
                                PointF drawPoint = arcDrawingItem.amendDrawingPoint();
                                int radius = arcDrawingItem.getRadius();
                                if (drawPoint != null && radius > 0) {
                                    canvas.drawCircle(drawPoint.x, drawPoint.y, radius, drawingStyle.getPaintFill());
                                    canvas.drawCircle(drawPoint.x, drawPoint.y, radius, drawingStyle.getPaintStroke());
                                }
                            } else {
                                int width;
                                int height;
                                float left;
                                float top;
                                if (item instanceof TextDrawingItem) {
                                    TextDrawingItem textDrawingItem = (TextDrawingItem) item;
                                    PointF drawPoint = textDrawingItem.amendDrawingPoint();
                                    if (drawPoint != null) {
                                        width = textDrawingItem.getWidth();
                                        height = textDrawingItem.getHeight();
                                        Paint textPaint = drawingStyle.getPaintText();
                                        this.textLayouter.fontMetrics = textPaint.getFontMetricsInt();
                                        this.textLayouter.paint = textPaint;
                                        left = drawPoint.x;
                                        top = drawPoint.y;
                                        // Lays the text out in a box 20 smaller in each dimension
                                        // and draws it 10 in from the item's top-left, leaving a
                                        // 10-unit margin on every side. Example: a 200 by 80 item
                                        // lays out text in 180 by 60, starting at left + 10, top +
                                        // 10.
                                        this.textHeight = this.textLayouter.layout(textDrawingItem.getText(), width - 20, height - 20);
                                        this.textLayouter.draw(canvas, left + 10.0F, top + 10.0F);
                                        // Items on the tip layer get text only; every other layer
                                        // also gets a frame, drawn after the text.
                                        if (layerId != DrawingLayer.TIP_LAYER_ID) {
                                            RectF textArea = textDrawingItem.getVirtualDrawingArea();
                                            // The frame is rebuilt from the amended point and the
                                            // item's size when nothing is selected or no area is
                                            // stored, and saved back as the virtual area so
                                            // dispatchDraw and copySelectedItem can use it.
                                            if (textArea == null || this.selectedItem == null) {
                                                // fall back to the laid-out text height when no height is given
                                                if (height <= 0) {
                                                    height = this.textHeight;
                                                }

                                                textArea = new RectF(left, top, left + width, top + height);
                                                textDrawingItem.setVirtualDrawingArea(textArea);
                                            }

                                            canvas.drawRect(textArea, drawingStyle.getPaintFill());
                                            canvas.drawRect(textArea, drawingStyle.getPaintStroke());
                                        }
                                    }
                                } else if (item instanceof LineDrawingItem) {
                                    LineDrawingItem lineDrawingItem = (LineDrawingItem) item;
                                    PointF startPoint = lineDrawingItem.getVirtualStartPoint();
                                    PointF endPoint = lineDrawingItem.getVirtualEndPoint();
                                    // Only the start point is checked; when it exists and
                                    // something is selected, both virtual endpoints are used,
                                    // otherwise both are amended together.
                                    if (startPoint == null || this.selectedItem == null) {
                                        startPoint = lineDrawingItem.amendStartPoint();
                                        endPoint = lineDrawingItem.amendEndPoint();
                                    }

                                    // A line needs both endpoints and is drawn with the stroke
                                    // paint only.
                                    if (startPoint != null && endPoint != null) {
                                        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, drawingStyle.getPaintStroke());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutRect.set(left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // select the first visible item under the touch point
                boolean itemSelected = false;
                // Unlike dispatchDraw, layers is not null-checked here, so it must be set before
                // the first touch.
                Iterator layerIterator = this.layers.keySet().iterator();
                while (layerIterator.hasNext()) {
                    Integer layerId = (Integer) layerIterator.next();
                    DrawingLayer layer = (DrawingLayer) this.layers.get(layerId);
                    if (layer == null || !layer.isVisible()) {
                        continue;
                    }

                    ArrayList<DrawingItem> drawingItems = (ArrayList<DrawingItem>) layer.getDrawingItems();
                    if (drawingItems != null && !drawingItems.isEmpty()) {
                        for (int j = 0; j < drawingItems.size(); ++j) {
                            DrawingItem item = drawingItems.get(j);
                            if (!itemSelected) {
                                if (item instanceof QuadDrawingItem) {
                                    QuadDrawingItem quadItem = (QuadDrawingItem) item;
                                    PointF[] corners = quadItem.getVirtualDrawingArea();
                                    // A quad with no virtual area is skipped; continue moves on to
                                    // the next item in the same layer.
                                    if (corners == null) {
                                        continue;
                                    }

                                    // Corners are truncated to int for the hit test.
                                    Quadrilateral quadrilateral = new Quadrilateral();
                                    quadrilateral.points = new Point[4];

                                    for (int k = 0; k < 4; ++k) {
                                        quadrilateral.points[k] = new Point((int) corners[k].x, (int) corners[k].y);
                                    }

                                    float touchX = event.getX();
                                    float touchY = event.getY();
                                    Path quadPath = new Path();
                                    quadPath.reset();
                                    quadPath.moveTo(quadrilateral.points[0].x, quadrilateral.points[0].y);
                                    quadPath.lineTo(quadrilateral.points[1].x, quadrilateral.points[1].y);
                                    quadPath.lineTo(quadrilateral.points[2].x, quadrilateral.points[2].y);
                                    quadPath.lineTo(quadrilateral.points[3].x, quadrilateral.points[3].y);
                                    quadPath.close();
                                    RectF pathBounds = new RectF();
                                    quadPath.computeBounds(pathBounds, true);
                                    Region region = new Region();
                                    // The region is built from the filled path, clipped to the
                                    // path's own bounds, so contains tells whether the touch falls
                                    // inside the quad's outline even when the shape is not a
                                    // rectangle.
                                    region.setPath(quadPath, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
                                    if (region.contains((int) touchX, (int) touchY)) {
                                        // 1: normal state, 2: selected state
                                        if (this.selectedItem != null) {
                                            // The previous selection goes back to state 1 before
                                            // the new item is put in state 2, so the old item is
                                            // unmarked first.
                                            this.selectedItem.setState(1);
                                        }

                                        this.selectedItem = quadItem;
                                        this.selectedItem.setState(2);
                                        int coordinateBase = quadItem.getCoordinateBase();
                                        float diameter = this.getResources().getDimension(R.dimen.circle_pointer_diameter);
                                        // Example: a 24-unit diameter with 8 units of padding
                                        // gives an offset of 20, so a corner at (100, 100) puts
                                        // its handle at (80, 80).
                                        this.pointerOffset = this.getResources().getDimension(R.dimen.circle_pointer_pading) + diameter / 2.0F;
                                        RectF dragBounds;
                                        // Coordinate base 0 uses canvasBounds itself as the limit
                                        // (the same object, not a copy); any other base uses the
                                        // whole view.
                                        if (coordinateBase == 0) {
                                            dragBounds = this.canvasBounds;
                                        } else {
                                            dragBounds = new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight());
                                        }

                                        this.topLeftHandle.setX(corners[0].x - this.pointerOffset);
                                        this.topLeftHandle.setY(corners[0].y - this.pointerOffset);
                                        this.topEdgeHandle.setX((corners[0].x + corners[1].x) / 2.0F - this.pointerOffset);
                                        this.topEdgeHandle.setY((corners[0].y + corners[1].y) / 2.0F - this.pointerOffset);
                                        // Each edge listener is given the two corner handles at
                                        // the ends of its edge.
                                        this.topEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.topLeftHandle, this.topRightHandle, dragBounds));
                                        this.topRightHandle.setX(corners[1].x - this.pointerOffset);
                                        this.topRightHandle.setY(corners[1].y - this.pointerOffset);
                                        this.rightEdgeHandle.setX((corners[1].x + corners[2].x) / 2.0F - this.pointerOffset);
                                        this.rightEdgeHandle.setY((corners[1].y + corners[2].y) / 2.0F - this.pointerOffset);
                                        this.rightEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.topRightHandle, this.bottomRightHandle, dragBounds));
                                        this.bottomRightHandle.setX(corners[2].x - this.pointerOffset);
                                        this.bottomRightHandle.setY(corners[2].y - this.pointerOffset);
                                        // The int casts on the bottom and left midpoints only
                                        // affect this first placement; dispatchDraw recomputes
                                        // exact midpoints on the next frame.
                                        this.bottomEdgeHandle.setX((int) ((corners[2].x + corners[3].x) / 2.0F) - this.pointerOffset);
                                        this.bottomEdgeHandle.setY((int) ((corners[2].y + corners[3].y) / 2.0F) - this.pointerOffset);
                                        this.bottomEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.bottomLeftHandle, this.bottomRightHandle, dragBounds));
                                        this.bottomLeftHandle.setX(corners[3].x - this.pointerOffset);
                                        this.bottomLeftHandle.setY(corners[3].y - this.pointerOffset);
                                        this.leftEdgeHandle.setX((int) ((corners[3].x + corners[0].x) / 2.0F) - this.pointerOffset);
                                        this.leftEdgeHandle.setY((int) ((corners[3].y + corners[0].y) / 2.0F) - this.pointerOffset);
                                        this.leftEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.topLeftHandle, this.bottomLeftHandle, dragBounds));
                                        // Each corner listener is given the two corner handles
                                        // that share an edge with it.
                                        this.topLeftHandle.setOnTouchListener(new CornerDragListener(this, this.bottomLeftHandle, this.topRightHandle, dragBounds));
                                        this.topRightHandle.setOnTouchListener(new CornerDragListener(this, this.bottomRightHandle, this.topLeftHandle, dragBounds));
                                        this.bottomRightHandle.setOnTouchListener(new CornerDragListener(this, this.topRightHandle, this.bottomLeftHandle, dragBounds));
                                        this.bottomLeftHandle.setOnTouchListener(new CornerDragListener(this, this.topLeftHandle, this.bottomRightHandle, dragBounds));
                                        // Handles are added only once; FrameLayout draws children
                                        // in the order they were added, so the bottom-left handle
                                        // ends up on top where handles overlap.
                                        if (!this.handlesAttached) {
                                            this.handlesAttached = true;
                                            this.addView(this.leftEdgeHandle);
                                            this.addView(this.topLeftHandle);
                                            this.addView(this.topEdgeHandle);
                                            this.addView(this.topRightHandle);
                                            this.addView(this.rightEdgeHandle);
                                            this.addView(this.bottomRightHandle);
                                            this.addView(this.bottomEdgeHandle);
                                            this.addView(this.bottomLeftHandle);
                                        }

                                        itemSelected = true;
                                    }
                                } else if (item instanceof RectDrawingItem) {
                                    RectDrawingItem rectItem = (RectDrawingItem) item;
                                    RectF area = rectItem.getVirtualDrawingArea();
                                    if (area != null) {
                                        float touchX = event.getX();
                                        float touchY = event.getY();
                                        // The hit test is inclusive on all four edges; because it
                                        // uses negated comparisons, a touch exactly on area.right
                                        // still selects.
                                        if (!(touchX < area.left) && !(touchX > area.right) && !(touchY < area.top) && !(touchY > area.bottom)) {
                                            // 1: normal state, 2: selected state
                                            if (this.selectedItem != null) {
                                                this.selectedItem.setState(1);
                                            }

                                            // From here the setup matches the quad branch, except
                                            // that the handles are placed straight from the
                                            // rectangle's sides.
                                            this.selectedItem = rectItem;
                                            this.selectedItem.setState(2);
                                            int coordinateBase = rectItem.getCoordinateBase();
                                            float diameter = this.getResources().getDimension(R.dimen.circle_pointer_diameter);
                                            this.pointerOffset = this.getResources().getDimension(R.dimen.circle_pointer_pading) + diameter / 2.0F;
                                            RectF dragBounds;
                                            if (coordinateBase == 0) {
                                                dragBounds = this.canvasBounds;
                                            } else {
                                                dragBounds = new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight());
                                            }

                                            this.topLeftHandle.setX(area.left - this.pointerOffset);
                                            this.topLeftHandle.setY(area.top - this.pointerOffset);
                                            // Edge handles start at the middle of each side, with
                                            // the half width or height truncated to int;
                                            // dispatchDraw replaces them with exact corner
                                            // midpoints.
                                            this.topEdgeHandle.setX(area.left + (int) (area.width() / 2.0F) - this.pointerOffset);
                                            this.topEdgeHandle.setY(area.top - this.pointerOffset);
                                            this.topEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.topLeftHandle, this.topRightHandle, dragBounds));
                                            this.topRightHandle.setX(area.right - this.pointerOffset);
                                            this.topRightHandle.setY(area.top - this.pointerOffset);
                                            this.rightEdgeHandle.setX(area.right - this.pointerOffset);
                                            this.rightEdgeHandle.setY(area.top + (int) (area.height() / 2.0F) - this.pointerOffset);
                                            this.rightEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.topRightHandle, this.bottomRightHandle, dragBounds));
                                            this.bottomRightHandle.setX(area.right - this.pointerOffset);
                                            this.bottomRightHandle.setY(area.bottom - this.pointerOffset);
                                            this.bottomEdgeHandle.setX(area.left + (int) (area.width() / 2.0F) - this.pointerOffset);
                                            this.bottomEdgeHandle.setY(area.bottom - this.pointerOffset);
                                            this.bottomEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.bottomLeftHandle, this.bottomRightHandle, dragBounds));
                                            this.bottomLeftHandle.setX(area.left - this.pointerOffset);
                                            this.bottomLeftHandle.setY(area.bottom - this.pointerOffset);
                                            this.leftEdgeHandle.setX(area.left - this.pointerOffset);
                                            this.leftEdgeHandle.setY(area.top + (int) (area.height() / 2.0F) - this.pointerOffset);
                                            this.leftEdgeHandle.setOnTouchListener(new EdgeDragListener(this, this.topLeftHandle, this.bottomLeftHandle, dragBounds));
                                            this.topLeftHandle.setOnTouchListener(new CornerDragListener(this, this.bottomLeftHandle, this.topRightHandle, dragBounds));
                                            this.topRightHandle.setOnTouchListener(new CornerDragListener(this, this.bottomRightHandle, this.topLeftHandle, dragBounds));
                                            this.bottomRightHandle.setOnTouchListener(new CornerDragListener(this, this.topRightHandle, this.bottomLeftHandle, dragBounds));
                                            this.bottomLeftHandle.setOnTouchListener(new CornerDragListener(this, this.topLeftHandle, this.bottomRightHandle, dragBounds));
                                            if (!this.handlesAttached) {
                                                this.handlesAttached = true;
                                                this.addView(this.leftEdgeHandle);
                                                this.addView(this.topLeftHandle);
                                                this.addView(this.topEdgeHandle);
                                                this.addView(this.topRightHandle);
                                                this.addView(this.rightEdgeHandle);
                                                this.addView(this.bottomRightHandle);
                                                this.addView(this.bottomEdgeHandle);
                                                this.addView(this.bottomLeftHandle);
                                            }

                                            itemSelected = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Redraws so that dispatchDraw shows the handles and writes their positions into
                // the newly selected item.
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                super.performClick();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Stores the caller's matrix by reference, so later changes the caller makes to it also affect
     * copySelectedItem.
     */
    public final void setDrawMatrix(Matrix matrix) {
        this.drawMatrix = matrix;
    }

    /**
     * Keeps the caller's RectF by reference. An all-zero rectangle is filled in with this view's
     * width and height, which changes the caller's object; before the first layout those sizes are
     * 0, so it stays empty.
     */
    public final void setCanvasBounds(RectF rect) {
        this.canvasBounds = rect;
        if (this.canvasBounds.equals(new RectF())) {
            this.canvasBounds.right = this.getWidth();
            this.canvasBounds.bottom = this.getHeight();
        }

    }

    /**
     * Sets every handle to GONE, so they are neither shown nor given layout space.
     */
    private void hideHandles() {
        this.topLeftHandle.setVisibility(View.GONE);
        this.topRightHandle.setVisibility(View.GONE);
        this.bottomRightHandle.setVisibility(View.GONE);
        this.bottomLeftHandle.setVisibility(View.GONE);
        this.topEdgeHandle.setVisibility(View.GONE);
        this.rightEdgeHandle.setVisibility(View.GONE);
        this.bottomEdgeHandle.setVisibility(View.GONE);
        this.leftEdgeHandle.setVisibility(View.GONE);
    }

    /**
     * Drops the selection only when the selected item belongs to layerId; hiding the handle views
     * is handed to MainThreadRunner, while selectedItem is cleared directly on the calling thread.
     */
    public final void clearSelectionForLayer(int layerId) {
        if (this.selectedItem != null && layerId == this.selectedItem.getLayerId()) {
            this.selectedItem = null;
            MainThreadRunner.runOnMainThread(this::hideHandles);
        }
    }

    /**
     * Builds a new item from the selected item's virtual area, mapped back through the inverse of
     * drawMatrix unless the item sits on a user-defined layer, whose areas are used as they are.
     * Returns null when nothing is selected, when there is no virtual area, or for a media type
     * other than 1, 2 or 4.
     */
    public final DrawingItem copySelectedItem() {
        if (this.selectedItem == null) {
            return null;
        } else {
            Matrix drawingItemMatrix;
            PointF[] corners;
            RectF textArea;
            switch (this.selectedItem.getMediaType()) {
                case 1: // rectangle
                    RectDrawingItem rectDrawingItem = (RectDrawingItem) this.selectedItem;
                    RectF drawingArea = rectDrawingItem.getVirtualDrawingArea();
                    if (drawingArea == null) {
                        return null;
                    } else {
                        RectF mappedArea = new RectF(drawingArea);
                        if (!rectDrawingItem.isOnUserDefinedLayer()) {
                            drawingItemMatrix = new Matrix();
                            // The inverse maps view coordinates back into the item's coordinate
                            // space; mapRect writes the bounding box of the mapped rectangle into
                            // mappedArea.
                            this.drawMatrix.invert(drawingItemMatrix);
                            drawingItemMatrix.mapRect(mappedArea, drawingArea);
                        }

                        Rect roundedArea = new Rect();
                        // roundOut grows the area to the enclosing integer rectangle, flooring
                        // left and top and ceiling right and bottom. Example: (10.2, 5.7, 50.1,
                        // 60.0) becomes (10, 5, 51, 60).
                        mappedArea.roundOut(roundedArea);
                        RectDrawingItem rect = new RectDrawingItem(roundedArea);
                        // The copy carries the note, the transform and the same virtual area
                        // object as the original.
                        rect.copyNote(this.selectedItem);
                        rect.setTransform(this.selectedItem.getTransform());
                        rect.setVirtualDrawingArea(drawingArea);
                        return rect;
                    }
                case 2: // quadrilateral
                    QuadDrawingItem quadDrawingItem = (QuadDrawingItem) this.selectedItem;
                    corners = quadDrawingItem.getVirtualDrawingArea();
                    if (corners == null) {
                        return null;
                    } else {
                        Quadrilateral quadrilateral = new Quadrilateral();
                        Point[] points = new Point[4];
                        // the corner with the smallest x + y becomes the first point
                        if (!quadDrawingItem.isOnUserDefinedLayer()) {
                            drawingItemMatrix = new Matrix();
                            this.drawMatrix.invert(drawingItemMatrix);
                            // Finds the corner with the smallest x + y after mapping and
                            // truncation; the strict comparison keeps the earliest corner when
                            // sums tie.
                            int minSum = Integer.MAX_VALUE;
                            int minIndex = 0;
                            for (int j = 0; j < 4; j++) {
                                float[] mappedPoint = new float[]{corners[j].x, corners[j].y};
                                drawingItemMatrix.mapPoints(mappedPoint);
                                points[j] = new Point((int) mappedPoint[0], (int) mappedPoint[1]);
                                int sum = points[j].x + points[j].y;
                                if (sum < minSum) {
                                    minSum = sum;
                                    minIndex = j;
                                }
                            }

                            // Rotating keeps the cyclic order of the corners. Example: sums 150,
                            // 40, 90, 200 give minIndex 1, so the order becomes corners 1, 2, 3,
                            // 0.
                            if (minIndex == 0) {
                                quadrilateral.points = points;
                            } else {
                                for (int i = 0; i < 4; i++) {
                                    quadrilateral.points[i] = points[(minIndex + i) % 4];
                                }
                            }
                        } else {
                            // Same ordering as above, applied to the unmapped corners truncated to
                            // int.
                            int minSum = Integer.MAX_VALUE;
                            int minIndex = 0;
                            for (int i = 0; i < 4; i++) {
                                points[i] = new Point((int) corners[i].x, (int) corners[i].y);
                                int sum = points[i].x + points[i].y;
                                if (sum < minSum) {
                                    minSum = sum;
                                    minIndex = i;
                                }
                            }

                            if (minIndex == 0) {
                                quadrilateral.points = points;
                            } else {
                                for (int i = 0; i < 4; ++i) {
                                    quadrilateral.points[i] = points[(minIndex + i) % 4];
                                }
                            }
                        }

                        // The copy shares the corners array as its virtual area and keeps the note
                        // and transform.
                        QuadDrawingItem quadCopy = new QuadDrawingItem(quadrilateral);
                        quadCopy.copyNote(this.selectedItem);
                        quadCopy.setVirtualDrawingArea(corners);
                        quadCopy.setTransform(this.selectedItem.getTransform());
                        return quadCopy;
                    }

                // Java matches switch cases by value, so this default placed before case 4 still
                // leaves text items to case 4.
                default:
                    return null;
                case 4: // text
                    TextDrawingItem textDrawingItem = (TextDrawingItem) this.selectedItem;
                    textArea = textDrawingItem.getVirtualDrawingArea();
                    if (textArea == null) {
                        return null;
                    } else {
                        RectF mappedArea = new RectF(textArea);
                        if (!textDrawingItem.isOnUserDefinedLayer()) {
                            drawingItemMatrix = new Matrix();
                            this.drawMatrix.invert(drawingItemMatrix);
                            drawingItemMatrix.mapRect(mappedArea, textArea);
                        }

                        Rect roundedArea = new Rect();
                        mappedArea.roundOut(roundedArea);
                        // The copy is rebuilt from the text, with the rounded area's top-left as
                        // its origin and the rounded width and height as its size.
                        Point origin = new Point(roundedArea.left, roundedArea.top);
                        return new TextDrawingItem(textDrawingItem.getText(), origin, roundedArea.width(), roundedArea.height());
                    }
            }
        }
    }
}
