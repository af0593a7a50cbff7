/*
 * Shows one image in an ImageView and draws layers of DrawingItems over it on an ImageEditorCanvas
 * taken from the inflated layout. The canvas and the layer container share one layers map, so the
 * canvas draws whatever layers the container currently holds. Each layout pass copies the image
 * view's matrix into a shared MatrixTransform and into the canvas, and the layer listener attaches
 * that transform to changed items and redraws on the UI thread. A tip layer shows one text message
 * at a time, and a Timer schedules ImageEditorTipDismissTask for after the configured duration.
 */
package com.talreren.dce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talreren.R;
import com.talreren.core.basic_structures.CoreException;
import com.talreren.core.basic_structures.ImageData;
import com.talreren.transform.MatrixTransform;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

public class ImageEditorView extends FrameLayout {

    /**
     * Where the image lands inside this view, in view pixels. It is recomputed in onLayout.
     */
    private final RectF mImageRectF = new RectF();
    private ImageEditorCanvas mLayerCanvas;
    final DrawingLayerContainer mLayerContainer;
    private final ImageView mImageView;
    /**
     * 原始图片数据。
     */
    private ImageData mOriginalImageData;
    private Bitmap mOriginalImageDataBitmap;
    /**
     * onLayout replaces this object's matrix rather than the object itself, so the object handed
     * to items stays the same one.
     */
    private MatrixTransform mInnerTransform = new MatrixTransform();
    /**
     * 提示图层提示信息自动消失的计时器。
     */
    private Timer mTimer;
    /**
     * 控制只有开启了提示图层才对其进行操作。
     */
    private boolean isTipLayerVisible;
    /**
     * 提示图层的相关配置。
     */
    private TipConfig mTipConfig;

    public ImageEditorView(Context context) {
        this(context, null);
    }

