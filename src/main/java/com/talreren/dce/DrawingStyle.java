package com.talreren.dce;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.talreren.R;
import com.talreren.internal.ContextProvider;

/**
 * Builder of the style for drawing items.
 */
public class DrawingStyle {
    private final int id;

    private final Paint paintFill;
    private final Paint paintStroke;
    private final Paint paintText;

    private int strokeColor;
    private int fillColor;
    private int textColor;
    private float strokeWidth;
    private float fontSize;
    private String fontFamily;

    private Typeface typeface;

    public DrawingStyle(int inDrawingStyleId, int inStrokeColor, float inStrokeWidth, int inFillColor,
            int inTextColor) {
        // ContextProvider.applicationContext must already be set before any style is built.
        Resources resources = ContextProvider.applicationContext.getResources();

        this.id = inDrawingStyleId;
        this.strokeColor = inStrokeColor;
        this.fillColor = inFillColor;
        this.textColor = inTextColor;
        this.strokeWidth = inStrokeWidth;

        // The initial font size comes from a resource dimension, not from a constructor argument.
        this.fontSize = resources.getDimension(R.dimen.default_font_size);

        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(inFillColor);
        paintFill.setAntiAlias(true);

        paintStroke = new Paint();
        paintStroke.setStyle(Paint.Style.STROKE);
        // The constructor multiplies the stroke width by the base unit dimension. For example, 2
        // with a base unit of 3 px gives a 6 px stroke.
        paintStroke.setStrokeWidth(inStrokeWidth * resources.getDimension(R.dimen.base_unit_dp));
        paintStroke.setColor(inStrokeColor);
        paintStroke.setAntiAlias(true);

        paintText = new Paint();
        paintText.setColor(inTextColor);
        paintText.setTextSize(fontSize);
        paintText.setAntiAlias(true);

        // fontFamily is still null at this point, so the text paint starts with a null typeface,
        // which means the platform default.
        if (fontFamily != null) {
            typeface = Typeface.create(fontFamily, Typeface.NORMAL);
        }
        paintText.setTypeface(typeface);
    }

    /**
     * Gets the fill color of the drawing style.
     *
     * @return the fill color.
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Gets the font family of the drawing style.
     *
     * @return the family name of the font.
     */
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * Gets the font size of the drawing style.
     *
     * @return the font size.
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Gets the style ID of the drawing style.
     *
     * @return the style ID
     */
    public int getId() {
        return id;
    }

    /**
     * The same Paint objects are handed to the canvas each time. The setters change them in place,
     * so new values appear on the next draw.
     */
    Paint getPaintFill() {
        return paintFill;
    }

    Paint getPaintStroke() {
        return paintStroke;
    }

    Paint getPaintText() {
        return paintText;
    }

    /**
     * Gets the stroke color of the drawing style.
     * @return the stroke color.
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Gets the stroke width of the drawing style.
     *
     * @return the stroke width.
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Gets the text color of the drawing style.
     *
     * @return the text color.
     */
    public int getTextColor() {
        return textColor;
    }

    Typeface getTypeface() {
        return typeface;
    }

    /**
     * Sets the fill color of the drawing style.
     */
    public void setFillColor(int color) {
        paintFill.setColor(color);
        fillColor = color;
    }

    /**
     * Sets the font family of the drawing style.
     *
     * @param family
     *        the family of the font.
     */
    public void setFontFamily(String family) {
        if (family != null) {
            typeface = Typeface.create(family, Typeface.NORMAL);
        }
        paintText.setTypeface(typeface);
        fontFamily = family;
    }

    /**
     * Sets the font size of the drawing style.
     *
     * @param size
     *        the font size.
     */
    public void setFontSize(float size) {
        paintText.setTextSize(size);
        fontSize = size;
    }

    /**
     * Sets the stroke color of the drawing style.
     */
    public void setStrokeColor(int color) {
        paintStroke.setColor(color);
        strokeColor = color;
    }

    /**
     * Sets the stroke width of the drawing style.
     */
    public void setStrokeWidth(float width) {
        paintStroke.setStrokeWidth(width * ContextProvider.applicationContext.getResources().getDimension(R.dimen.base_unit_dp));
        strokeWidth = width;
    }

    /**
     * Sets the color of the drawing style text.
     */
    public void setTextColor(int color) {
        paintText.setColor(color);
        textColor = color;
    }
}
