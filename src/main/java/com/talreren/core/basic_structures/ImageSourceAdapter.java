/*
 * Wraps a native image-source buffer that is reached only through the handle in mISAInstance,
 * which the constructor obtains from createInstance. Most public methods pass that handle to a
 * matching native call and return a fixed fallback (0, false, null, or true for isBufferEmpty)
 * when the handle is 0, so a missing instance makes them quiet no-ops. Error-listener registration
 * hands back a native listener handle, which is kept and passed in on the next registration.
 * destroy releases the listener first and then the instance, and finalize calls destroy when the
 * object is collected. Subclasses supply hasNextImageToFetch and may replace createInstance.
 */
package com.talreren.core.basic_structures;

import com.talreren.core.log.DmLog;
import com.talreren.internal.NativeLibraryLoader;

public abstract class ImageSourceAdapter {
    private static final String TAG = "ImageSourceAdapter";

    static {
        // Reading the field forces the loader class to initialize first.
        int loaderState = NativeLibraryLoader.loadStatus;
    }

    /**
     * Zero means no native instance exists, and the guarded methods below test exactly this value
     * before any native call.
     */
    protected long mISAInstance = 0;
    /**
     * Holds a Java reference to the listener last passed to setErrorListener; destroy sets it back
     * to null.
     */
    private ImageSourceErrorListener mErrorListener;
    /**
     * Native handle for the current listener registration; each call to
     * setImageSourceErrorListener receives the previous handle and returns the one to keep.
     */
    private long mErrorListenerInstance;

    public ImageSourceAdapter() {
        DmLog.i(TAG, "ImageSourceAdapter: Func start.");
        // createInstance can be overridden, and because it runs from this constructor, an override
        // runs before the subclass's own field initializers and must not rely on them.
        mISAInstance = createInstance();
        DmLog.i(TAG, "ImageSourceAdapter: Func end.");
    }

    public void addImageToBuffer(ImageData image) {
        if (mISAInstance != 0) {
            // The enableBuffer flag is always false from this entry point.
            nativeAddImageToBuffer(mISAInstance, image, false);
        }

    }

    public void clearBuffer() {
        if (mISAInstance != 0) {
            nativeClearBuffer(mISAInstance);
        }

    }

    protected long createInstance() {
        return nativeCreateISAInstance();
    }

    protected void destroy() {
        DmLog.i(TAG, "destroy: Func start.");

        // The listener is unregistered by passing null together with the old registration handle
        // while mISAInstance still refers to a live instance; the instance is destroyed only after
        // that.
        mErrorListenerInstance = setImageSourceErrorListener(mISAInstance, null, mErrorListenerInstance);
        mErrorListener = null;

        // The value returned by the native destroy becomes the handle, and the zero checks in the
        // other methods read this new value.
        mISAInstance = nativeDestroyISAInstance(mISAInstance);
        DmLog.i(TAG, "destroy: Func end.");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs destroy when the collector reclaims the object, so native cleanup also happens when
        // no caller invokes destroy.
        destroy();
    }

    public int getBufferOverflowProtectionMode() {
        if (mISAInstance != 0) {
            return nativeGetBufferOverflowProtectionMode(mISAInstance);
        }

        return 0;
    }

    public int getColourChannelUsageType() {
        DmLog.i(TAG, "getColourChannelUsageType: Func start.");
        if (mISAInstance != 0) {
            int returnValue = nativeGetColourChannelUsageType(mISAInstance);

            DmLog.i(TAG, "getColourChannelUsageType: Func end. Returned: " + returnValue);
            return returnValue;
        }
        DmLog.i(TAG, "getColourChannelUsageType: Func end. instance = 0");
        // A missing instance reports usage type 0.
        return 0;
    }

    public ImageData getImage() {
        DmLog.i(TAG, "getImage: Func start.");
        if (mISAInstance != 0) {
            ImageData returnValue = nativeISAGetImage(mISAInstance);

            DmLog.i(TAG, "getImage: Func end. Returned: " + returnValue);
            return returnValue;
        }

        DmLog.i(TAG, "getImage: Func end. instance = 0. ");
        return null;
    }

    public int getImageCount() {
        DmLog.i(TAG, "getImageCount: Func start.");
        if (mISAInstance != 0) {
            int returnValue = nativeISAGetImageCount(mISAInstance);

            DmLog.i(TAG, "getImageCount: Func end. Returned: " + returnValue);
            return returnValue;
        }

        DmLog.i(TAG, "getImageCount: Func end. instance = 0");
        return 0;
    }

