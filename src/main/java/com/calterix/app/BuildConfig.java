package com.calterix.app;

public final class BuildConfig {
  public static final String API_BASE_URL = "https://backend.example/";
  public static final String API_ENV = "prod";
  public static final String APPLICATION_ID = "com.calterix.app";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 10300;
  public static final String VERSION_NAME = "1.3.0";
}
