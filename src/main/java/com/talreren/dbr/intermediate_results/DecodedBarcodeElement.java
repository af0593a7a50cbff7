/*
 * Region element for a decoded barcode. Its constructor and its nested CppProxy both pass the
 * native handle to their base classes unchanged.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.intermediate_results.RegionObjectElement;

public class DecodedBarcodeElement extends RegionObjectElement {
    protected DecodedBarcodeElement(long cppInstance) {
        super(cppInstance);
    }

    public static class CppProxy extends RegionObjectElement.CppProxy {
        protected CppProxy(long cppInstance) {
            super(cppInstance);
        }
    }
}
