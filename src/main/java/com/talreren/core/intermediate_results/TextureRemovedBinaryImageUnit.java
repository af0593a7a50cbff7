/*
 * Reads and replaces one binary image held by a native intermediate-result object, as ImageData.
 * Both public methods cast the inherited cppInstance to the nested proxy and call a native method
 * with its mInstance handle.
 */
package com.talreren.core.intermediate_results;

import com.talreren.core.basic_structures.ImageData;

public class TextureRemovedBinaryImageUnit extends IntermediateResultUnit {

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        public static final int typeId;

        static {
            typeId = 0;
        }

        protected CppProxy(long instance) { super(instance); }

    private native ImageData nativeGetImageData(long instance);

    private native int nativeSetImageData(long instance, ImageData imageData);

    }

    /**
     * The constructor is private, so only code inside this class can build one from a native
     * handle; the handle goes straight to the superclass.
     */
    private TextureRemovedBinaryImageUnit(long instance) {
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
