/*
 * Mutable barcode reader settings, held as four public fields.
 */
package com.talreren.dbr;

public class SimplifiedBarcodeReaderSettings {
    public long barcodeFormatIds;
    public int expectedBarcodesCount;
    public int[] grayscaleTransformationModes;
    public int scaleDownThreshold;
}
