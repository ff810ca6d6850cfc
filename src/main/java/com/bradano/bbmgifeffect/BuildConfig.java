package com.bradano.bbmgifeffect;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bradano.bbmgifeffect";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4.1";
  public static final int VERSION_CODE = 30;
}
