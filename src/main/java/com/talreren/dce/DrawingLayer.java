package com.talreren.dce;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class indicating information about the container which displays some special
 * drawings and items.
 */
public class DrawingLayer {
    /**
     * A copy-on-write list lets the canvas copy and draw the items while other threads add or
     * clear them.
     */
    private final CopyOnWriteArrayList<DrawingItem> mDrawingItemList = new CopyOnWriteArrayList();
    private final int mLayerId;
    private DrawingLayerListener mListener;
    private final int[][] mStyleIds;
    private boolean mIsVisible;
    boolean ifHasListener;

    /**
     * Layer IDs at or above 100 count as user-defined, and items placed on them are flagged
     * accordingly.
     */
    static final int USER_DEFINED_LAYER_BASE_ID = 100;
    static int USER_ID = 100;

    /**
     * Layer ID for DDN results.
     */
    public static final int DDN_LAYER_ID = 1;

    /**
     * Layer ID for barcode results.
     */
    public static final int DBR_LAYER_ID = 2;

    /**
     * Layer ID for DLR results.
     */
    public static final int DLR_LAYER_ID = 3;

    /**
     * Layer ID for tips.
     */
    public static final int TIP_LAYER_ID = 999;

    /**
     * The constructor.
     *
     * @param layerId Layer ID.
     */
    public DrawingLayer(int layerId) {
        // The table is indexed by state ordinal, then media type ordinal. getDefaultStyleId
        // converts raw state and type values to ordinals before reading it.
        mStyleIds = new int[RealEnumDrawingItemState.getCount()][RealEnumDrawingItemMediaType.getCount()];
        mIsVisible = true;

        mLayerId = layerId;
        // Default style IDs per state: state 1 uses the first value, state 2 the second.
        for (int i = 0; i < RealEnumDrawingItemMediaType.getCount(); ++i) {
            // Built-in layers 1, 2 and 3 get their own style pairs. Every other ID, including 999
            // and user IDs, gets 4 and 8.
            switch (layerId) {
            case DDN_LAYER_ID:
                mStyleIds[RealEnumDrawingItemState.getOrdinal(1)][i] = DrawingStyleManager.STYLE_BLUE_STROKE;
                mStyleIds[RealEnumDrawingItemState.getOrdinal(2)][i] = DrawingStyleManager.STYLE_BLUE_STROKE_FILL;
                break;

            case DBR_LAYER_ID:
                mStyleIds[RealEnumDrawingItemState.getOrdinal(1)][i] = DrawingStyleManager.STYLE_ORANGE_STROKE;
                mStyleIds[RealEnumDrawingItemState.getOrdinal(2)][i] = DrawingStyleManager.STYLE_ORANGE_STROKE_FILL;
                break;

            case DLR_LAYER_ID:
                mStyleIds[RealEnumDrawingItemState.getOrdinal(1)][i] = DrawingStyleManager.STYLE_GREEN_STROKE;
                mStyleIds[RealEnumDrawingItemState.getOrdinal(2)][i] = DrawingStyleManager.STYLE_GREEN_STROKE_FILL;
                break;

            default:
                mStyleIds[RealEnumDrawingItemState.getOrdinal(1)][i] = DrawingStyleManager.STYLE_YELLOW_STROKE;
                mStyleIds[RealEnumDrawingItemState.getOrdinal(2)][i] = DrawingStyleManager.STYLE_YELLOW_STROKE_FILL;
            }
        }
    }

    /**
     * Add a list of drawing items to this layer.
     *
     * @param itemList the list of drawing items to add.
     */
    public void addDrawingItems(List<DrawingItem> itemList) {
        if (itemList != null) {
            for (DrawingItem item : itemList) {
                try {
                    // Items are stored as clones, so later calls to setLayerId on them leave the
                    // caller's objects alone. The clone is shallow, so notes stay shared with the
                    // caller's items.
                    DrawingItem cloned = item.clone();
                    cloned.setOnUserDefinedLayer(mLayerId >= USER_DEFINED_LAYER_BASE_ID);
                    cloned.setLayerId(mLayerId);
                    mDrawingItemList.add(cloned);
                } catch (CloneNotSupportedException e) {
                    // An item that cannot be cloned is skipped, and the rest are still added.
                    e.printStackTrace();
                }
            }

            if (mListener != null) {
                // Adding passes false to the listener. Clear, set, visibility and masked-style
                // changes pass true.
                mListener.onDrawingItemsChanged(mDrawingItemList, false, mLayerId);
            }
        }
    }

