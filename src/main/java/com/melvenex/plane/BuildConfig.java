package com.melvenex.plane;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bianshen.zjdr.aligames";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "zjdrUC";
    public static final int VERSION_CODE = 10020002;
    public static final String VERSION_NAME = "1.2.2";
}
