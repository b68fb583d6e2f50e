package com.vivo.httpdns;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.httpdns";
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "null";
  public static final int VERSION_CODE = 1800;
  public static final String VERSION_NAME = "1.8.0.0";
  public static final String GIT_HASH = "release_1800_c9fd2d1";
  public static final String BUILD_TIME = "2023-08-10_21:24:14";
}
