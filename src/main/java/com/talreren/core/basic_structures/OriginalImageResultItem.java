/*
 * Exposes the image data held by a native captured-result item. getCppProxy requests a proxy of
 * the nested CppProxy type from CapturedResultItem.CppProxy.getInstance. getImageData casts
 * cppInstance to that type and passes its mInstance handle to the native getter. The nested
 * proxy's static constant exists so that reading it forces that class to initialize.
 */
package com.talreren.core.basic_structures;

public class OriginalImageResultItem extends CapturedResultItem {
    private OriginalImageResultItem(long nativeInstance) {
        super(nativeInstance);
    }

    @Override
    protected CapturedResultItem.CppProxy getCppProxy(long nativeInstance) {
        // Reading the field forces the proxy class to initialize first.
        int proxyState = CppProxy.DEFAULT_FLAGS;
        return (CppProxy) CapturedResultItem.CppProxy.getInstance(nativeInstance, CppProxy.class);
    }

    public ImageData getImageData() {
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetImageData(cppProxy.mInstance);
    }

    public static class CppProxy extends CapturedResultItem.CppProxy {
        public static final int DEFAULT_FLAGS;

        static {
            DEFAULT_FLAGS = 0;
        }

        protected CppProxy(long nativeInstance) {
            super(nativeInstance);
        }

        private native ImageData nativeGetImageData(long mInstance);
    }
}
