/*
 * Bundles the license key, the decoder settings JSON and the scan area that startCamera builds and
 * hands to the camera fragment.
 */
package com.garvevio.munzeescanner;

class ScannerSettings {
    public ScannerSettings(String scannerLicenseKey, String dbrSettingsJson, ScanArea scanArea) {
        this.scannerLicenseKey = scannerLicenseKey;
        this.dbrSettingsJson = dbrSettingsJson;
        this.scanArea = scanArea;
    }

    public String scannerLicenseKey;
    public String dbrSettingsJson;
    public ScanArea scanArea;
}
