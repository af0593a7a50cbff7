/*
 * Settings holder whose barcodeSettings field starts as a new default
 * SimplifiedBarcodeReaderSettings.
 */
package com.talreren.cvr;

import com.talreren.dbr.SimplifiedBarcodeReaderSettings;

public class SimplifiedCaptureVisionSettings {
    public SimplifiedBarcodeReaderSettings barcodeSettings = new SimplifiedBarcodeReaderSettings();
}
