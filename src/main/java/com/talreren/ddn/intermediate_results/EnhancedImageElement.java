/*
 * Wraps a native enhanced-image region element, either newly created through nativeCreateInstance
 * or taken from an existing handle, and lets callers attach image data to it through a
 * synchronized native setter on its proxy.
 */
package com.talreren.ddn.intermediate_results;

import com.talreren.core.basic_structures.ImageData;
import com.talreren.core.intermediate_results.RegionObjectElement;

public class EnhancedImageElement extends RegionObjectElement {
    public EnhancedImageElement() {
        // The native instance is created first and its handle handed to the superclass, so the
        // element is bound before any setter runs.
        super(nativeCreateInstance());
    }

    private EnhancedImageElement(long instance) {
        super(instance);
    }

    private static native long nativeCreateInstance();

    @Override
    protected CppProxy getCppProxy(long instance) {
        return CppProxy.forHandle(instance);
    }

    public int setImageData(ImageData imageData) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeSetImageData(proxy.mInstance, imageData);
    }

    public static class CppProxy extends RegionObjectElement.CppProxy {
        protected CppProxy(long instance) {
            super(instance);
        }

        private static CppProxy forHandle(long instance) {
            return (CppProxy) RegionObjectElement.CppProxy.getInstance(instance, CppProxy.class);
        }

        private synchronized native int nativeSetImageData(long instance, ImageData imageData);
    }
}
