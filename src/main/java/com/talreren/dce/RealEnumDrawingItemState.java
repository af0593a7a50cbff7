package com.talreren.dce;

/**
 * Represents the state of a DrawingItem object.
 */
public enum RealEnumDrawingItemState {
    /**
     * The default state of a DrawingItem object.
     */
    DIS_DEFAULT(1),
    /**
     * The selected state of a DrawingItem object.
     */
    DIS_SELECTED(2),
    ;

    final int value;

    RealEnumDrawingItemState(int value) {
        this.value = value;
    }

    /**
     * @hide
     */
    public static RealEnumDrawingItemState fromValue(final int value) {
        for (final RealEnumDrawingItemState t : RealEnumDrawingItemState.values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }

    static int getOrdinal(int value) {
        // Throws NullPointerException when the value matches no constant.
        return fromValue(value).ordinal();
    }

    static int getCount() {
        return ENUM_COUNT;
    }

    /**
     * The default state of a drawing item.
     */
    public static final RealEnumDrawingItemState DEFAULT = DIS_DEFAULT;

    /**
     * This count must be kept equal to the number of constants.
     */
    private static final int ENUM_COUNT = 2;
}
