/*
 * Wraps a native collection of detected quadrilaterals held behind a long handle, with add, read,
 * replace and remove operations addressed by index. Every public method casts cppInstance to the
 * nested CppProxy and passes its mInstance handle to a matching native method, so the data lives
 * on the native side. Add and set turn an Android Matrix into a nine-float array before the call.
 * The native methods that change the collection are synchronized on the proxy, while the count and
 * read methods do not take that lock.
 */
package com.talreren.ddn.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class DetectedQuadsUnit extends IntermediateResultUnit {
    /**
     * Private, so a unit can only be built around an existing native handle by code that can reach
     * this constructor.
     */
    private DetectedQuadsUnit(long instance) {
        super(instance);
    }

    /**
     * Supplies the proxy for the handle; the casts in every method below depend on it being this
     * class's CppProxy.
     */
    @Override
    protected IntermediateResultUnit.CppProxy getCppProxy(long instance) {
        return CppProxy.forHandle(instance);
    }

    public int addDetectedQuad(DetectedQuadElement quad, Matrix matrix) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        // A null matrix means the identity transform
        if (matrix == null) {
            matrix = new Matrix();
        }

        // Matrix.getValues fills exactly nine floats row by row, so the identity matrix gives
        // 1,0,0,0,1,0,0,0,1.
        float[] values = new float[9];
        matrix.getValues(values);
        return proxy.nativeAddDetectedQuad(proxy.mInstance, quad, values);
    }

    public int getCount() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetCount(proxy.mInstance);
    }

    public DetectedQuadElement getDetectedQuad(int index) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetDetectedQuad(proxy.mInstance, index);
    }

    public DetectedQuadElement[] getDetectedQuads() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetDetectedQuads(proxy.mInstance);
    }

    public void removeAllDetectedQuads() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        proxy.nativeRemoveAllDetectedQuads(proxy.mInstance);
    }

    public int removeDetectedQuad(int index) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeRemoveDetectedQuad(proxy.mInstance, index);
    }

    public int setDetectedQuad(int index, DetectedQuadElement quad, Matrix matrix) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        // A null matrix means the identity transform
        if (matrix == null) {
            matrix = new Matrix();
        }

        float[] values = new float[9];
        matrix.getValues(values);
        return proxy.nativeSetDetectedQuad(proxy.mInstance, index, quad, values);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy {
        protected CppProxy(long instance) {
            super(instance);
        }

        public static CppProxy forHandle(long instance) {
            return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, CppProxy.class);
        }

        /**
         * Declared synchronized, so two changing calls through the same proxy run one after the
         * other.
         */
        private synchronized native int nativeAddDetectedQuad(long instance, DetectedQuadElement quad, float[] matrixValues);

        private native int nativeGetCount(long instance);

        private native DetectedQuadElement nativeGetDetectedQuad(long instance, int index);

        private native DetectedQuadElement[] nativeGetDetectedQuads(long instance);

        private synchronized native void nativeRemoveAllDetectedQuads(long instance);

        private synchronized native int nativeRemoveDetectedQuad(long instance, int index);

        private synchronized native int nativeSetDetectedQuad(long instance, int index, DetectedQuadElement quad, float[] matrixValues);
    }
}
