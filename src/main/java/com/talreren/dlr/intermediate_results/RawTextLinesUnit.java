/*
 * Intermediate result unit built privately from a native handle given to the base.
 */
package com.talreren.dlr.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class RawTextLinesUnit extends IntermediateResultUnit {
    private RawTextLinesUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
