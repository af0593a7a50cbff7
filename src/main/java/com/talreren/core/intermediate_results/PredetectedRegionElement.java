package com.talreren.core.intermediate_results;

import com.talreren.core.basic_structures.Quadrilateral;

/**
 * @brief This interface describes the pre-detected region element.
 *
 */
public class PredetectedRegionElement extends RegionObjectElement {

    /**
     * Wraps an existing native handle; used when elements come from native code.
     */
    private PredetectedRegionElement(long nativeInstance) {
        super(nativeInstance);
    }

    public static class CppProxy extends RegionObjectElement.CppProxy {

        protected CppProxy(long nativeInstance) {
            super(nativeInstance);
        }

        private native String nativeGetModeName(long mInstance);

        private native int nativeSetLocation(long mInstance, Quadrilateral quad);

        private native int nativeGetLabelId(long mInstance);

        private native String nativeGetLabelName(long mInstance);

        public static final int defaultValue = 0;
    }

    /**
     * Creates a pre-detected region element.
     */
    public PredetectedRegionElement() {
        // Creates the native object first, then wraps it, so this proxy's retain is added to the
        // reference held by the creation call.
        super(nativeCreateInstance());
    }

    /**
     * To set the location of this pre-detected region.
     * @param quad Quadrilateral representing the region location.
     * @return  int 0: Success, others: Error codes.If the failure information is not regular, please consult technical support.
     */
    public int setLocation(Quadrilateral quad) {
        // Safe cast: getCppProxy always asks the shared cache for this class's CppProxy.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeSetLocation(cppProxy.mInstance, quad);
    }

    /**
     * @return The name of the mode as a string.
     */
    public String getModeName(){
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetModeName(cppProxy.mInstance);
    }

    /**
     * @return The label's ID as an integer.
     * This is only returned when the predetected region contains multiple labels.
     */
    public int getLabelId(){
        // Only meaningful when the region holds several labels, per the contract above.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetLabelId(cppProxy.mInstance);
    }

    /**
     * @return The label's name as a string. This is only returned when the predetected region contains multiple labels.
     */
    public String getLabelName(){
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetLabelName(cppProxy.mInstance);
    }

    private static native long nativeCreateInstance();

    @Override
    protected CppProxy getCppProxy(long nativeInstance) {
        // Goes through the shared cache, so an element returned more than once by native code
        // reuses one proxy.
        return (CppProxy) RegionObjectElement.CppProxy.getInstance(nativeInstance, CppProxy.class);
    }
}
