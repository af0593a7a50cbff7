package com.talreren.dce;

/**
 * Enumerates the types of media that can be drawn with the DrawingItem class
 */
public enum RealEnumDrawingItemMediaType {
    /**
     * The rectangle drawing item media type.
     */
    DIMT_RECTANGLE(1),
    /**
     * The quadrilateral drawing item media type.
     */
    DIMT_QUADRILATERAL(2),
    /**
     * The text drawing item media type.
     */
    DIMT_TEXT(4),
    /**
     * The line drawing item media type.
     */
    DIMT_LINE(8),
    /**
     * The arc text drawing item media type.
     */
    DIMT_ARC_TEXT(16),
    ;

    final int value;

    RealEnumDrawingItemMediaType(int value) {
        this.value = value;
    }

    /**
     * Returns the DrawingItemMediaType object that matches the specified value.
     *
     * @param value The integer value representing the desired DrawingItemMediaType object.
     * @return The DrawingItemMediaType object that matches the specified value, or null if no such object exists.
     */
    public static RealEnumDrawingItemMediaType fromValue(final int value) {
        for (final RealEnumDrawingItemMediaType t : RealEnumDrawingItemMediaType.values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when the value matches no constant.
     */
    static int getOrdinal(int value) {
        return fromValue(value).ordinal();
    }

    static int getCount() {
        return ENUM_COUNT;
    }

    /**
     * This count must be kept equal to the number of constants.
     */
    private static final int ENUM_COUNT = 5;
}
