/*
 * Exposes a native list of line segments to Java, so callers can count, read, add, replace and
 * remove entries by index. Every public method casts the inherited cppInstance to the nested proxy
 * and forwards the proxy's mInstance handle to the matching native method, returning its result
 * unchanged. Adding and replacing a segment also flattens an Android Matrix into nine floats
 * before the native call.
 */
package com.talreren.core.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.basic_structures.LineSegment;

public class ShortLinesUnit extends IntermediateResultUnit {

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        public static final int typeId;

        static {
            typeId = 0;
        }

        protected CppProxy(long instance) { super(instance); }

    /**
     * These native methods are private to the nested class, but the outer class can still call
     * them because Java lets an enclosing class reach its nested classes' private members.
     */
    private native int nativeAddShortLine(long instance, LineSegment lineSegment, float[] matrixData);

    private native int nativeGetCount(long instance);

    private native LineSegment nativeGetShortLine(long instance, int index);

    private native LineSegment[] nativeGetShortLines(long instance);

    private native void nativeRemoveAllShortLines(long instance);

    private native int nativeRemoveShortLine(long instance, int index);

    private native int nativeSetShortLine(long instance, int index, LineSegment lineSegment, float[] matrixData);

    }

    private ShortLinesUnit(long instance) {
        super(instance);
    }

    @Override
    protected CppProxy getCppProxy(long instance) {
        // Reading the field initializes the proxy class before the lookup.
        int typeId = CppProxy.typeId;
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, CppProxy.class);
    }

    public int addShortLine(LineSegment lineSegment, Matrix transform) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // Matrix.getValues copies the nine entries in row order. A null transform is replaced by a
        // new Matrix, which is the identity, so native code then receives 1,0,0,0,1,0,0,0,1.
        float[] transformData = new float[9]; if (transform == null) {transform = new Matrix();} transform.getValues(transformData);
        return cppProxy.nativeAddShortLine(cppProxy.mInstance, lineSegment, transformData);
    }

    public int getCount() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetCount(cppProxy.mInstance);
    }

    /**
     * The index goes to the native call with no bounds check in Java, so negative or too-large
     * values are not stopped here.
     */
    public LineSegment getShortLine(int index) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetShortLine(cppProxy.mInstance, index);
    }

    public LineSegment[] getShortLines() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetShortLines(cppProxy.mInstance);
    }

    /**
     * Unlike removeShortLine, this returns nothing, so Java callers get no result from the native
     * call.
     */
    public void removeAllShortLines() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        cppProxy.nativeRemoveAllShortLines(cppProxy.mInstance);
    }

    public int removeShortLine(int index) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeRemoveShortLine(cppProxy.mInstance, index);
    }

    public int setShortLine(int index, LineSegment lineSegment, Matrix transform) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // This flattens the matrix the same way as addShortLine, so a null transform again sends
        // the identity values.
        float[] transformData = new float[9]; if (transform == null) {transform = new Matrix();} transform.getValues(transformData);
        return cppProxy.nativeSetShortLine(cppProxy.mInstance, index, lineSegment, transformData);
    }

}
