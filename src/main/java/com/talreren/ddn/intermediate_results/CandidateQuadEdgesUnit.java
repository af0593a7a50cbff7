/*
 * Intermediate result unit whose private constructor passes its native handle to the base.
 */
package com.talreren.ddn.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class CandidateQuadEdgesUnit extends IntermediateResultUnit {
    private CandidateQuadEdgesUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
