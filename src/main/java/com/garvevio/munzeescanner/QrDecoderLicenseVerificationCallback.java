/*
 * Receives the success flag and error that QrDecoder.initWithLicense forwards.
 */
package com.garvevio.munzeescanner;

public interface QrDecoderLicenseVerificationCallback {
    public void onLicenseVerified(boolean bSuccess, Exception error);
}
