/*
 * Exposes a native list of TextZone entries to Java, so callers can count, fetch one or all, add,
 * replace and remove zones by index. Each public method casts the inherited cppInstance to the
 * nested proxy and calls the matching native method with the proxy's mInstance handle. Adding and
 * replacing a zone first flattens an Android Matrix into nine floats for the native side.
 */
package com.talreren.core.intermediate_results;

import android.graphics.Matrix;

public class TextZonesUnit extends IntermediateResultUnit {

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        public static final int typeId;

        static {
            typeId = 0;
        }

        protected CppProxy(long instance) { super(instance); }

    /**
     * The outer class calls these private natives directly, which Java allows because they belong
     * to its own nested class.
     */
    private native int nativeAddTextZone(long instance, TextZone textZone, float[] matrixData);

    private native int nativeGetCount(long instance);

    private native TextZone nativeGetTextZone(long instance, int index);

    private native TextZone[] nativeGetTextZones(long instance);

    private native void nativeRemoveAllTextZones(long instance);

    private native int nativeRemoveTextZone(long instance, int index);

    private native int nativeSetTextZone(long instance, int index, TextZone textZone, float[] matrixData);

    }

    private TextZonesUnit(long instance) {
        super(instance);
    }

    @Override
    protected CppProxy getCppProxy(long instance) {
        // Reading the field initializes the proxy class before the lookup.
        int typeId = CppProxy.typeId;
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, CppProxy.class);
    }

    public int addTextZone(TextZone textZone, Matrix transform) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // A null transform becomes a new identity Matrix. getValues then fills the nine-element
        // array in row order, giving 1,0,0,0,1,0,0,0,1 in that case.
        float[] transformData = new float[9]; if (transform == null) {transform = new Matrix();} transform.getValues(transformData);
        return cppProxy.nativeAddTextZone(cppProxy.mInstance, textZone, transformData);
    }

    public int getCount() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetCount(cppProxy.mInstance);
    }

    /**
     * There is no range check on index in Java; the value reaches native code unchanged.
     */
    public TextZone getTextZone(int index) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetTextZone(cppProxy.mInstance, index);
    }

    public TextZone[] getTextZones() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetTextZones(cppProxy.mInstance);
    }

    /**
     * This returns no value, whereas removeTextZone returns the native int.
     */
    public void removeAllTextZones() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        cppProxy.nativeRemoveAllTextZones(cppProxy.mInstance);
    }

    public int removeTextZone(int index) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeRemoveTextZone(cppProxy.mInstance, index);
    }

    public int setTextZone(int index, TextZone textZone, Matrix transform) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // This uses the same null-to-identity flattening as addTextZone before the native call.
        float[] transformData = new float[9]; if (transform == null) {transform = new Matrix();} transform.getValues(transformData);
        return cppProxy.nativeSetTextZone(cppProxy.mInstance, index, textZone, transformData);
    }

}
