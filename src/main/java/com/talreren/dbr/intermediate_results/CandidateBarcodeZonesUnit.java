/*
 * Intermediate result unit whose private constructor passes its native handle to the base.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class CandidateBarcodeZonesUnit extends IntermediateResultUnit {
    private CandidateBarcodeZonesUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
