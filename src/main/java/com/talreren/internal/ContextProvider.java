package com.talreren.internal;

import android.app.Application;

/**
 * The application whose assets and cache the SDK reads; set by LicenseManager.initLicense.
 */
public final class ContextProvider {
    /**
     * Volatile, so the value set on one thread is seen by readers on other threads.
     */
    public static volatile Application applicationContext;
}
