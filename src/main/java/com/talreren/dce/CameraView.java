/*
 * Builds a camera screen as one FrameLayout: a CameraX PreviewView placed beneath the inflated
 * torch button, camera toggle button, scan-region box and drawing-layer canvas. The preview's
 * frame-update listener records its sensor-to-view matrix, and
 * updateRotatedBufferToSensorTransformMatrix records the inverse of each analyzed image's
 * sensor-to-upright-buffer mapping; chaining the two maps analysis coordinates to view pixels for
 * the canvas and the convert methods. Layers live in one navigable map shared by mLayerContainer
 * and mLayerCanvas, and the tip layer under TIP_LAYER_ID is kept out of every user-facing layer
 * operation. Button positions fall back to resource defaults in onLayout unless set manually, and
 * are always clamped inside the view. Conversions return null until both a preview frame and an
 * analyzed image have arrived.
 */
package com.talreren.dce;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.view.PreviewView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import com.talreren.R;
import com.talreren.core.basic_structures.DSRect;
import com.talreren.core.basic_structures.Quadrilateral;
import com.talreren.core.log.DmLog;
import com.talreren.camera.CameraXHelper;
import com.talreren.z.CvrResultItem;
import com.talreren.z.CvrResultRegistry;
import com.talreren.z.MainHandlerHolder;
import com.talreren.z.MainThreadRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

/**
 * The CameraView class shows the camera preview through a {@link PreviewView}.
 * It also provides the torch and camera toggle buttons, the scan region view,
 * a tip message and drawing layers rendered over the preview.
 */
public class CameraView extends FrameLayout {
    private final static String TAG = "DCECameraView";
    /**
     * Maps coordinates of the upright (rotation-applied) analysis image back to sensor
     * coordinates; rewritten in place by each updateRotatedBufferToSensorTransformMatrix call.
     */
    private final Matrix mRotatedBufferToSensorTransformMatrix = new Matrix();
    ButtonListener mTorchButtonListener;
    ButtonListener mCameraSwitchButtonListener;
    ScaleCallback mOnScaleListener;
    PreviewTapListener mTapPreviewViewListener;
    private Timer mTimer;
    private TipConfig mTipConfig;
    private boolean isTipLayerVisible;
    /**
     * Latest sensor-to-view matrix from the preview; while it is null,
     * getRotatedBufferToPreviewTransformMatrix and the convert methods return null.
     */
    private Matrix mSensorToViewTransform;
    /**
     * True when the preview fits the whole frame (FIT_CENTER), false when it fills and crops
     * (FILL_CENTER).
     */
    boolean mIfContain;

    BoxView mScanRegionView;
    CameraViewCanvas mLayerCanvas;
    /**
     * Stays null until assigned from outside; rotation syncing and getVisibleRegionOfVideo skip or
     * fail while it is null.
     */
    CameraXHelper mCameraXUtil = null;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The inflated layout must hold the ids looked up below, or findViewById returns null and
        // later calls fail.
        inflate(context, R.layout.camera_view, this);

        // The preview is built through MainThreadRunner rather than inline; nothing else in this
        // constructor reads mPreviewView.
        MainThreadRunner.runOnMain(this::initPreviewView);

        initTorchButton();

        initCameraSwitchButton();

        mScanRegionView = findViewById(R.id.dce_scan_region_view);

        mLayerCanvas = findViewById(R.id.dce_layer_canvas);

        // The canvas reads the very same map object as the container, so layers added or removed
        // here show up on the canvas's next redraw.
        mLayerContainer = new DrawingLayerContainer();
        mLayerCanvas.layers = mLayerContainer.layers;

