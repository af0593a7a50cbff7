package com.talreren.core.intermediate_results;

import com.talreren.core.basic_structures.ImageData;

/**
 * @brief This interface describes the binary image unit. The use should not
 *        instantiate this interface directly.
 */
public class BinaryImageUnit extends IntermediateResultUnit {

    /**
     * Instances are made only from an existing native handle, so the constructor stays private and
     * is reached reflectively from native code.
     */
    private BinaryImageUnit(long nativeInstance) {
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
     * @brief To get the image data contained by this binary image unit.
     * @return a structure containing a pointer to the image data buffer, as well
     *         as any information about the image data.
     */
    public ImageData getImageData() {
        // The cast holds because getCppProxy below always builds this class's own CppProxy for the
        // handle.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetImageData(cppProxy.mInstance);
    }


    /**
     * @brief To set the image data for this result unit.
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
        // Lookup is keyed by handle, so every Java unit wrapping the same native unit shares one
        // proxy and one retain.
        return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(nativeInstance, CppProxy.class);
    }
}
