/*
 * Captured result type for decoded barcodes, adding nothing to CapturedResultBase.
 */
package com.talreren.dbr;

import com.talreren.core.basic_structures.CapturedResultBase;

public class DecodedBarcodesResult extends CapturedResultBase {
}
