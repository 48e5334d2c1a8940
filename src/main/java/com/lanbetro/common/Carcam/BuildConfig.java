package com.lanbetro.common.Carcam;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanbetro.autovox.Carcam";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "AutoVox";
    public static final int VERSION_CODE = 69;
    public static final String VERSION_NAME = "2.4.0110";
}
