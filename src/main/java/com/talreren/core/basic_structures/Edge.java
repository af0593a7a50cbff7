/*
 * Describes an edge by its start and end Corners, with JSON conversion through the default parser
 * proxy. transformByMatrix copies the edge and then hands each non-null corner to
 * Corner.transformByMatrix, which maps its intersection and both segments. The original edge is
 * not changed.
 */
package com.talreren.core.basic_structures;

import android.graphics.Matrix;

import com.talreren.core.json.JsonParserProxy;

public class Edge{

    public Corner startCorner;
    public Corner endCorner;

    public Edge(){

    }

    public Edge(Corner startCorner, Corner endCorner) {
        this.startCorner = startCorner;
        this.endCorner = endCorner;
    }

    @Override
    public String toString() {
        return "Edge{" +
                "startCorner=" + startCorner +
                ", endCorner=" + endCorner +
                '}';
    }

    public static Edge fromJson(String json) {
        JsonParserProxy parserProxy = JsonParserProxy.newDefaultProxy();
        return parserProxy.fromJson(json, Edge.class);
    }

    public String toJson() {
        JsonParserProxy parserProxy = JsonParserProxy.newDefaultProxy();
        return parserProxy.toJson(this);
    }

    public Edge transformByMatrix(Matrix matrix){
        // The copy ensures the returned edge never shares Corner objects with this one; each
        // corner is then replaced by its transformed version.
        Edge result = new Edge(this);
        result.startCorner = result.startCorner==null?null:result.startCorner.transformByMatrix(matrix);
        result.endCorner = result.endCorner==null?null:result.endCorner.transformByMatrix(matrix);

        return result;
    }
    /**
     * Gives each corner its own deep copy through Corner's copy constructor; null corners or a
     * null original leave the fields null.
     */
    Edge(Edge original){
        if(original!=null){
            if(original.startCorner!=null){
                startCorner = new Corner(original.startCorner);
            }
            if(original.endCorner!=null){
                endCorner = new Corner(original.endCorner);
            }
        }
    }
}
