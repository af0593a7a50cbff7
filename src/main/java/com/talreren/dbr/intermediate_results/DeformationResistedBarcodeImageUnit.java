/*
 * Intermediate result unit, constructed privately from a native handle that goes straight to the
 * base class.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class DeformationResistedBarcodeImageUnit extends IntermediateResultUnit {
    private DeformationResistedBarcodeImageUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
