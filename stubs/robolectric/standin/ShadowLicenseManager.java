/*
 * Stand-in for the SDK's licence server, which cannot be had: a Robolectric shadow of
 * LicenseManager's native check that always refuses, whatever the key, after a server's round
 * trip.
 */
package standin;

import com.talreren.core.basic_structures.CoreException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talreren.license.LicenseManager", isInAndroidSdk = false)
public class ShadowLicenseManager {
    public static final long ROUND_TRIP_MILLIS = 1500;

    @Implementation
    protected static boolean nativeInitLicense(String license) throws CoreException, InterruptedException {
        Thread.sleep(ROUND_TRIP_MILLIS);
        throw new CoreException(ShadowCaptureVisionRouter.ERROR_LICENSE, "The licence server refused the key: no licence server is reachable.");
    }
}
