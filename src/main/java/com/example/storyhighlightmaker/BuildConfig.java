package com.example.storyhighlightmaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Samplestudio.Get.Instant.Followers.Booster";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comSamplestudioGetInstantFollowersBooster";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
