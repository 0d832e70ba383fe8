package com.almevia.p20.googleplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.almevia.p20.googleplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aab";
  public static final int VERSION_CODE = 1557484164;
  public static final String VERSION_NAME = "2.16.85";
}
