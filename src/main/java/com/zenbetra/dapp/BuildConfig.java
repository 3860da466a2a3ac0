package com.zenbetra.dapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenbetra.dapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "gp_full";
    public static final int VERSION_CODE = 395;
    public static final String VERSION_NAME = "3.9.5";
}
