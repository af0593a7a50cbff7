package com.talreren.core.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.basic_structures.ImageTag;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * @brief An intermediate result unit for processing algorithms results.
 */
public abstract class IntermediateResultUnit {

    /**
     * Owns one native retain on mInstance, taken in the constructor and released on finalization;
     * subclasses add only native calls.
     */
    public static abstract class CppProxy {
        public final long mInstance;

        /**
         * Values are weak references, so the cache never keeps a proxy alive; once collected, its
         * handle maps to a cleared reference and a fresh proxy is built.
         */
        protected static final HashMap<Long, WeakReference<CppProxy>> cppProxyMap = new HashMap<Long, WeakReference<CppProxy>>();

        protected static CppProxy getInstance(long nativeInstance, Class<?extends CppProxy> clazz) {
            // The whole lookup-or-create runs under the map lock, so two threads never build two
            // proxies, and two retains, for one handle.
            synchronized (cppProxyMap) {
                CppProxy cppProxy = null;
                WeakReference<CppProxy> reference = cppProxyMap.get(nativeInstance);
                if (reference != null) {
                    cppProxy = reference.get();
                    if (cppProxy != null)
                        return cppProxy;
                }
                try {
                    // The constructor taking a single long is required; each subclass proxy
                    // declares one.
                    Constructor<?extends CppProxy> constructor =  clazz.getDeclaredConstructor(Long.TYPE);

                    constructor.setAccessible(true);
                    cppProxy = constructor.newInstance(nativeInstance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                // If construction failed, a reference to null is stored and null is returned; the
                // next call for the handle tries again.
                cppProxyMap.put(nativeInstance, new WeakReference<CppProxy>(cppProxy));
                return cppProxy;
            }

        }

        protected CppProxy(long nativeInstance) {
            mInstance = nativeInstance;
            // Each proxy takes its own native reference, balanced by the release in finalize.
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
            // Release runs when the proxy is collected, not when a unit wrapper goes away, since
            // several wrappers may share one proxy.
            nativeRelease(mInstance);
        }

        private long getType()
        {
            return  nativeGetType(mInstance);
        }

        private String getHashId()
        {
            return nativeGetHashId(mInstance);
        }

        private long cloneInstance() { return nativeCloneInstance(mInstance); }

        private void releaseClone() {
            nativeRelease(mInstance);
        }

        private String getOriginalImageHashId() {
            return nativeGetOriginalImageHashId(mInstance);
        }

        private ImageTag getOriginalImageTag() {
            return nativeGetImageTag(mInstance);
        }

        private Matrix getTransformMatrix(int coordinateGroup) {
            float[] values = nativeGetTransformMatrixValues(mInstance, coordinateGroup);
            Matrix matrix = new Matrix();
            // Expects nine values in the row-major layout Matrix.setValues uses.
            matrix.setValues(values);
            return matrix;
        }

        private int replace(IntermediateResultUnit unit) {
            return nativeReplace(mInstance, unit);
        }

        private native void nativeRetain(long nativeInstance);

        private native void nativeRelease(long nativeInstance);

        private native long nativeCloneInstance(long nativeInstance);

        private native String nativeGetHashId(long nativeInstance);

        private native String nativeGetOriginalImageHashId(long nativeInstance);

        private native ImageTag nativeGetImageTag(long nativeInstance);

        private native int nativeReplace(long nativeInstance, IntermediateResultUnit unit);

        private native float[] nativeGetTransformMatrixValues(long nativeInstance, int coordinateGroup);

        private native long nativeGetType(long nativeInstance);
    }

    protected CppProxy cppInstance;

    protected IntermediateResultUnit(long nativeInstance) {
        // Runs during superclass construction, so subclass getCppProxy overrides must not rely on
        // subclass fields, which are not yet set.
        cppInstance = getCppProxy(nativeInstance);
    }

    protected CppProxy getCppProxy(long nativeInstance)
    {
        // The base returns null; every concrete unit overrides this, otherwise cppInstance is null
        // and every method throws.
        return null;
    }

    private long getInstance()
    {
        return cppInstance.mInstance;
    }

    /**
     * To get the hash ID of the intermediate result unit.
     * @return The identifier describing the intermediate results unit.
     */
    public String getHashId()
    {
        return cppInstance.getHashId();
    }

    /**
     * To get the hash ID of the source image for the current intermediate result unit.
     * @return The identifier describing the source image for the current intermediate result unit.
     */
    public String getOriginalImageHashId() {
        return cppInstance.getOriginalImageHashId();
    }

    /**
     * To get the tag of the source image for the current result unit.
     * @return The tag containing the identifier describing the source image for the
     * current intermediate result unit.
     */
    public ImageTag getOriginalImageTag() {
        return cppInstance.getOriginalImageTag();
    }

    /**
     * To get the transformation matrix which aligns the original image and the coordinate system
     * of the intermediate result unit.
     * @param coordinateGroup A group identifier for coordinate information
     * @return The transformation matrix paired with a group identifier for coordinate information.
     */
    public Matrix getTransformMatrix(int coordinateGroup) {
        return cppInstance.getTransformMatrix(coordinateGroup);
    }

    /**
     * To get the type of the current intermediate result unit. Please refer to
     * EnumIntermediateResultUnitType for the available types.
     * @return The type of the current intermediate result unit.
     */
    public long getType() {
        return cppInstance.getType();
    }


    /**
     * To replace the current intermediate result unit with another. This is useful when writing an IntermediateResultReceiver
     * to modify the current intermediate result units.
     *
     * @param unit The new intermediate result unit to replace the current. It should never be the current
     * intermediate result unit.
     * @return 0 for success;nonzero for failure
     */
    public int replace(IntermediateResultUnit unit)
    {
        // Passing this unit itself is not supported, per the contract above.
        return cppInstance.replace(unit);
    }

    /**
     * @brief To make a copy of this unit from within IntermediateResultReceiverCallback
     * for future use.
     * @return A copy of this unit.
     */
    @SuppressWarnings({"CloneDoesntCallSuperClone", "all"})
    @Override
    public IntermediateResultUnit clone() {
        // Returns a new native-backed unit rather than a field copy, so super.clone is
        // deliberately not called.
        return nativeClone();
    }

    private native IntermediateResultUnit nativeClone();
}
