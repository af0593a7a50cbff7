package com.talreren.core.intermediate_results;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Java view of a native region element; subclasses pick their proxy class in getCppProxy.
 */
public abstract class RegionObjectElement {
    public static abstract class CppProxy {
        public final long mInstance;

        /**
         * Values are weak so the map never keeps a proxy alive; finalize removes the cleared
         * entries.
         */
        private static final HashMap<Long, WeakReference<CppProxy>> cppProxyMap = new HashMap<>();

        /**
         * One proxy per native handle while it is reachable; null if the class cannot be built.
         */
        protected static CppProxy getInstance(long nativeInstance, Class<? extends CppProxy> clazz) {
            // The same lock guards the removal in finalize.
            synchronized (cppProxyMap) {
                WeakReference<CppProxy> reference = cppProxyMap.get(nativeInstance);
                CppProxy cppProxy = reference == null ? null : reference.get();
                if (cppProxy != null) {
                    return cppProxy;
                }
                try {
                    // A subclass needs a constructor taking one long; setAccessible lets it be
                    // protected or private.
                    Constructor<? extends CppProxy> constructor = clazz.getDeclaredConstructor(Long.TYPE);
                    constructor.setAccessible(true);
                    cppProxy = constructor.newInstance(nativeInstance);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
                cppProxyMap.put(nativeInstance, new WeakReference<>(cppProxy));
                return cppProxy;
            }
        }

        protected CppProxy(long nativeInstance) {
            mInstance = nativeInstance;
            // Each proxy holds one native reference, released when it is collected.
            nativeRetain(mInstance);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // Drops this handle's entry, unless a newer proxy for the handle has taken it.
            synchronized (cppProxyMap) {
                WeakReference<CppProxy> reference = cppProxyMap.get(mInstance);
                if (reference != null && reference.get() == null) cppProxyMap.remove(mInstance);
            }
            nativeRelease(mInstance);
        }

        private native void nativeRetain(long nativeInstance);

        private native void nativeRelease(long nativeInstance);
    }

    protected CppProxy cppInstance;

    protected RegionObjectElement(long nativeInstance) {
        // Calls the override from the base constructor, before subclass fields are assigned, so
        // overrides must not read them.
        cppInstance = getCppProxy(nativeInstance);
    }

    protected CppProxy getCppProxy(long nativeInstance) {
        // A subclass without an override leaves cppInstance null.
        return null;
    }
}
