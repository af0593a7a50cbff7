/*
 * Intermediate result unit with a private constructor that forwards its native handle upward.
 */
package com.talreren.dlr.intermediate_results;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class RecognizedTextLinesUnit extends IntermediateResultUnit {
    private RecognizedTextLinesUnit(long nativeInstance) {
        super(nativeInstance);
    }
}
