/*
 * Reports whether licence verification succeeded, and the error when it did not.
 */
package com.talreren.license;

public interface LicenseVerificationListener {
    void onLicenseVerified(boolean isSuccessful, Exception error);
}
