package com.talreren.core.intermediate_results;

import com.talreren.core.basic_structures.ImageData;

/**
 * @brief This class contains original or preprocessed colour images(RGBA8888, RGB888, RGB565 and so on).
 *
 */
public class ColourImageUnit extends IntermediateResultUnit {

    /**
     * Private because instances only wrap a native handle that already exists.
     */
    private ColourImageUnit(long nativeInstance) {
        super(nativeInstance);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy {

        protected CppProxy(long nativeInstance) {
            super(nativeInstance);
        }

        private native ImageData nativeGetImageData(long mInstance);

        private native int nativeSetImageData(long mInstance, ImageData imageData);

        public static final int defaultValue = 0;
    }

    /**
     * To get the image data contained by this colour image unit.
     *
     * @return a structure containing a pointer to the image data buffer, as well
     * as any information about the image data.
     */
    public ImageData getImageData() {
        // Safe cast: getCppProxy always asks the shared cache for this class's CppProxy.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetImageData(cppProxy.mInstance);
    }


    /**
     * To set the image data for this result unit.
     * @param imageData The structure containing a pointer to the image data buffer, as well
     *         as any information about the image data.
     * @return 0 for success;nonzero for failure
     */
    public int setImageData(ImageData imageData) {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeSetImageData(cppProxy.mInstance, imageData);
    }

    @Override
    protected CppProxy getCppProxy(long nativeInstance) {
        // One proxy per native handle, so that handle is retained once no matter how many wrappers
        // exist.
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(nativeInstance, CppProxy.class);
    }
}
