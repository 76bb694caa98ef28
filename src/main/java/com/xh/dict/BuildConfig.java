package com.xh.dict;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xh.dict";
  public static final String BUILD_TYPE = "release";
  public static final boolean LOG_DEBUG = false;
  public static final boolean TINKER_ENABLE = true;
  public static final String BUILD_TIME_MILLIS_FORMATTED = "20260901/15:52:18.114";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "V1.1.2.23.20260901";
}
