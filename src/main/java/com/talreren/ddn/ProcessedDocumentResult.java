/*
 * Captured result type for processed documents, adding nothing to its base.
 */
package com.talreren.ddn;

import com.talreren.core.basic_structures.CapturedResultBase;

public class ProcessedDocumentResult extends CapturedResultBase {
}
