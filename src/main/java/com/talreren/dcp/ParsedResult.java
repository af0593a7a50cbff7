/*
 * Captured result type for parsed results, adding nothing to its base.
 */
package com.talreren.dcp;

import com.talreren.core.basic_structures.CapturedResultBase;

public class ParsedResult extends CapturedResultBase {
}