    public ImageEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_editor_view, this);
        mImageView = (ImageView) findViewById(R.id.dce_image_view);
        mLayerCanvas = (ImageEditorCanvas) findViewById(R.id.dce_editor_canvas);
        mLayerContainer = new DrawingLayerContainer();
        // The same map object, not a copy, so the canvas always sees the container's current
        // layers.
        mLayerCanvas.layers = mLayerContainer.layers;
    }

    public void setOriginalImage(Bitmap imageBitmap) {
        // Clearing the ImageData makes getOriginalImage fall back to converting this bitmap.
        mOriginalImageData = null;
        mOriginalImageDataBitmap = imageBitmap;
        mImageView.setImageBitmap(imageBitmap);
    }

    private void autoDismissTip(long millisecond) {
        // Cancelling the old timer first means only the latest tip's dismiss task runs. A
        // cancelled Timer cannot schedule again, so a new one is made.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        ImageEditorTipDismissTask tipDismissTask = new ImageEditorTipDismissTask(this);
        mTimer.schedule(tipDismissTask, millisecond);
    }

    /**
     * Layers call this when their items change, and the work is posted because the canvas must be
     * touched on the UI thread. With clearAll, mLayerCanvas.clearLayer runs first. Each given item
     * then gets the current image transform, and the canvas is redrawn whether or not items were
     * given.
     */
    private final DrawingLayerListener mLayerListener = (items, clearAll, layerId) -> {
        if (mLayerCanvas != null) {
            postChange(() -> {
                if (clearAll) {
                    mLayerCanvas.clearLayer(layerId);
                }
                if (items != null && !items.isEmpty()) {
                    for (DrawingItem item : items) {
                        if (mInnerTransform != null) {
                            item.setTransform(mInnerTransform);
                        }
                    }
                    mLayerCanvas.invalidate();
                } else {
                    mLayerCanvas.invalidate();
                }
            });
        }
    };

    private boolean postChange(Runnable runnable) {
        return post(runnable);
    }

    /**
     * 创建一个绘制图层。如果不需要图层的时候，需要删除相关图层。
     *
     * @return 返回创建后的绘制图层。
     */
    public DrawingLayer createDrawingLayer() {
        DrawingLayer layer = mLayerContainer.createLayer();
        // Only a layer without a listener gets this view's listener, so any listener already set
        // is kept.
        if (!layer.ifHasListener) {
            layer.setListener(mLayerListener);
        }
        return layer;
    }

    /**
     * 获取已经创建的绘制图层。
     *
     * @param id 绘制图层的id。
     * @return 返回指定id的绘制图层，如果绘制图层id不存在则返回null。
     */
    public DrawingLayer getDrawingLayer(int id) {
        DrawingLayer layer = mLayerContainer.getLayer(id);
        if (layer != null && !layer.ifHasListener) {
            layer.setListener(mLayerListener);
        }
        return layer;
    }

    /**
     * 获取当前显示的图像数据。
     *
     * @return 图像数据。
     */
    public ImageData getOriginalImage() {
        // A bitmap set through setOriginalImage(Bitmap) is converted on every call, so each call
        // returns a new ImageData.
        if (mOriginalImageData == null && mOriginalImageDataBitmap != null) {
            return ImageData.fromBitmap(mOriginalImageDataBitmap);
        }
        return mOriginalImageData;
    }

    public DrawingItem getSelectedDrawingItem() {
        return mLayerCanvas.getSelectedItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending tip dismissal so the timer thread does not outlive the view.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Maps the drawable's intrinsic bounds through the image matrix. For example, a 1000x500
        // image scaled by 0.5 and offset by (0,125) gives a rect from (0,125) to (500,375).
        // Without a drawable, the rect keeps its last value.
        Matrix imageViewMatrix = mImageView.getImageMatrix();
        Drawable image = mImageView.getDrawable();
        if (image != null) {
            mImageRectF.set(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            imageViewMatrix.mapRect(mImageRectF);
        }

        // A copy, so later changes to the image view's own matrix do not affect the layers until
        // the next layout.
        Matrix layerMatrix = new Matrix(imageViewMatrix);
        if (mInnerTransform == null) {
            mInnerTransform = new MatrixTransform();
        }
        mInnerTransform.matrix = layerMatrix;
        mLayerCanvas.setTransformMatrix(layerMatrix);
        mLayerCanvas.setImageRect(mImageRectF);
        mLayerCanvas.invalidate();
    }

    public void setDrawingItemClickListener(DrawingItemClickListener listener) {
        if (listener == null) {
            mLayerCanvas.setOnTouchListener(null);
            return;
        }
        mLayerCanvas.setOnTouchListener((v, event) -> {
            // Only a finger lift is checked. Layers are searched from the highest id down and
            // items from last to first, and onClick fires for every hit item, not just the
            // topmost. Returning false leaves the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_UP && !mLayerContainer.layers.isEmpty()) {
                for (Map.Entry<Integer, DrawingLayer> layerEntry : mLayerContainer.layers.descendingMap().entrySet()) {
                    if (layerEntry.getValue().getDrawingItems().size() > 0 && layerEntry.getValue().isVisible()) {
                        for (int i = layerEntry.getValue().getDrawingItems().size() - 1; i >= 0; i--) {
                            DrawingItem drawingItem = layerEntry.getValue().getDrawingItems().get(i);
                            if (drawingItem.isClickWithinArea(event)) {
                                listener.onClick(drawingItem);
                            }
                        }
                    }
                }
            }
            return false;
        });
    }

    public void setOriginalImage(ImageData imageData) {
        mOriginalImageData = imageData;
        try {
            // If conversion throws, the error is printed and not passed to the caller.
            mImageView.setImageBitmap(imageData.toBitmap());
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置提示图层配置
     *
     * @param config 提示图层配置,{@link TipConfig}
     */
    public void setTipConfig(TipConfig config) {
        mTipConfig = config;
    }

    /**
     * 开启或者关闭提示图层
     *
     * @param visible true为开,false为关(默认)
     */
    public void setTipVisible(boolean visible) {
        // The flag gates updateTipMessage, and turning it off also drops the tip layer and its
        // message at once.
        isTipLayerVisible = visible;
        if (!visible) {
            // 999 是提示图层的id
            mLayerContainer.layers.remove(Integer.valueOf(DrawingLayer.TIP_LAYER_ID));
            mLayerCanvas.invalidate();
        } else {
            // 重新开启时补回关闭时删除的提示图层
            mLayerContainer.layers.putIfAbsent(DrawingLayer.TIP_LAYER_ID, new DrawingLayer(DrawingLayer.TIP_LAYER_ID));
        }
    }

    /**
     * 提示图层显示提示信息
     *
     * @param tip 提示信息
     */
    public void updateTipMessage(String tip) {
        // Without a config, or with the tip layer off, the message is dropped.
        if (mTipConfig == null || !isTipLayerVisible) {
            return;
        }
        // Gets layer 999, which setTipVisible(true) puts back after it was removed.
        DrawingLayer tipLayer = mLayerContainer.getLayer(DrawingLayer.TIP_LAYER_ID);
        // Set on every call because the layer restored by setTipVisible is created directly, not
        // through createDrawingLayer, so it did not get this listener.
        tipLayer.setListener(mLayerListener);
        DrawingItem tipItem = new TextDrawingItem(tip, mTipConfig.topLeftPoint, mTipConfig.width, 0);
        tipItem.setCoordinateBase(mTipConfig.coordinateBase);
        ArrayList<DrawingItem> drawingItems = new ArrayList<>();
        drawingItems.add(tipItem);
        // The new list replaces whatever the layer held, so only the latest tip is shown.
        tipLayer.setDrawingItems(drawingItems);
        // Restarts the countdown. With a 3000 ms duration, a message that arrives 1 s after
        // another stays up for 3000 ms from its own arrival.
        autoDismissTip(mTipConfig.duration);
    }
}
