/*
 * Intermediate result unit whose private constructor passes its native handle to the base.
 */
package com.talreren.dlr.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class LocalizedTextLinesUnit extends IntermediateResultUnit {
    private LocalizedTextLinesUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
