/*
 * Wraps a native unit holding one enhanced-image element, which is read and replaced through two
 * native methods on the nested proxy. Both calls are synchronized on the proxy, so a get and a set
 * through the same proxy never overlap.
 */
package com.talreren.ddn.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class EnhancedImageUnit extends IntermediateResultUnit {
    /**
     * Public, unlike the line and quad units, so any caller holding a native handle can wrap it.
     */
    public EnhancedImageUnit(long instance) {
        super(instance);
    }

    @Override
    protected CppProxy getCppProxy(long instance) {
        return CppProxy.forHandle(instance);
    }

    public EnhancedImageElement getEnhancedImage() {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeGetEnhancedImage(proxy.mInstance);
    }

    public int setEnhancedImage(EnhancedImageElement enhancedImageElement) {
        CppProxy proxy = (CppProxy) this.cppInstance;
        return proxy.nativeSetEnhancedImage(proxy.mInstance, enhancedImageElement);
    }

    public static class CppProxy extends IntermediateResultUnit.CppProxy {
        protected CppProxy(long instance) {
            super(instance);
        }

        /**
         * Returns the proxy for a handle as looked up by the base getInstance, with this class as
         * the requested type.
         */
        public static EnhancedImageUnit.CppProxy forHandle(long instance) {
            return (EnhancedImageUnit.CppProxy) IntermediateResultUnit.CppProxy.getInstance(instance, EnhancedImageUnit.CppProxy.class);
        }

        private synchronized native EnhancedImageElement nativeGetEnhancedImage(long instance);

        private synchronized native int nativeSetEnhancedImage(long instance, EnhancedImageElement enhancedImageElement);
    }
}
