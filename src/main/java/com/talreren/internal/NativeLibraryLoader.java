package com.talreren.internal;

import android.util.Log;

/**
 * Loads the SDK's native library once, when a class first reads loadStatus. A missing library is
 * only logged: loadStatus is then -1 and every native call fails on its own.
 */
public final class NativeLibraryLoader {
    public static final int loadStatus;

    static {
        int status = 0;
        try {
            // On Android this loads libtalreren.so.
            System.loadLibrary("talreren");
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w("NativeLibraryLoader", "native library not loaded: " + e.getMessage());
            status = -1;
        }
        loadStatus = status;
    }
}
