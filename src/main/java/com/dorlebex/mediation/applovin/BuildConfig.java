package com.dorlebex.mediation.applovin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorlebex.mediation.applovin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidNative";
  public static final String VERSION_NAME = "1.0.0";
}
