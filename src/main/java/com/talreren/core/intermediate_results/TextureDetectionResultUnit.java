/*
 * Reads and writes two integer spacings, one for x and one for y, held by a native
 * intermediate-result object. Each of the four accessors casts the inherited cppInstance to the
 * nested proxy and passes its mInstance handle, plus the new value for the setters, to its own
 * native method.
 */
package com.talreren.core.intermediate_results;

public class TextureDetectionResultUnit extends IntermediateResultUnit {

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        public static final int typeId;

        static {
            typeId = 0;
        }

        protected CppProxy(long instance) { super(instance); }

    private native int nativeGetXSpacing(long instance);

    private native int nativeGetYSpacing(long instance);

    /**
     * The setters are void and apply no range check, so zero, negative or very large values reach
     * native code unchanged. Java callers learn nothing about whether the value was kept.
     */
    private native void nativeSetXSpacing(long instance, int xSpacing);

    private native void nativeSetYSpacing(long instance, int ySpacing);

    }

    private TextureDetectionResultUnit(long instance) {
        super(instance);
    }

    @Override
    protected CppProxy getCppProxy(long instance) {
        // Reading the field initializes the proxy class before the lookup.
        int typeId = CppProxy.typeId;
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, CppProxy.class);
    }

    /**
     * Each value is read fresh from native code on every call; nothing is cached in Java.
     */
    public int getXSpacing() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetXSpacing(cppProxy.mInstance);
    }

    public int getYSpacing() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetYSpacing(cppProxy.mInstance);
    }

    public void setXSpacing(int xSpacing) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        cppProxy.nativeSetXSpacing(cppProxy.mInstance, xSpacing);
    }

    public void setYSpacing(int ySpacing) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        cppProxy.nativeSetYSpacing(cppProxy.mInstance, ySpacing);
    }

}
