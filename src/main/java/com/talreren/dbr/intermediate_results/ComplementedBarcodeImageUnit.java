/*
 * Intermediate result unit with a private constructor that hands its native handle upward.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class ComplementedBarcodeImageUnit extends IntermediateResultUnit {
    private ComplementedBarcodeImageUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
