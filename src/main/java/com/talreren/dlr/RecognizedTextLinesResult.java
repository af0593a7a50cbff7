/*
 * Captured result type for recognized text lines, adding nothing to its base.
 */
package com.talreren.dlr;

import com.talreren.core.basic_structures.CapturedResultBase;

public class RecognizedTextLinesResult extends CapturedResultBase {
}
