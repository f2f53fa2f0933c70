package com.ellevia.asanmax;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ellevia.asanmax";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "21.06.26";
  public static final int VERSION_CODE = 6;
}