    public int getMaximumImageCount() {
        if (mISAInstance != 0) {
            return nativeGetMaximumImageCount(mISAInstance);
        }
        return 0;
    }

    public boolean hasImage(int id) {
        if (mISAInstance != 0) {
            return nativeHasImage(mISAInstance, id);
        }
        return false;
    }

    public abstract boolean hasNextImageToFetch();

    public boolean isBufferEmpty() {
        if (mISAInstance != 0) {
            return nativeIsBufferEmpty(mISAInstance);
        }
        // A missing instance is reported as an empty buffer rather than as an error.
        return true;
    }

    private native void nativeAddImageToBuffer(long instance, ImageData imageData, boolean enableBuffer);

    private native void nativeClearBuffer(long instance);

    private native long nativeCreateISAInstance();

    private native long nativeDestroyISAInstance(long instance);

    private native int nativeGetBufferOverflowProtectionMode(long instance);

    private native int nativeGetColourChannelUsageType(long instance);

    private native int nativeGetMaximumImageCount(long instance);

    private native boolean nativeHasImage(long instance, int id);

    private native ImageData nativeISAGetImage(long instance);

    private native int nativeISAGetImageCount(long instance);

    private native boolean nativeIsBufferEmpty(long instance);

    private native void nativeSetBufferOverflowProtectionMode(long instance, int mode);

    private native void nativeSetColourChannelUsageType(long instance, int type);

    private native void nativeSetMaximumImageCount(long instance, int count);

    private native boolean nativeSetNextImageToReturn(long instance, int id, boolean forceUpdate);

    private native void nativeStartFetching(long instance);

    private native void nativeStopFetching(long instance);

    public void setBufferOverflowProtectionMode(int mode) {
        DmLog.i(TAG, "setBufferOverflowProtectionMode: Func start.");
        if (mISAInstance != 0) {
            nativeSetBufferOverflowProtectionMode(mISAInstance, mode);
        }
        DmLog.i(TAG, "setBufferOverflowProtectionMode: Func end.");
    }

    public void setColourChannelUsageType(int type) {
        DmLog.i(TAG, "setColourChannelUsageType: Func start. Called with: type = [" + type + "]");
        nativeSetColourChannelUsageType(mISAInstance, type);
        DmLog.i(TAG, "setColourChannelUsageType: Func end.");
    }

    public void setErrorListener(ImageSourceErrorListener listener) {
        DmLog.i(TAG, "setErrorListener: Func start.");
        mErrorListener = listener;
        // The listener is stored in the field before the native call, and the handle returned by
        // that call replaces the previous registration handle.
        mErrorListenerInstance = setImageSourceErrorListener(mISAInstance, listener, mErrorListenerInstance);
        DmLog.i(TAG, "setErrorListener: Func end.");
    }

    public void setMaximumImageCount(int count) {
        DmLog.i(TAG, "setMaximumImageCount: Func start. Called with: count = [" + count + "]");
        if (mISAInstance != 0) {
            nativeSetMaximumImageCount(mISAInstance, count);
        }

        DmLog.i(TAG, "setMaximumImageCount: Func end.");
    }

    public boolean setNextImageToReturn(int imageId) {
        DmLog.i(TAG, "setNextImageToReturn: Func start. Called with: imageId = [" + imageId + "]");
        if (mISAInstance != 0) {
            // This overload always passes true for forceUpdate; use the two-argument form to
            // choose the flag.
            boolean returnValue = nativeSetNextImageToReturn(mISAInstance, imageId, true);

            DmLog.i(TAG, "setNextImageToReturn: Func end. Returned: " + returnValue);
            return returnValue;
        }

        DmLog.i(TAG, "setNextImageToReturn: Func end. instance = 0. ");
        return false;
    }

    /**
     * Same as the one-argument overload but without logging, and the caller chooses forceUpdate.
     */
    public boolean setNextImageToReturn(int imageId, boolean forceUpdate) {
        if (mISAInstance != 0) {
            return nativeSetNextImageToReturn(mISAInstance, imageId, forceUpdate);
        }
        return false;
    }

    public void startFetching() {
        DmLog.i(TAG, "startFetching: Func start.");
        if (mISAInstance != 0) {
            nativeStartFetching(mISAInstance);
        }

        DmLog.i(TAG, "startFetching: Func end.");
    }

    public void stopFetching() {
        DmLog.i(TAG, "stopFetching: Func start.");

        if (mISAInstance != 0) {
            nativeStopFetching(mISAInstance);
        }

        DmLog.i(TAG, "stopFetching: Func end.");
    }

    private native long setImageSourceErrorListener(long instance, ImageSourceErrorListener listener, long errorListenerInstance);
}
