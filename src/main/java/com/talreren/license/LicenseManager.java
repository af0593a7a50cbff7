package com.talreren.license;

import android.app.Application;
import android.content.Context;

import com.talreren.core.basic_structures.CoreException;
import com.talreren.internal.ContextProvider;
import com.talreren.internal.NativeLibraryLoader;

/**
 * Checks the licence on a worker thread. Only the native check can accept it: a false answer, an
 * exception or a missing native library is a failure.
 */
public final class LicenseManager {
    private static volatile boolean initLicenseFinished = false;

    static {
        // Reading the field forces the native library to be loaded.
        int loadStatus = NativeLibraryLoader.loadStatus;
    }

    public static void initLicense(String license, Context context, LicenseVerificationListener listener) {
        // The router reads its assets through this, so it must be set before a router is made.
        ContextProvider.applicationContext = (Application) context.getApplicationContext();
        // Reset first, so isInitLicenseFinished reads false until this call's check ends.
        initLicenseFinished = false;
        new Thread(() -> {
            Exception error = null;
            try {
                if (!nativeInitLicense(license)) {
                    error = new Exception("The license was not accepted.");
                }
            } catch (Exception e) {
                error = e;
            } catch (LinkageError e) {
                error = new Exception("The license could not be checked: " + e, e);
            }
            // Set before the listener runs, so the listener already sees it true.
            initLicenseFinished = true;
            if (listener != null) {
                // The listener runs on the worker thread, not on the caller's thread.
                listener.onLicenseVerified(error == null, error);
            }
        }).start();
    }

    public static boolean isInitLicenseFinished() {
        return initLicenseFinished;
    }

    private static native boolean nativeInitLicense(String license) throws CoreException;
}
