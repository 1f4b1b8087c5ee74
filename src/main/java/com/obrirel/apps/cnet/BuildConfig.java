package com.obrirel.apps.cnet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obrirel.apps.cnet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "distribution";
  public static final int VERSION_CODE = 1027;
  public static final String VERSION_NAME = "3.2.0-TV";
  // Fields from product flavor: distribution
  public static final Boolean DISTRIBUTION = true;
}
