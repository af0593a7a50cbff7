package com.talreren.core.intermediate_results;

import android.graphics.Matrix;

/**
 * @brief To contain the details of the predetected regions.
 *
 */
public class PredetectedRegionsUnit extends IntermediateResultUnit {

    /**
     * Private because instances only wrap a native handle that already exists.
     */
    private PredetectedRegionsUnit(long nativeInstance) {
        super(nativeInstance);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        protected CppProxy(long nativeInstance) {
            super(nativeInstance);
        }

        private native PredetectedRegionElement[] nativeGetPredetectedRegions(long mInstance);

        private native PredetectedRegionElement nativeGetPredetectedRegion(long mInstance, int index);

        private native int nativeAddPredetectedRegion(long mInstance, PredetectedRegionElement elem, float[] matrixValues);

        private native int nativeSetPredetectedRegion(long mInstance, int index, PredetectedRegionElement elem, float[] matrixValues);

        private native int nativeGetCount(long mInstance);

        private native int nativeRemovePredetectedRegion(long mInstance, int index);

        private native void nativeRemoveAllPredetectedRegions(long mInstance);

        public static final int defaultValue = 0;
    }

    /**
     * To get the preserved predetected regions.
     * @return An array of predetected regions.
     */
    public PredetectedRegionElement[] getPredetectedRegions() {
        // Safe cast: getCppProxy always asks the shared cache for this class's CppProxy.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetPredetectedRegions(cppProxy.mInstance);
    }

    /**
     * To get a predetected region stored in this result unit.
     * @param index The index of the predetected region to get, valid value: [0,count-1]
     * @return a predetected region.
     */
    public PredetectedRegionElement getPredetectedRegion(int index) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // Valid indexes run from 0 to getCount()-1; with 2 regions, only 0 and 1 are valid.
        return cppProxy.nativeGetPredetectedRegion(cppProxy.mInstance, index);
    }

    /**
     * To add a new predetected region to this result unit.
     * @param element The new predetected region.
     * @param matrix The coordinate adjustment matrix paired with a predetected region.
     * @return 0: Success, others: Error codes.
     */
    public int addPredetectedRegion(PredetectedRegionElement element, Matrix matrix) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // A null matrix becomes the identity, so the region is stored without coordinate
        // adjustment.
        if (matrix == null) matrix = new Matrix();
        // Nine floats in row-major order, the full 3x3 layout the native side reads.
        float[] values = new float[9];
        matrix.getValues(values);
        return cppProxy.nativeAddPredetectedRegion(cppProxy.mInstance, element, values);
    }

    /**
     * To set/modify a predetected region stored in this result unit.
     * @param index The index of the predetected region to set.
     * @param element The new predetected region.
     * @param matrix  The coordinate adjustment matrix paired with a predetected region.
     * @return 0: Success, others: Error codes.If the failure information is not regular, please consult technical support.
     */
    public int setPredetectedRegion(int index, PredetectedRegionElement element, Matrix matrix) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // Null means the identity, just as in addPredetectedRegion.
        if (matrix == null) matrix = new Matrix();
        float[] values = new float[9];
        matrix.getValues(values);
        return cppProxy.nativeSetPredetectedRegion(cppProxy.mInstance, index, element, values);
    }

    /**
     * To get the number of predetected regions stored by this result unit.
     * @return The number of predetected regions.
     */
    public int getCount() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetCount(cppProxy.mInstance);
    }

    /**
     * To remove a predetected region from this result unit.
     * @param index The index of the predetected region to remove, valid value: [0,count-1]
     * @return 0: Success, others: Error codes.If the failure information is not regular, please consult technical support.
     */
    public int removePredetectedRegion(int index) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // Removing shifts later regions down, so indexes read before the call can go stale.
        return cppProxy.nativeRemovePredetectedRegion(cppProxy.mInstance, index);
    }

    /**
     * To remove all the predetected regions from this result unit.
     */
    public void removeAllPredetectedRegions() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        // Afterwards getCount returns 0.
        cppProxy.nativeRemoveAllPredetectedRegions(cppProxy.mInstance);
    }

    @Override
    protected CppProxy getCppProxy(long nativeInstance) {
        // One proxy per native handle, so that handle is retained once no matter how many wrappers
        // exist.
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(nativeInstance, CppProxy.class);
    }
}
