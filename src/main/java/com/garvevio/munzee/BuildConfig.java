package com.garvevio.munzee;

/** Auto-generated file. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.garvevio.munzee";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 40352;
    public static final String VERSION_NAME = "4.1.252";
    public static final long _BUILDINFO_TIMESTAMP = 1769707859534L;
}
