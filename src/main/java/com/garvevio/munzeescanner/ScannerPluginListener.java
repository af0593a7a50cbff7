/*
 * Callbacks through which the camera fragment reports startup, a scan, a scan error or a license
 * error.
 */
package com.garvevio.munzeescanner;

public interface ScannerPluginListener {
    void onCameraStarted();
    void onQRCodeScanTaken(String qrCodeResult);
    void onQRCodeScanError(String error);
    void onQRScannerLicenseError(String error);
}
