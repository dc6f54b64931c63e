package com.renrino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tag_anzhi";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.9";
}
