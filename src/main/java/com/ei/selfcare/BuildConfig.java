package com.ei.selfcare;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.nrj_prod.suiviconso";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "nrj";
  public static final int VERSION_CODE = 1902080062;
  public static final String VERSION_NAME = "V3.1.1";
}
