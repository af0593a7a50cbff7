/*
 * Represents a polygon as an array of Points, with JSON conversion through the default parser
 * proxy. transformByMatrix returns a deep copy whose points have each been mapped through an
 * android Matrix and truncated to integers. The original is left unchanged.
 */
package com.talreren.core.basic_structures;

import android.graphics.Matrix;
import android.graphics.Point;

import com.talreren.core.json.JsonParserProxy;

import java.util.Arrays;

public class Contour {

    public Contour(){
    }
    public Point[] points;

    public static Contour fromJson(String json) {
        JsonParserProxy parserProxy = JsonParserProxy.newDefaultProxy();
        return parserProxy.fromJson(json, Contour.class);
    }

    public String toJson() {
        JsonParserProxy parserProxy = JsonParserProxy.newDefaultProxy();
        return parserProxy.toJson(this);
    }

    @Override
    public String toString() {
        return "Contour{" +
                "points=" + Arrays.toString(points) +
                '}';
    }

    public Contour transformByMatrix(Matrix matrix){
        // Points are mutable, so the copy is made first to keep this contour's own Points
        // untouched.
        Contour result = new Contour(this);
        if(result.points!=null){
            for (Point point: result.points) {
                float[] floats = {point.x, point.y};
                matrix.mapPoints(floats);
                // The int cast truncates toward zero, so a mapped 10.7 becomes 10 and -0.5 becomes
                // 0.
                point.set((int)floats[0], (int)floats[1]);
            }
        }
        return result;
    }

    /**
     * Gives each point its own Point; a null original or null points array leaves points null.
     */
    Contour(Contour original){
        if(original!=null){
            if(original.points!=null){
                points = new Point[original.points.length];
                for (int i=0;i<original.points.length;i++){
                    points[i] = new Point(original.points[i]);
                }
            }
        }
    }
    /**
     * Stores the given array itself, so later changes to it show in this contour.
     */
    public Contour(Point[] points) {
        this.points = points;
    }
}
