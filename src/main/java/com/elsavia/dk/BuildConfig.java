package com.elsavia.dk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elsavia.agkr";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 442;
    public static final String VERSION_NAME = "4.4.2";
}
