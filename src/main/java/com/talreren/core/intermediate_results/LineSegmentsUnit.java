package com.talreren.core.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.basic_structures.LineSegment;

/**
 * @brief This interface describes the intermediate result unit for line segments.
 */
public class LineSegmentsUnit extends IntermediateResultUnit {

    /**
     * Never read; all data comes from native calls.
     */
    private LineSegment[] lineSegments;

    /**
     * Private because instances only wrap a native handle that already exists.
     */
    private LineSegmentsUnit(long nativeInstance) {
        super(nativeInstance);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy{

        protected CppProxy(long nativeInstance) {
            super(nativeInstance);
        }

        private native int nativeGetCount(long mInstance);

        private native LineSegment[] nativeGetLineSegments(long mInstance);

        private native LineSegment nativeGetLineSegment(long mInstance, int lineSegmentIndex);

        private native int nativeAddLineSegment(long mInstance, LineSegment lineSegment, float[] matrixValues);

        private native int nativeSetLineSegment(long mInstance, int lineSegmentIndex, LineSegment lineSegment, float[] matrixValues);

        private native int nativeRemoveLineSegment(long mInstance, int lineSegmentIndex);

        private native void nativeRemoveAllLineSegments(long mInstance);

        public static final int defaultValue = 0;
    }

    /**
     * To get the preserved line segments.
     * @return An array of line segments.
     */
    public LineSegment[] getLineSegments() {
        // Safe cast: getCppProxy always asks the shared cache for this class's CppProxy.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetLineSegments(cppProxy.mInstance);
    }

    /**
     * To get a line segment stored in this unit.
     * @param index The index of the line segment to retrieve, valid value: [0,count-1]
     * @return A line segment.
     */
    public LineSegment getLineSegment(int index) {
        // Valid indexes run from 0 to getCount()-1, so with 3 segments 0 to 2 are valid.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetLineSegment(cppProxy.mInstance, index);
    }

    /**
     * To add a new line segment to this result unit.
     * @param lineSegment The new line segment.
     * @param matrix The coordinate adjustment matrix paired with a line segment.
     * @return 0: Success, others: Error codes.
     */
    public int addLineSegment(LineSegment lineSegment, Matrix matrix) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // A null matrix becomes the identity, so the segment is stored without coordinate
        // adjustment.
        if (matrix == null) matrix = new Matrix();
        // Nine floats in row-major order, the full 3x3 layout the native side reads.
        float[] values = new float[9];
        matrix.getValues(values);
        return cppProxy.nativeAddLineSegment(cppProxy.mInstance, lineSegment, values);
    }

    /**
     * To set/modify a line segment stored in this result unit.
     * @param index The index of the line segment to set.
     * @param lineSegment The new line segment.
     * @param matrix The coordinate adjustment matrix paired with a line segment.
     * @return 0: Success, others: Error codes.If the failure information is not regular, please consult technical support.
     */
    public int setLineSegment(int index, LineSegment lineSegment, Matrix matrix) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // Null means the identity, just as in addLineSegment.
        if (matrix == null) matrix = new Matrix();
        float[] values = new float[9];
        matrix.getValues(values);
        return cppProxy.nativeSetLineSegment(cppProxy.mInstance, index, lineSegment, values);
    }

    /**
     * To get the number of line segments stored by this result unit.
     * @return The number of line segments.
     */
    public int getCount() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetCount(cppProxy.mInstance);
    }

    /**
     * To remove a line segment from this result unit.
     * @param index The index of the line segment to remove, valid value: [0,count-1]
     * @return 0: Success, others: Error codes.If the failure information is not regular, please consult technical support.
     */
    public int removeLineSegment(int index) {
        // Removing shifts later segments down, so indexes read before the call can go stale.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeRemoveLineSegment(cppProxy.mInstance, index);
    }

    /**
     * To remove all the line segments from this result unit.
     */
    public void removeAllLineSegments() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // Afterwards getCount returns 0.
        cppProxy.nativeRemoveAllLineSegments(cppProxy.mInstance);
    }


    @Override
    protected CppProxy getCppProxy(long nativeInstance) {
        // One proxy per native handle, so that handle is retained once no matter how many wrappers
        // exist.
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(nativeInstance, CppProxy.class);
    }
}
