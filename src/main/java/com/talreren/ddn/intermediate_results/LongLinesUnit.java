/*
 * Wraps a native, index-addressed list of long line segments reached through a long handle. Every
 * public method casts cppInstance to the nested CppProxy and forwards its mInstance handle to a
 * native method that holds the data. Adding or replacing a line also sends a nine-float transform
 * from an Android Matrix. The changing natives are synchronized on the proxy, while getCount and
 * the getters run without that lock.
 */
package com.talreren.ddn.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.basic_structures.LineSegment;
import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class LongLinesUnit extends IntermediateResultUnit {
    private LongLinesUnit(long instance) {
        super(instance);
    }

    /**
     * Creates the proxy that every method casts cppInstance to; returning any other proxy type
     * would make those casts fail.
     */
    @Override
    protected IntermediateResultUnit.CppProxy getCppProxy(long instance) {
        return CppProxy.forHandle(instance);
    }

    public int addLongLine(LineSegment line, Matrix matrix) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        // A null matrix means the identity transform
        if (matrix == null) {
            matrix = new Matrix();
        }

        float[] values = new float[9];
        matrix.getValues(values);
        return proxy.nativeAddLongLine(proxy.mInstance, line, values);
    }

    public int getCount() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetCount(proxy.mInstance);
    }

    public LineSegment getLongLine(int index) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetLongLine(proxy.mInstance, index);
    }

    public LineSegment[] getLongLines() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetLongLines(proxy.mInstance);
    }

    public void removeAllLongLines() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        proxy.nativeRemoveAllLongLines(proxy.mInstance);
    }

    public int removeLongLine(int index) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeRemoveLongLine(proxy.mInstance, index);
    }

    /**
     * Index handling and the returned int are left to nativeSetLongLine; this method only converts
     * the matrix.
     */
    public int setLongLine(int index, LineSegment line, Matrix matrix) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        // A null matrix means the identity transform
        if (matrix == null) {
            matrix = new Matrix();
        }

        float[] values = new float[9];
        matrix.getValues(values);
        return proxy.nativeSetLongLine(proxy.mInstance, index, line, values);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy {
        protected CppProxy(long instance) {
            super(instance);
        }

        public static CppProxy forHandle(long instance) {
            return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, CppProxy.class);
        }

        private synchronized native int nativeAddLongLine(long instance, LineSegment line, float[] matrixValues);

        /**
         * Not synchronized, so a count can be read while another thread holds the proxy lock for a
         * change.
         */
        private native int nativeGetCount(long instance);

        private native LineSegment nativeGetLongLine(long instance, int index);

        private native LineSegment[] nativeGetLongLines(long instance);

        private synchronized native void nativeRemoveAllLongLines(long instance);

        private synchronized native int nativeRemoveLongLine(long instance, int index);

        private synchronized native int nativeSetLongLine(long instance, int index, LineSegment line, float[] matrixValues);
    }
}
