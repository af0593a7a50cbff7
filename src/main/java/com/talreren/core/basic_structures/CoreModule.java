package com.talreren.core.basic_structures;

import android.content.Context;

import com.talreren.core.log.DmLog;
import com.talreren.internal.NativeLibraryLoader;

/**
 * The CoreModule provides the general methods for
 * Talreren SDKs.
 */
public class CoreModule {
    static{
        // Reading this field runs NativeLibraryLoader's static setup before any native call in this
        // class.
        int loaderState = NativeLibraryLoader.loadStatus;
    }
    private static native String nativeGetVersion();

    /**
     * Get current version, including core version and the algorithm version.
     */
    public static String getVersion() {

        // The fixed core version comes first, then the native algorithm version in parentheses.
        return "4.2.30" + "(Algorithm:" + nativeGetVersion() + ")";
    }

    /**
     * Enable Talreren SDK debug log.
     */
    public static void enableLogging(Context context, int priority){
        DmLog.init(context, priority, true);
    }
    /**
     * Disable logging.
     */
    public static void disableLogging(){
        DmLog.deinitialize();
    }
}
