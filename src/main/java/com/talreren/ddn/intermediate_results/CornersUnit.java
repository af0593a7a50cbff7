/*
 * Intermediate result unit built privately from a native handle given to the base.
 */
package com.talreren.ddn.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class CornersUnit extends IntermediateResultUnit {
    private CornersUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
