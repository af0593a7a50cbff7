/*
 * Reads and replaces one image held by a native intermediate-result object, as ImageData. Each
 * accessor casts the inherited cppInstance to the nested proxy and hands the proxy's mInstance
 * handle to a native method. The proxy is looked up by handle in getCppProxy.
 */
package com.talreren.core.intermediate_results;

import com.talreren.core.basic_structures.ImageData;

public class ScaledColourImageUnit extends IntermediateResultUnit {

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        /**
         * This is assigned in the static block rather than in its declaration, so it is not a
         * compile-time constant. A read of it is therefore not inlined and really touches the
         * class.
         */
        public static final int typeId;

        static {
            typeId = 0;
        }

        protected CppProxy(long instance) { super(instance); }

    private native ImageData nativeGetImageData(long instance);

    private native int nativeSetImageData(long instance, ImageData imageData);

    }

    private ScaledColourImageUnit(long instance) {
        super(instance);
    }

    @Override
    protected CppProxy getCppProxy(long instance) {
        // Reading the field initializes the proxy class before the lookup.
        int typeId = CppProxy.typeId;
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, CppProxy.class);
    }

    public ImageData getImageData() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetImageData(cppProxy.mInstance);
    }

    public int setImageData(ImageData imageData) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeSetImageData(cppProxy.mInstance, imageData);
    }

}
