/*
 * Declares callbacks for a decoded code, a decode error and a license error.
 */
package com.garvevio.munzeescanner;

interface QrCodeListener {
    void onQrCode(String code);
    void onQrCodeError(String error);
    void onQrLicenseError(String error);
}
