package com.peldaria.qummute;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.peldaria.gomaine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GOMAINE";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "8.0.0";
  public static final boolean ENABLE_GOOGLE_ANALYTICS = true;
  public static final String API_KEY = "YOUR_API_KEY";
}
