/*
 * Barcode result item backed by a native object. getCppProxy supplies this class's CppProxy for a
 * handle through the inherited getInstance, and getText casts the stored cppInstance back to that
 * proxy type so it can call the native text reader with the proxy's handle.
 */
package com.talreren.dbr;

import com.talreren.core.basic_structures.CapturedResultItem;

/**
 * Result item of type 2 (a decoded barcode); its type and text are read from native code.
 */
public class BarcodeResultItem extends CapturedResultItem {
    /**
     * Private, so instances come only from this class, or through reflection or JNI.
     */
    private BarcodeResultItem(long nativeInstance) {
        super(nativeInstance);
    }

    @Override
    protected CapturedResultItem.CppProxy getCppProxy(long nativeInstance) {
        return CppProxy.forHandle(nativeInstance);
    }

    public String getText() {
        // The proxy's own mInstance is the handle passed to the native call.
        CppProxy cppProxy = (CppProxy) cppInstance;
        return cppProxy.nativeGetText(cppProxy.mInstance);
    }

    public static class CppProxy extends CapturedResultItem.CppProxy {
        protected CppProxy(long nativeInstance) {
            super(nativeInstance);
        }

        private static CppProxy forHandle(long nativeInstance) {
            return (CppProxy) getInstance(nativeInstance, CppProxy.class);
        }

        private native String nativeGetText(long nativeInstance);
    }
}
