/*
 * Intermediate result unit whose only member is a private constructor passing the handle on.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class DecodedBarcodesUnit extends IntermediateResultUnit {
    private DecodedBarcodesUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
