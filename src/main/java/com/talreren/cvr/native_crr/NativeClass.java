/*
 * Static native methods: nativeCreateInstance yields the handle that nativeSetObservedTypes and
 * nativeDestroyInstance take, and result types are passed as int.
 */
package com.talreren.cvr.native_crr;

/**
 * JNI entry points of NativeResultDispatcher.
 */
public abstract class NativeClass {
    public static native long nativeCreateInstance(NativeResultDispatcher dispatcher);

    public static native void nativeDestroyInstance(long instance);

    public static native String[] nativeGetMethodNameAndArgsName(int type);

    public static native void nativeSetObservedTypes(long instance, int types);
}