    /**
     * Clear all drawing items.
     */
    public void clearDrawingItems() {
        mDrawingItemList.clear();

        if (mListener != null) {
            mListener.onDrawingItemsChanged(mDrawingItemList, true, mLayerId);
        }
    }

    int getDefaultStyleId(int state, int mediaType) {
        return mStyleIds[RealEnumDrawingItemState.getOrdinal(state)][RealEnumDrawingItemMediaType.getOrdinal(mediaType)];
    }

    /**
     * Get all drawing items in this layer.
     *
     * @return a list of drawing items.
     */
    public List<DrawingItem> getDrawingItems() {
        return new ArrayList<DrawingItem>(mDrawingItemList);
    }

    /**
     * Get the ID of this layer.
     *
     * @return layer ID.
     */
    public int getId() {
        return mLayerId;
    }

    /**
     * Whether this layer is visible or not.
     *
     * @return {@code true} if this layer is visible, otherwise return {@code false}.
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    void resetItemsDrawingArea() {
        if (mListener != null) {
            mListener.onDrawingItemsChanged(mDrawingItemList, true, mLayerId);
        }
    }

    /**
     * Set the default style for all drawing item media types.
     *
     * @param defaultStyleId The drawing style ID
     */
    public void setDefaultStyle(int defaultStyleId) {
        for (int i = 0; i < RealEnumDrawingItemMediaType.getCount(); ++i) {
            // Only the state-1 row is changed here. State-2 defaults keep their values.
            mStyleIds[RealEnumDrawingItemState.getOrdinal(1)][i] = defaultStyleId;
        }

        if (mListener != null) {
            mListener.onDrawingItemsChanged(mDrawingItemList, false, mLayerId);
        }
    }

    /**
     * Sets multiple drawing items.
     *
     * @param itemList a list of drawing items to set.
     */
    public void setDrawingItems(List<DrawingItem> itemList) {
        // The old items are cleared first, so a null list leaves the layer empty and still
        // notifies the listener.
        mDrawingItemList.clear();
        if (itemList == null) {
            if (mListener != null) {
                mListener.onDrawingItemsChanged(mDrawingItemList, true, mLayerId);
            }
            return;
        }

        for (DrawingItem item : itemList) {
            try {
                DrawingItem cloned = item.clone();
                cloned.setOnUserDefinedLayer(mLayerId >= USER_DEFINED_LAYER_BASE_ID);
                cloned.setLayerId(mLayerId);
                mDrawingItemList.add(cloned);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        if (mListener != null) {
            mListener.onDrawingItemsChanged(mDrawingItemList, true, mLayerId);
        }
    }

    void setListener(DrawingLayerListener listener) {
        mListener = listener;
        ifHasListener = true;
    }

    /**
     * Set the visibility of this layer.
     *
     * @param isVisible true means visible; false invisible.
     */
    public void setVisible(boolean isVisible) {
        mIsVisible = isVisible;

        if (mListener != null) {
            mListener.onDrawingItemsChanged(mDrawingItemList, true, mLayerId);
        }
    }

    /**
     * Sets the default style of drawing items in this layer with the given style of
     * {@code itemStates} and {@code mediaTypes}.
     *
     * @param styleId
     *        The style ID of you design.
     * @param itemStates
     *        The state flags of the drawing items.
     * @param mediaTypes
     *        The media type flags of the drawing items.
     */
    public void setDefaultStyle(int styleId, int itemStates, int mediaTypes) {
        for (RealEnumDrawingItemState state : RealEnumDrawingItemState.values()) {
            // itemStates and mediaTypes are bit masks. Every matching state and type pair gets
            // styleId, and a zero mask changes nothing.
            if ((state.value & itemStates) == 0) {
                continue;
            }

            for (RealEnumDrawingItemMediaType mediaType : RealEnumDrawingItemMediaType.values()) {
                if ((mediaType.value & mediaTypes) == 0) {
                    continue;
                }

                mStyleIds[state.ordinal()][mediaType.ordinal()] = styleId;
            }
        }

        if (mListener != null) {
            mListener.onDrawingItemsChanged(mDrawingItemList, true, mLayerId);
        }
    }
}
