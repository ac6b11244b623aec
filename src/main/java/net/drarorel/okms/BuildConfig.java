package net.drarorel.okms;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.drarorel.okms";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "okcs_release";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "4.4.5";
}
