package com.talreren.core.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.basic_structures.Contour;
import com.talreren.core.basic_structures.Vector4;

/**
 * @brief This interface describes the intermediate result unit for contours．
 *
 */
public class ContoursUnit extends IntermediateResultUnit {

    /**
     * Private because instances only wrap a native handle that already exists.
     */
    private ContoursUnit(long nativeInstance) {
        super(nativeInstance);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        protected CppProxy(long nativeInstance) {
            super(nativeInstance);
        }

        private native int nativeGetCount(long mInstance);

        private native Contour[] nativeGetContours(long mInstance);

        private native Vector4[] nativeGetHierarchies(long mInstance);

        private native int nativeSetContours(long mInstance, Contour[] contours, Vector4[] hierarchies, float[] matrixValues);

        public static final int defaultValue = 0;
    }

    /**
     * Package-private, unlike getCount in the other units; callers outside the package use
     * getContours().length.
     */
    int getCount() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetCount(cppProxy.mInstance);
    }

    /**
     * To get the preserved contours.
     * @return An array of contours.
     */
    public Contour[] getContours() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetContours(cppProxy.mInstance);
    }

    /**
     * To get the preserved hierarchical relations of the contours.
     * @return An array of indices describing the contours hierarchical relations.
     */
    public Vector4[] getHierarchies() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetHierarchies(cppProxy.mInstance);
    }

    /**
     * To set the contours and their corresponding hierarchical relations along with the coordinate information.
     * @param contours The contours as an array.
     * @param hierarchies The hierarchical relations of the array of contours as an array.
     * @param matrix The coordinate adjustment matrix for adjusting the contours to match the origin coordinates.
     * @return 0: Success, others: Error codes.If the failure information is not regular, please consult technical support.
     */
    public int setContours(Contour[] contours, Vector4[] hierarchies, Matrix matrix) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // A null matrix becomes the identity, so the contours are passed through without
        // coordinate adjustment.
        if (matrix == null) matrix = new Matrix();
        // Matrix.getValues fills nine floats in row-major order; the native side expects exactly
        // this 3x3 layout, identity being 1,0,0,0,1,0,0,0,1.
        float[] values = new float[9];
        matrix.getValues(values);
        return cppProxy.nativeSetContours(cppProxy.mInstance, contours, hierarchies, values);
    }

    @Override
    protected CppProxy getCppProxy(long nativeInstance) {
        // Shares the cached proxy for this handle, so the native unit is retained only once.
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(nativeInstance, CppProxy.class);
    }
}
