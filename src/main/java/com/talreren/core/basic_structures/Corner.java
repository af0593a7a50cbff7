/*
 * Describes a corner by a type, an intersection Point and two LineSegments, with JSON conversion
 * through the default parser proxy. transformByMatrix first deep-copies the corner with the
 * package constructor. It then maps the copied intersection through the matrix, truncating to int,
 * and replaces each segment with the result of LineSegment.transformByMatrix. Null parts stay null
 * throughout.
 */
package com.talreren.core.basic_structures;

import android.graphics.Matrix;
import android.graphics.Point;

import com.talreren.core.json.JsonParserProxy;

public class Corner{

    public Corner(){
    }

    public Corner(int type, Point intersection, LineSegment line1, LineSegment line2) {
        this.type = type;
        this.intersection = intersection;
        this.line1 = line1;
        this.line2 = line2;
    }

    @Override
    public String toString() {
        return "Corner{" +
                "type=" + type +
                ", intersection=" + intersection +
                ", line1=" + line1 +
                ", line2=" + line2 +
                '}';
    }

    public int type;
    public Point intersection;
    public LineSegment line1;
    public LineSegment line2;

    public static Corner fromJson(String json) {
        JsonParserProxy parserProxy = JsonParserProxy.newDefaultProxy();
        return parserProxy.fromJson(json, Corner.class);
    }

    public String toJson() {
        JsonParserProxy parserProxy = JsonParserProxy.newDefaultProxy();
        return parserProxy.toJson(this);
    }
    public Corner transformByMatrix(Matrix matrix){
        // Working on a copy keeps this corner's mutable Point and segments unchanged.
        Corner result = new Corner(this);
        if(result.intersection!=null){
            float[] floats = {result.intersection.x, result.intersection.y};
            matrix.mapPoints(floats);
            result.intersection.set((int)floats[0], (int)floats[1]);
        }

        // The copied segments are swapped for the transformed ones; a missing segment stays null
        // rather than raising an error.
        result.line1 = (result.line1==null)?null:result.line1.transformByMatrix(matrix);
        result.line2 = (result.line2==null)?null:result.line2.transformByMatrix(matrix);


        return result;
    }

    /**
     * type is copied, and the intersection and each segment get new objects, so later changes to
     * the copy never reach the original; a null original yields type 0 and all null parts.
     */
    Corner(Corner original){
        if(original!=null){
            type = original.type;
            if(original.intersection!=null){
                intersection = new Point(original.intersection);
            }
            if(original.line1!=null){
                line1 = new LineSegment(original.line1);
            }
            if(original.line2!=null){
                line2 = new LineSegment(original.line2);
            }
        }
    }


}
