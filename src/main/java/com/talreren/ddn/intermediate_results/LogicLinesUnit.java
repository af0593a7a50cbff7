/*
 * Wraps a native, index-addressed list of logic line segments behind a long handle. Each public
 * method casts cppInstance to the nested CppProxy and forwards its mInstance handle to a native
 * method, so the Java object keeps no copy of the lines. Adding or replacing a line also passes a
 * nine-float transform taken from an Android Matrix. The natives that change the list are
 * synchronized on the proxy, while getCount and the getters are not.
 */
package com.talreren.ddn.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.basic_structures.LineSegment;
import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class LogicLinesUnit extends IntermediateResultUnit {
    /**
     * Private, and there is no constructor that creates a new native instance, so a unit always
     * wraps a handle supplied from elsewhere.
     */
    private LogicLinesUnit(long instance) {
        super(instance);
    }

    @Override
    protected IntermediateResultUnit.CppProxy getCppProxy(long instance) {
        return CppProxy.forHandle(instance);
    }

    public int addLogicLine(LineSegment line, Matrix matrix) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        // A null matrix means the identity transform
        if (matrix == null) {
            matrix = new Matrix();
        }

        // The native side receives the matrix as a flat array written row by row, so a translation
        // by (10, 20) arrives as 1,0,10,0,1,20,0,0,1.
        float[] values = new float[9];
        matrix.getValues(values);
        return proxy.nativeAddLogicLine(proxy.mInstance, line, values);
    }

    public int getCount() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetCount(proxy.mInstance);
    }

    public LineSegment getLogicLine(int index) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetLogicLine(proxy.mInstance, index);
    }

    /**
     * Fetches the whole list in one native call instead of calling getLogicLine once per index up
     * to getCount.
     */
    public LineSegment[] getLogicLines() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetLogicLines(proxy.mInstance);
    }

    public void removeAllLogicLines() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        proxy.nativeRemoveAllLogicLines(proxy.mInstance);
    }

    public int removeLogicLine(int index) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeRemoveLogicLine(proxy.mInstance, index);
    }

    public int setLogicLine(int index, LineSegment line, Matrix matrix) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        // A null matrix means the identity transform
        if (matrix == null) {
            matrix = new Matrix();
        }

        float[] values = new float[9];
        matrix.getValues(values);
        return proxy.nativeSetLogicLine(proxy.mInstance, index, line, values);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy {
        protected CppProxy(long instance) {
            super(instance);
        }

        public static LogicLinesUnit.CppProxy forHandle(long instance) {
            return (LogicLinesUnit.CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, LogicLinesUnit.CppProxy.class);
        }

        /**
         * Synchronized on the proxy, so concurrent add, set and remove calls through it run one at
         * a time.
         */
        private synchronized native int nativeAddLogicLine(long instance, LineSegment line, float[] matrixValues);

        private native int nativeGetCount(long instance);

        private native LineSegment nativeGetLogicLine(long instance, int index);

        private native LineSegment[] nativeGetLogicLines(long instance);

        private synchronized native void nativeRemoveAllLogicLines(long instance);

        private synchronized native int nativeRemoveLogicLine(long instance, int index);

        private synchronized native int nativeSetLogicLine(long instance, int index, LineSegment line, float[] matrixValues);
    }
}
