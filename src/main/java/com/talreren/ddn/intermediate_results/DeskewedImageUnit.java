/*
 * Intermediate result unit with a private constructor that forwards the native handle.
 */
package com.talreren.ddn.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class DeskewedImageUnit extends IntermediateResultUnit {
    private DeskewedImageUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
