/*
 * Static native methods keyed by a long handle: nativeCreateInstance returns the handle that the
 * two setters and nativeDestroyInstance take. Result types here are long values, where the
 * captured-result NativeClass uses int.
 */
package com.talreren.cvr.intermediate_results.native_irr;

/**
 * JNI entry points of IntermediateResultDispatcher.
 */
public abstract class NativeClass {
    public static native long nativeCreateInstance(IntermediateResultDispatcher dispatcher);

    public static native void nativeDestroyInstance(long instance);

    public static native String[] nativeGetMethodNameAndArgsName(long type);

    public static native void nativeSetObservedTypes(long instance, long types);

    public static native void nativeSetResultUnitTypesOnlyForInput(long instance, long types);
}
