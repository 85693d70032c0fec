package com.evsavia.conquest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evsavia.conquest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wai";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "1.61";
}