        DmLog.d(TAG, "CameraView created.");
    }

    /**
     * Cancels any running countdown so only the newest tip's timer fires; for example, two tips
     * one second apart with a 3000 ms duration are dismissed 4 s after the first. The task runs on
     * the Timer's own background thread.
     */
    private void autoDismissTip(long duration) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TipDismissTask timerTask = new TipDismissTask(this);
        mTimer.schedule(timerTask, duration);
    }

    private Point mTorchPosition;
    private Point mCameraBtnPosition;
    /**
     * Bound to the main looper; its pending messages are dropped in onDetachedFromWindow.
     */
    final Handler mLayerCanvasHandler = new LayerCanvasHandler(this, Looper.getMainLooper());

    /**
     * Every touch on the toggle button goes to the gesture detector, is reported through
     * performClick for accessibility, and is consumed by returning true.
     */
    private void initCameraSwitchButton() {
        btnCameraSwitch = findViewById(R.id.dce_btn_camera_switch);

        GestureDetector detector = new GestureDetector(getContext(), new CameraSwitchGestureListener(this), MainHandlerHolder.handler);

        btnCameraSwitch.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            v.performClick();
            return true;
        });
    }

    /**
     * Same touch routing as the camera toggle button, with the torch gesture listener.
     */
    private void initTorchButton() {
        btnTorch = findViewById(R.id.dce_btn_torch);

        GestureDetector detector = new GestureDetector(getContext(), new TorchGestureListener(this), MainHandlerHolder.handler);

        btnTorch.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            v.performClick();
            return true;
        });
    }

    /**
     * Index 0 puts the preview under every inflated child so buttons, region box and layers draw
     * on top. Both detectors see every event, so taps and pinches are recognized from the same
     * stream.
     */
    private void initPreviewView() {
        mPreviewView = new PreviewView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPreviewView, 0, params);
        mPreviewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);

        GestureDetector gestureDetector = new GestureDetector(getContext(), new PreviewGestureListener(this), MainHandlerHolder.handler);

        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new PreviewScaleGestureListener(this));

        mPreviewView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
            v.performClick();
            return true;
        });

        // Runs on the main thread for each preview frame so the sensor-to-view matrix follows
        // layout, scale-type and rotation changes.
        mPreviewView.setFrameUpdateListener(CameraXExecutors.mainThreadExecutor(), frameUpdate -> {
            Matrix matrix = mPreviewView.getSensorToViewTransform();
            // A null matrix is ignored, so the last known transform stays in use.
            if (matrix != null && !matrix.equals(mSensorToViewTransform)) {
                mSensorToViewTransform = matrix;
            }
        });
    }

    /**
     * Builds sensor-to-upright-buffer, then stores its inverse. Rotation is applied after the
     * sensor-to-buffer step and then shifted back into positive space: for a 640x480 buffer at 90
     * degrees, postRotate maps (x, y) to (-y, x) and the shift by height 480 gives (480 - y, x),
     * so corners land in the 480x640 upright image; 270 gives (y, 640 - x).
     */
    void updateRotatedBufferToSensorTransformMatrix(ImageProxy image) {
        ImageInfo imageInfo = image.getImageInfo();
        Matrix matrix = imageInfo.getSensorToBufferTransformMatrix();
        // Works on a copy so the post operations leave the matrix held by ImageInfo unchanged.
        matrix = new Matrix(matrix);
        int rotation = imageInfo.getRotationDegrees();
        if (rotation != 0) {
            matrix.postRotate(rotation);
            if (rotation == 90) {
                matrix.postTranslate(image.getHeight(), 0);
            } else if (rotation == 180) {
                matrix.postTranslate(image.getWidth(), image.getHeight());
            } else if (rotation == 270) {
                matrix.postTranslate(0, image.getWidth());
            }
        }
        matrix.invert(mRotatedBufferToSensorTransformMatrix);

        // Refreshed on each analyzed image; it is null if no preview frame has set
        // mSensorToViewTransform yet.
        mLayerCanvas.baseTransform.matrix = getRotatedBufferToPreviewTransformMatrix();
    }

    /**
     * Chains upright-buffer to sensor, then sensor to view, by postConcat. Each call returns a new
     * Matrix, so callers may modify it.
     */
    Matrix getRotatedBufferToPreviewTransformMatrix() {
        if (mSensorToViewTransform == null) {
            return null;
        }
        Matrix bufferToViewMatrix = new Matrix(mRotatedBufferToSensorTransformMatrix);
        bufferToViewMatrix.postConcat(mSensorToViewTransform);
        return bufferToViewMatrix;
    }

    /**
     * Stops the tip timer and drops queued canvas messages so none of them fire after the view has
     * left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mLayerCanvasHandler != null) {
            mLayerCanvasHandler.removeCallbacksAndMessages(null);
        }
        DmLog.d(TAG, "CameraView detached.");
    }

    private final DrawingLayerListener mLayerListener = new LayerListenerImpl(this);

    private boolean mTorchPositionIsSetManually = false;
    private boolean mCameraBtnPositionIsSetManually = false;

    /**
     * Syncs CameraX target rotation as onLayout does, then clears positions that were not set
     * manually so onLayout recomputes the defaults for the new size; manual positions survive.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Display display = getDisplay();
        if (mCameraXUtil != null && display != null) {
            int rotation = display.getRotation();
            if (rotation != mCameraXUtil.displayRotation) {
                mCameraXUtil.displayRotation = rotation;
                mCameraXUtil.preview.setTargetRotation(rotation);
                mCameraXUtil.imageAnalysis.setTargetRotation(rotation);
                mCameraXUtil.imageCapture.setTargetRotation(rotation);
            }
        }

        if (!mTorchPositionIsSetManually) {
            mTorchPosition = null;
        }

        if (!mCameraBtnPositionIsSetManually) {
            mCameraBtnPosition = null;
        }
    }

    /**
     * Rotation sync is repeated here because layout can follow a rotation without a configuration
     * change reaching this view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Display display = getDisplay();
        if (mCameraXUtil != null && display != null) {
            int rotation = display.getRotation();
            if (rotation != mCameraXUtil.displayRotation) {
                mCameraXUtil.displayRotation = rotation;
                mCameraXUtil.preview.setTargetRotation(rotation);
                mCameraXUtil.imageAnalysis.setTargetRotation(rotation);
                mCameraXUtil.imageCapture.setTargetRotation(rotation);
            }
        }

        Resources res = getResources();
        // torch button
        if (mTorchPosition == null) {
            mTorchPosition = new Point((int) res.getDimension(R.dimen.torch_button_default_left), (int) res.getDimension(R.dimen.torch_button_default_top));
        }
        // The same Point is passed as source and target, so it is copied onto itself and then
        // clamped in place.
        onlySetBtnPos(mTorchPosition, btnTorch, mTorchPosition);

        // camera button
        if (mCameraBtnPosition == null) {
            // Right-aligns the toggle button: x = view width - margin - button width, e.g. 1080 -
            // 48 - 120 = 912.
            mCameraBtnPosition = new Point((int) (getWidth() - res.getDimension(R.dimen.camera_button_default_left) - res.getDimension(R.dimen.width_btn_camera)), (int) res.getDimension(R.dimen.camera_button_default_top));
        }
        onlySetBtnPos(mCameraBtnPosition, btnCameraSwitch, mCameraBtnPosition);
    }

    /**
     * Copies pos into finalPos, then clamps it so the button stays inside the view. Range needs
     * lower <= upper, so a button larger than the view gets [view - button, 0]; for example, view
     * 1080 and button 120 clamp x = 1000 to 960. With a zero-size view the point is stored
     * unclamped and applied by onLayout.
     */
    private void onlySetBtnPos(Point pos, View btn, Point finalPos) {
        finalPos.set(pos.x, pos.y);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Range<Integer> xRange = (getWidth() - btn.getWidth()) > 0 ? new Range<>(0, getWidth() - btn.getWidth()) : new Range<>(getWidth() - btn.getWidth(), 0);
        Range<Integer> yRange = (getHeight() - btn.getHeight()) > 0 ? new Range<>(0, getHeight() - btn.getHeight()) : new Range<>(getHeight() - btn.getHeight(), 0);

        finalPos.x = xRange.clamp(finalPos.x);
        finalPos.y = yRange.clamp(finalPos.y);
        btn.setX(finalPos.x);
        btn.setY(finalPos.y);
    }

    /**
     * FIT_CENTER shows the whole frame with letterboxing, while FILL_CENTER fills the view and
     * crops the overflow.
     */
    private void setIfContain(boolean ifContain) {
        mIfContain = ifContain;
        if (ifContain) {
            mPreviewView.setScaleType(PreviewView.ScaleType.FIT_CENTER);
            return;
        }
        mPreviewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
    }

    /**
     * @param pos   The vertex position of the upper left corner of the torch button.
     * @param w     The width of the torch button.
     * @param h     The height of the torch button.
     * @param torchOnImage  The background image used when the torch is on.
     * @param torchOffImage The background image used when the torch is off.
     */
    public void setTorchButton(Point pos, int w, int h, Drawable torchOnImage, Drawable torchOffImage) {
        // Marking the position manual keeps onConfigurationChanged from resetting it. The mutated
        // layout params take effect on a later layout pass, so the clamping below may still use
        // the button's previous size.
        mTorchPositionIsSetManually = true;

        FrameLayout.LayoutParams lps = (LayoutParams) btnTorch.getLayoutParams();
        lps.width = w;
        lps.height = h;
        MainThreadRunner.runOnMain(() -> btnTorch.setLayoutParams(lps));

        // The first call seeds the stored Point; later calls overwrite that Point's coordinates
        // through onlySetBtnPos.
        if (pos != null) {
            if (mTorchPosition == null) mTorchPosition = new Point(pos);
            onlySetBtnPos(pos, btnTorch, mTorchPosition);
        }

        // set background image
        if (torchOnImage != null) {
            imgTorchOpen = torchOnImage;
        }

        // set background image
        if (torchOffImage != null) {
            imgTorchClose = torchOffImage;
        }

        // The button shows the image that matches the current torch state.
        MainThreadRunner.runOnMain(() -> btnTorch.setBackground(isTorchSetToOn ? imgTorchOpen : imgTorchClose));
    }
    
    /**
     * @param pos The vertex position of the upper-left corner of the camera toggle button.
     * @param w   The width of the camera toggle button.
     * @param h   The height of the camera toggle button.
     * @param img The image that serves as the background for the camera toggle button.
     */
    public void setCameraToggleButton(Point pos, int w, int h, Drawable img) {
        // Same manual-position rule as setTorchButton. A null image leaves the current background
        // in place.
        mCameraBtnPositionIsSetManually = true;

        FrameLayout.LayoutParams lps = (LayoutParams) btnCameraSwitch.getLayoutParams();
        lps.width = w;
        lps.height = h;
        MainThreadRunner.runOnMain(() -> {
            btnCameraSwitch.setLayoutParams(lps);

            // set background image
            if (img != null) {
                btnCameraSwitch.setBackground(img);
            }
        });

        if (pos != null) {
            if (mCameraBtnPosition == null) mCameraBtnPosition = new Point(pos);
            onlySetBtnPos(pos, btnCameraSwitch, mCameraBtnPosition);
        }
    }

    /**
     * Sets the torch button listener and whether the torch is set to on.
     */
    void setTorchButtonListener(ButtonListener listener, boolean isTorchOn) {
        // Only stores the state that picks the torch background; the button is not redrawn here.
        mTorchButtonListener = listener;
        isTorchSetToOn = isTorchOn;
    }

    void setCameraToggleButtonListener(ButtonListener listener) {
        mCameraSwitchButtonListener = listener;
    }

    /**
     * Set PreviewTapListener to listen for the PreviewView area being tapped.
     */
    void setTapPreviewViewListener(PreviewTapListener listener) {
        mTapPreviewViewListener = listener;
    }

    /**
     * Set ScaleCallback to listen for the zoom event.
     */
    void setOnScaleListener(ScaleCallback listener) {
        mOnScaleListener = listener;
    }

    /**
     * postInvalidate lets this be called from any thread.
     */
    void setScanRegion(Rect rect) {
        mScanRegionView.region = rect;
        mScanRegionView.postInvalidate();
    }

    /**
     * Set the configuration of the tip message.
     *
     * @param config TipConfig
     */
    public void setTipConfig(TipConfig config) {
        mTipConfig = config;
    }

    /**
     * To set whether the tip visible
     *
     * @param visible Whether visible if there is Tip content to display.
     */
    public void setTipVisible(boolean visible) {
        // Removing the tip layer drops its current item at once; turning visibility back on
        // inserts an empty tip layer only if none exists.
        this.isTipLayerVisible = visible;
        // 不显示时清掉
        if (!visible) {
            // layer 999 holds the tip message
            mLayerContainer.layers.remove(DrawingLayer.TIP_LAYER_ID);
            mLayerCanvas.invalidate();
        } else {
            // put back the tip layer removed when the tip was turned off
            mLayerContainer.layers.putIfAbsent(DrawingLayer.TIP_LAYER_ID, new DrawingLayer(DrawingLayer.TIP_LAYER_ID));
        }
    }

    /**
     * Update tip(tooltip).
     *
     * @param message tip content
     */
    public void updateTipMessage(String message) {
        // Does nothing unless a TipConfig is set and the tip is visible. The tip layer is read
        // straight from the container because getDrawingLayer hides that id. Each call replaces
        // the layer's items with a single text item and restarts the dismiss timer.
        if (this.mTipConfig != null && this.isTipLayerVisible) {
            DrawingLayer layer = mLayerContainer.getLayer(DrawingLayer.TIP_LAYER_ID);
            layer.setListener(mLayerListener);
            DrawingItem<RectF> textDrawingItem = new TextDrawingItem(message, mTipConfig.topLeftPoint, mTipConfig.width, 0);
            textDrawingItem.setCoordinateBase(mTipConfig.coordinateBase);
            ArrayList<DrawingItem> list = new ArrayList<>();
            list.add(textDrawingItem);
            layer.setDrawingItems(list);

            //开始计时，指定间隔时间后清除提示。
            autoDismissTip(mTipConfig.duration);
        }
    }

    /**
     * Maps the view rectangle into the resolution rectangle with CENTER fitting and returns the
     * result as fractions of the resolution. For 1280x720 and a 1080x1920 view, scale =
     * min(1280/1080, 720/1920) = 0.375, so the mapped rectangle is 405x720 centred at x = 437.5,
     * giving (0.342, 0, 0.658, 1).
     */
    public DSRect getVisibleRegionOfVideo() {
        if (mCameraXUtil == null || mCameraXUtil.camera == null || getWidth() == 0 || getHeight() == 0) {
            Log.e(TAG, "getVisibleRegionOfVideo: Failed to get visible region, camera or CameraView is not properly initialized or finish layout.");
            return null;
        }
        RectF showing = new RectF(0.0F, 0.0F, mCameraXUtil.resolution.getWidth(), mCameraXUtil.resolution.getHeight());
        RectF showed = new RectF(0.0F, 0.0F, getWidth(), getHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(showed, showing, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(showed);
        return new DSRect(showed.left / showing.width(), showed.top / showing.height(), showed.right / showing.width(), showed.bottom / showing.height(), true);
    }

    /**
     * Percentage rectangles are scaled by the video size first, e.g. left 0.25 on a 1280-wide
     * video gives 320. The result is then mapped through the buffer-to-view matrix and rounded to
     * the nearest pixel.
     */
    Rect convertRectToViewCoordinates(DSRect srcRect, Size videoSize) {
        if (srcRect == null || videoSize == null) return null;
        Matrix matrix = getRotatedBufferToPreviewTransformMatrix();
        if (matrix == null) return null;
        RectF rectF = new RectF();
        if (srcRect.measuredInPercentage) {
            rectF.left = srcRect.left * videoSize.getWidth();
            rectF.top = srcRect.top * videoSize.getHeight();
            rectF.right = srcRect.right * videoSize.getWidth();
            rectF.bottom = srcRect.bottom * videoSize.getHeight();
        } else {
            rectF.left = srcRect.left;
            rectF.top = srcRect.top;
            rectF.right = srcRect.right;
            rectF.bottom = srcRect.bottom;
        }
        // mapRect returns false when the matrix does not keep rectangles axis-aligned, and null is
        // returned then.
        if (matrix.mapRect(rectF)) {
            Rect rect = new Rect();
            rectF.round(rect);
            return rect;
        }
        return null;
    }

    /**
     * Unlike the rectangle conversion, coordinates are truncated toward zero by the int cast
     * rather than rounded.
     */
    Point convertPointToViewCoordinates(Point point) {
        if (point != null) {
            Matrix matrix = getRotatedBufferToPreviewTransformMatrix();
            if (matrix == null) return null;
            float[] pts = new float[]{point.x, point.y};
            matrix.mapPoints(pts);
            return new Point((int) pts[0], (int) pts[1]);
        }
        return null;
    }

    /**
     * Draws the quadrilaterals, each with its text, on the given layer.
     */
    void drawCvrResult(Quadrilateral[] quads, int layerId, String[] texts) {
        // The shared registry is created lazily on first use.
        if (CvrResultRegistry.instance == null) {
            CvrResultRegistry.instance = new CvrResultRegistry();
        }
        CvrResultRegistry registry = CvrResultRegistry.instance;
        Pair<Integer, CvrResultItem[]> pair;
        if (quads != null && quads.length != 0) {
            // Pairs quads and texts by index and stops at the shorter array, e.g. 3 quads with 2
            // texts give 2 items; null texts keep every quad with empty text.
            int count = Math.min(quads.length, texts == null ? quads.length : texts.length);
            CvrResultItem[] items = new CvrResultItem[count];
            for (int i = 0; i < count; i++) {
                items[i] = new CvrResultItem(quads[i], layerId, texts == null ? "" : texts[i]);
            }
            pair = new Pair<>(layerId, items);
        } else {
            pair = new Pair<>(layerId, null);
        }
        DrawingLayer drawingLayer = getDrawingLayer(pair.first);
        CvrResultItem[] results = pair.second;
        // cancel the pending task of this layer
        Future<?> future = (ScheduledFuture<?>) registry.scheduledTasks.remove(Integer.valueOf(drawingLayer.getId()));
        if (future != null && !future.isDone()) {
            future.cancel(false);
        }
        // Items are drawn only when there are results and the layer is visible; otherwise the
        // layer's items are cleared.
        if (results != null && results.length != 0 && drawingLayer.isVisible()) {
            ArrayList<DrawingItem> list = new ArrayList<>();
            for (CvrResultItem result : results) {
                DrawingItem item = new QuadDrawingItem(result.quad);
                for (Note note : (ArrayList<Note>) result.notes) {
                    item.addNote(note, true);
                }
                list.add(item);
            }
            drawingLayer.setDrawingItems(list);
            return;
        }
        drawingLayer.setDrawingItems(null);
    }

    /**
     * Assigned in the constructor before any method reads it.
     */
    DrawingLayerContainer mLayerContainer;

    /**
     * The shared listener is attached only if the new layer has none, and the log line is written
     * only in that case.
     */
    public DrawingLayer createDrawingLayer() {
        DrawingLayer layer = mLayerContainer.createLayer();
        if (!layer.ifHasListener) {
            layer.setListener(mLayerListener);
            DmLog.d(TAG, "Drawing layer created: " + layer.getId());
        }

        return layer;
    }

    /**
     * The tip layer is left out of both the array size and the fill loop, so the array holds user
     * layers in ascending id order.
     */
    public DrawingLayer[] getAllDrawingLayers() {
        int length = mLayerContainer.layers.size();
        // layer 999 holds the tip message and is not user defined
        if (mLayerContainer.layers.containsKey(DrawingLayer.TIP_LAYER_ID)) {
            length -= 1;
        }
        DrawingLayer[] layers = new DrawingLayer[length];
        int i = 0;
        for (Map.Entry<Integer, DrawingLayer> entry : mLayerContainer.layers.entrySet()) {
            if (entry.getKey() == DrawingLayer.TIP_LAYER_ID) continue;
            layers[i] = entry.getValue();
            i++;
        }

        return layers;
    }

    /**
     * Saves the tip layer and puts it back after clearing, so only user-defined layers are
     * removed.
     */
    public void clearUserDefinedDrawingLayer() {
        DrawingLayer layer = mLayerContainer.layers.get(DrawingLayer.TIP_LAYER_ID);
        mLayerContainer.layers.clear();
        if (layer != null) {
            mLayerContainer.layers.put(DrawingLayer.TIP_LAYER_ID, layer);
        }
        mLayerCanvas.postInvalidate();
        DmLog.d(TAG, "cleared user defined layer.");
    }

    /**
     * The tip layer id is ignored; an unknown id removes nothing but still triggers a redraw.
     */
    public void deleteUserDefinedDrawingLayer(int id) {
        if (id == DrawingLayer.TIP_LAYER_ID) {
            return;
        }
        mLayerContainer.layers.remove(id);
        mLayerCanvas.postInvalidate();
        DmLog.d(TAG, "deleted user defined layer:" + id);
    }

    /**
     * Returns null for the tip id so callers cannot reach the tip layer; other layers get the
     * shared listener if they have none.
     */
    public DrawingLayer getDrawingLayer(int id) {
        if (id == DrawingLayer.TIP_LAYER_ID) {
            return null;
        }
        DrawingLayer layer = mLayerContainer.getLayer(id);
        if (layer != null && !layer.ifHasListener) {
            layer.setListener(mLayerListener);
        }

        return layer;
    }

    /**
     * A null listener detaches touch handling. Otherwise only ACTION_DOWN is checked, and every
     * item hit is reported, not just the topmost one. Returning false leaves the canvas's own
     * touch handling in effect.
     */
    public void setDrawingItemClickListener(DrawingItemClickListener listener) {
        if (listener == null) {
            mLayerCanvas.setOnTouchListener(null);
            return;
        }
        mLayerCanvas.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !mLayerContainer.layers.isEmpty()) {
                // top layers first, last added items first
                for (Map.Entry<Integer, DrawingLayer> entry : mLayerContainer.layers.descendingMap().entrySet()) {
                    DrawingLayer layer = entry.getValue();
                    int size = layer.getDrawingItems().size();
                    if (size > 0 && layer.isVisible()) {
                        // Walks backwards so the most recently added item is checked first.
                        for (int i = size - 1; i >= 0; i--) {
                            DrawingItem item = layer.getDrawingItems().get(i);
                            if (item.isClickWithinArea(event)) {
                                listener.onClick(item);
                            }
                        }
                    }
                }
            }
            return false;
        });
    }

    /**
     * Sets the style of the scanning region mask.
     *
     * @param color The color for the mask.
     * @param alpha The alpha of the mask.
     * @param width The width of region stroke
     */
    public void setScanRegionMaskStyle(int color, int alpha, float width) {
        mScanRegionView.setRegionMaskStyle(color, alpha, width);
    }

    /**
     * Show the scanning region mask or not.
     *
     * @param visible Visible or not
     */
    public void setScanRegionMaskVisible(boolean visible) {
        mScanRegionView.setRegionMaskVisible(visible);
    }

    /**
     * Check the scanning region mask is visible or not.
     */
    public boolean isScanRegionMaskVisible() {
        return mScanRegionView.isRegionMaskVisible();
    }

    /**
     * @param visible Whether the camera toggle button is visible
     */
    public void setCameraToggleButtonVisible(boolean visible) {
        // INVISIBLE hides the button but keeps its space in the layout.
        MainThreadRunner.runOnMain(() -> {
            if (visible) btnCameraSwitch.setVisibility(VISIBLE);
            else btnCameraSwitch.setVisibility(INVISIBLE);
        });
    }

    /**
     * Set the position of the camera toggle button.
     *
     * @param pos The upper-left corner of the button relative to the upper-left corner of the view.
     */
    public void setCameraToggleButton(Point pos) {
        // A null position is ignored; the first call seeds the stored Point, and later calls
        // overwrite its coordinates.
        if (pos == null) return;
        mCameraBtnPositionIsSetManually = true;

        if (mCameraBtnPosition == null) {
            mCameraBtnPosition = new Point(pos);
        }

        onlySetBtnPos(pos, btnCameraSwitch, mCameraBtnPosition);
    }

    /**
     * Set whether the torch button is visible.
     *
     * @param visible Whether the button is visible
     */
    public void setTorchButtonVisible(boolean visible) {
        // The requested visibility is kept apart from the shown one, so a front-facing camera can
        // hide the torch without losing the caller's choice.
        if (visible) {
            btnTorchDesiredVisibility = VISIBLE;
        } else {
            btnTorchDesiredVisibility = INVISIBLE;
        }

        // With a front-facing camera the torch button is always hidden, whatever was requested.
        MainThreadRunner.runOnMain(() -> btnTorch.setVisibility(isCameraFacingFront ? INVISIBLE : btnTorchDesiredVisibility));
    }

    /**
     * Set the position of the torch button.
     *
     * @param pos The upper-left corner of the button relative to the upper-left corner of the view.
     */
    public void setTorchButton(Point pos) {
        // Replaces the stored position with a copy of pos, then clamps it with the same rule as
        // onlySetBtnPos. Before the view is measured the position is only stored, and onLayout
        // clamps and applies it.
        if (pos != null) {
            mTorchPositionIsSetManually = true;
            mTorchPosition = new Point(pos);
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            Range<Integer> xRange = (getWidth() - btnTorch.getWidth()) > 0 ? new Range<>(0, getWidth() - btnTorch.getWidth()) : new Range<>(getWidth() - btnTorch.getWidth(), 0);
            Range<Integer> yRange = (getHeight() - btnTorch.getHeight()) > 0 ? new Range<>(0, getHeight() - btnTorch.getHeight()) : new Range<>(getHeight() - btnTorch.getHeight(), 0);

            mTorchPosition.x = xRange.clamp(mTorchPosition.x);
            mTorchPosition.y = yRange.clamp(mTorchPosition.y);
            btnTorch.setX(mTorchPosition.x);
            btnTorch.setY(mTorchPosition.y);
        }
    }

    /**
     * Get if the torch button is visible.
     */
    public boolean getTorchButtonVisible() {
        // Reports the shown visibility, so it returns false for a front-facing camera even after
        // setTorchButtonVisible(true).
        return btnTorch.getVisibility() == VISIBLE;
    }

    /**
     * Get if the camera toggle button is visible.
     */
    public boolean getCameraToggleButtonVisible() {
        return btnCameraSwitch.getVisibility() == VISIBLE;
    }

    View btnTorch;
    /**
     * Default torch images are loaded during construction; setTorchButton replaces them only with
     * non-null drawables.
     */
    Drawable imgTorchOpen = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_flash_on, null);
    Drawable imgTorchClose = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_flash_off, null);

    View btnCameraSwitch;
    /**
     * The torch button starts hidden until setTorchButtonVisible(true) is called.
     */
    int btnTorchDesiredVisibility = INVISIBLE;

    PreviewView mPreviewView;
    /**
     * Whether the torch is set to on.
     */
    boolean isTorchSetToOn = false;
    /**
     * Read when applying torch visibility, where true forces the torch button to INVISIBLE.
     */
    boolean isCameraFacingFront;

    /**
     * Delegates to the scan region box, as does setScanLaserVisible below.
     */
    public boolean isScanLaserVisible() {
        return mScanRegionView.isLaserVisible();
    }

    public void setScanLaserVisible(boolean visible) {
        mScanRegionView.setLaserVisible(visible);
    }
}
