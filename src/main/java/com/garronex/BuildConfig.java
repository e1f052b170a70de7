package com.garronex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garronex";
  public static final String BUILD_TYPE = "release";
  public static final String API_CONNECT = "https://";
  public static final String API_URL = "api.example";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final int VERSION_CODE = 431;
  public static final String VERSION_NAME = "2.45";
}
