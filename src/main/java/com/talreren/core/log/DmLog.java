/*
 * Static debug logger. d, i and e each pass their own fixed level to log, which writes through
 * android.util.Log only once init has enabled output and the level reaches minPriority.
 */
package com.talreren.core.log;

import android.content.Context;
import android.util.Log;

/**
 * SDK debug log, silent until init enables it; priority is the lowest android.util.Log level
 * written.
 */
public final class DmLog {
    /**
     * volatile, so a change made by init or deinitialize on one thread is seen by loggers on other
     * threads.
     */
    private static volatile boolean enabled = false;
    private static volatile int minPriority = Log.VERBOSE;

    public static void init(Context context, int priority, boolean enable) {
        minPriority = priority;
        enabled = enable;
    }

    /**
     * Only turns output off and leaves minPriority as it was.
     */
    public static void deinitialize() {
        enabled = false;
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        // Example: with minPriority Log.INFO (4), d at DEBUG (3) is dropped and e at ERROR (6) is
        // written.
        if (enabled && priority >= minPriority) {
            Log.println(priority, tag, message);
        }
    }
}
