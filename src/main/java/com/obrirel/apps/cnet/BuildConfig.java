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
  // Field from the phone build: the loading screen (sponsorship) ad unit used when no server config is loaded
  public static final com.belreren.model.remote.Config.Ads.AdUnit SPONSORSHIP_LOADING_SCREEN_DEFAULT_AD_UNIT = new com.belreren.model.remote.Config.Ads.AdUnit("loading_screen", new com.belreren.model.remote.Config.Ads.AdUnit.Size(300, 250), 3000, 3600);
}
