package com.zallelin.blesdk2208a;

/**
 * Constantes de build de la bibliothèque.
 */
public final class BuildConfig {

    /** true en buildType "debug", false en "release". */
    public static final boolean  DEBUG             = Boolean.parseBoolean("true");

    @Deprecated
    public static final String   APPLICATION_ID    = "com.zallelin.blesdk2208a";
    public static final String   BUILD_TYPE        = "debug";
    public static final String   FLAVOR            = "";
    public static final int      VERSION_CODE      = 3;
    public static final String   VERSION_NAME      = "3.0";
    public static final String   LIBRARY_PACKAGE_NAME = "com.zallelin.blesdk2208a";
}
