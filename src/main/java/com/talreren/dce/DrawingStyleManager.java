/*
 * Keeps one process-wide table from style id to DrawingStyle, filled in two ways. Ids 1 to 8 are
 * built the first time they are looked up, from the app's color and dimension resources. Any other
 * entry comes from createDrawingStyle or Builder.build, which take ids from a shared counter that
 * starts at 1024, so user ids never overlap the built-in ones. Both getDrawingStyle and the
 * Builder constructor read resources through ContextProvider.applicationContext, so that field
 * must be set before either is used.
 */
package com.talreren.dce;

import android.content.res.Resources;

import com.talreren.R;
import com.talreren.internal.ContextProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 绘制风格管理者
 */
public class DrawingStyleManager {

    /**
     * Built-in style ids, each built lazily by getDrawingStyle. The four STROKE styles get fill
     * color 0, and the STROKE_FILL styles get a fill color resource. Each pair shares a border
     * color; for example, 1 and 5 both use ddn_style_border.
     */
    public final static int STYLE_BLUE_STROKE = 0x0001;
    public final static int STYLE_GREEN_STROKE = 0x0002;
    public final static int STYLE_ORANGE_STROKE = 0x0003;
    public final static int STYLE_YELLOW_STROKE = 0x0004;
    public final static int STYLE_BLUE_STROKE_FILL = 0x0005;
    public final static int STYLE_GREEN_STROKE_FILL = 0x0006;
    public final static int STYLE_ORANGE_STROKE_FILL = 0x0007;
    public final static int STYLE_YELLOW_STROKE_FILL = 0x0008;

    /**
     * Shared by all threads, and ConcurrentHashMap lets lookups and inserts from different threads
     * run without extra locking. Nothing in this class removes an entry, so an id stays valid for
     * the life of the process.
     */
    private final static Map<Integer, DrawingStyle> mStylesMap = new ConcurrentHashMap<>();

    /**
     * createDrawingStyle and Builder.build both take ids from this counter, so they draw from one
     * sequence. For example, a createDrawingStyle call followed by a build() gets two consecutive
     * ids.
     */
    private static final AtomicInteger USER_START_STYLE_ID = new AtomicInteger(0x0400); // 用户自定义风格的id从 1024 开始。

    /**
     * 创建风格定义。
     *
     * @param strokeColor 轮廓颜色，16进制颜色值，格式为ARGB颜色。
     * @param strokeWidth 线条的宽度，单位为像素。
     * @param fillColor   填充颜色，16进制颜色值，格式为ARGB颜色。
     * @param textColor   文字颜色，16进制颜色值，格式为ARGB颜色。
     * @return 返回定义的风格id。
     */
    public static int createDrawingStyle(int strokeColor, float strokeWidth, int fillColor, int textColor) {
        // The id is taken with an atomic increment, so two threads creating styles at once get
        // different ids.
        int id = USER_START_STYLE_ID.getAndIncrement();
        // This path sets no font size or family, unlike Builder.build.
        DrawingStyle drawingStyle = new DrawingStyle(id, strokeColor, strokeWidth, fillColor, textColor);
        // The style is stored before its id is returned, so a getDrawingStyle call with that id
        // finds it right away.
        mStylesMap.put(id, drawingStyle);
        return drawingStyle.getId();
    }

    /**
     * 根据id获取 DrawingStyle。
     *
     * @param id 风格id。
     * @return {@link DrawingStyle}
     */
    public static DrawingStyle getDrawingStyle(int id) {
        // The table is checked first, and a hit, built-in or user-created, is returned without
        // building a new style.
        DrawingStyle drawingStyle = mStylesMap.get(id);
        Resources res = ContextProvider.applicationContext.getResources();
        if (drawingStyle == null) {
            // A miss outside 1..8 returns null, for example id 9, or an id from the counter that
            // was never handed out. Inside that range the style is created from resources and
            // cached, so later calls get the same object.
            if (id > 0 && id <= 8) {
                switch (id) {
                    case STYLE_BLUE_STROKE:
                        // Stroke-only styles pass 0 as the fill color, which as an ARGB value is
                        // fully transparent.
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.ddn_style_border), res.getDimension(R.dimen.default_stroke_width), 0, res.getColor(R.color.text_color));
                        break;
                    case STYLE_GREEN_STROKE:
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.dbr_style_border), res.getDimension(R.dimen.default_stroke_width), 0, res.getColor(R.color.text_color));
                        break;
                    case STYLE_ORANGE_STROKE:
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.dlr_style_border), res.getDimension(R.dimen.default_stroke_width), 0, res.getColor(R.color.text_color));
                        break;
                    case STYLE_YELLOW_STROKE:
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.user_style_border), res.getDimension(R.dimen.default_stroke_width), 0, res.getColor(R.color.text_color));
                        break;
                    case STYLE_BLUE_STROKE_FILL:
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.ddn_style_border), res.getDimension(R.dimen.default_stroke_width), res.getColor(R.color.ddn_style_fill), res.getColor(R.color.text_color));
                        break;
                    case STYLE_GREEN_STROKE_FILL:
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.dbr_style_border), res.getDimension(R.dimen.default_stroke_width), res.getColor(R.color.dbr_style_fill), res.getColor(R.color.text_color));
                        break;
                    case STYLE_ORANGE_STROKE_FILL:
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.dlr_style_border), res.getDimension(R.dimen.default_stroke_width), res.getColor(R.color.dlr_style_fill), res.getColor(R.color.text_color));
                        break;
                    case STYLE_YELLOW_STROKE_FILL:
                        drawingStyle = new DrawingStyle(id, res.getColor(R.color.user_style_border), res.getDimension(R.dimen.default_stroke_width), res.getColor(R.color.user_style_fill), res.getColor(R.color.text_color));
                        break;
                    default:
                        return drawingStyle;
                }
                mStylesMap.put(id, drawingStyle);
            }
        }
        return drawingStyle;
    }

    /**
     * Collects style values and registers a new style when build() is called. It starts from the
     * same border and fill colors as STYLE_YELLOW_STROKE_FILL, plus the default stroke width and
     * text color. Each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private int strokeColor;
        private float strokeWidth;
        private int fillColor;
        private int textColor;
        private String fontFamily;
        private float fontSize;

        public Builder() {
            Resources res = ContextProvider.applicationContext.getResources();
            strokeColor = res.getColor(R.color.user_style_border);
            strokeWidth = res.getDimension(R.dimen.default_stroke_width);
            fillColor = res.getColor(R.color.user_style_fill);
            textColor = res.getColor(R.color.text_color);
            // fontFamily and fontSize are passed to DrawingStyle by build().
            fontSize = 14;
            fontFamily = "";
        }

        /**
         * 创建绘制风格。
         *
         * @return 绘制风格id。
         */
        public int build() {
            // Each build() call takes a fresh id, so building twice from one Builder registers two
            // separate styles with equal values.
            int id = USER_START_STYLE_ID.getAndIncrement();
            DrawingStyle drawingStyle = new DrawingStyle(id, strokeColor, strokeWidth, fillColor, textColor);
            drawingStyle.setFontSize(fontSize);
            drawingStyle.setFontFamily(fontFamily);
            mStylesMap.put(id, drawingStyle);
            return drawingStyle.getId();
        }

        public Builder setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public Builder setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public Builder setFontSize(float fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }
}
