/*
 * Base class for result items whose data lives in a native object reached through a long handle.
 * Each item holds a CppProxy, and its getters forward to the proxy's native calls with that
 * handle. Subclasses supply the proxy by overriding getCppProxy, which the base version answers
 * with null. CppProxy.getInstance keeps at most one live proxy per handle in a static map of weak
 * references guarded by the map's own lock. Each proxy retains the native object when built and
 * releases it when finalized.
 */
package com.talreren.core.basic_structures;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public abstract class CapturedResultItem {
    protected CapturedResultItem(long instance) {
        // getCppProxy runs before any subclass constructor body, so an override can rely only on
        // its nativeRef argument.
        cppInstance = getCppProxy(instance);
    }

    protected CppProxy cppInstance;
    protected CppProxy getCppProxy(long nativeRef) {
        return null;
    }

    public CapturedResultItem getReferenceItem() {
        return cppInstance.getReferenceItem();
    }

    public String getTargetROIDefName() {
        return cppInstance.getTargetROIDefName();
    }

    public String getTaskName() {
        return cppInstance.getTaskName();
    }

    public int getType() {
        return cppInstance.getType();
    }

    private long getInstance() {
        return cppInstance.mInstance;
    }

    public static class CppProxy {

        /**
         * Returns the cached proxy for the handle if it is still reachable. Otherwise it builds
         * one of the requested class and caches it. For example, two calls with the same handle,
         * made while the first proxy is still strongly held, return the same object.
         */
        protected static CppProxy getInstance(long instance, Class<? extends CppProxy> cls) {
            synchronized (cppProxyMap) {
                WeakReference<CppProxy> reference = cppProxyMap.get(instance);
                CppProxy object = null;
                if (reference != null) {
                    object = reference.get();
                    if (object != null) {
                        return object;
                    }
                }
                try {
                    // Looks up the class's (long) constructor, which may be non-public, so
                    // setAccessible is needed before newInstance.
                    Constructor<? extends CppProxy> constructor = cls.getDeclaredConstructor(Long.TYPE);
                    constructor.setAccessible(true);
                    object = constructor.newInstance(instance);
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
                // A weak reference lets the proxy be collected once no item holds it; this also
                // overwrites any cleared entry for the handle.
                cppProxyMap.put(instance, new WeakReference<>(object));
                return object;
            }
        }

        public final long mInstance;

        /**
         * A single map keyed by native handle serves every CppProxy subclass; all reads and writes
         * synchronize on the map itself.
         */
        protected static final HashMap<Long, WeakReference<CppProxy>> cppProxyMap = new HashMap<>();

        protected CppProxy(long instance) {
            mInstance = instance;
            // Each proxy object retains once here and releases once in finalize, so the native
            // count stays paired per proxy.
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

        private native void nativeRelease(long native_instance);
        private native void nativeRetain(long native_instance);

        private CapturedResultItem getReferenceItem() {
            return nativeGetReferenceItem(mInstance);
        }

        private native CapturedResultItem nativeGetReferenceItem(long _this);

        private String getTargetROIDefName() {
            return nativeGetTargetROIDefName(mInstance);
        }

        private native String nativeGetTargetROIDefName(long _this);

        private String getTaskName() {
            return nativeGetTaskName(mInstance);
        }

        private native String nativeGetTaskName(long _this);

        private int getType() {
            return nativeGetType(mInstance);
        }

        private native int nativeGetType(long _this);
    }
}
