package com.talreren.dce;

/**
 * A module that provides access to the information of {@link CameraEnhancer}.
 */
public class CameraEnhancerModule {
    /**
     * Get CameraEnhancer version.
     * @return version string.
     */
    public static String getVersion(){
        // Joins the fixed module version with the version reported by native code.
        return "4.3.4(Algorithm:" + CameraEnhancerAlgorithm.nativeGetVersion() + ")";
    }
}
