package com.norlafen.logistical;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norlafen.logistical";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app_release";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.6.11";
  // Fields from build type: release
  public static final String ALI_DIRECTORY = "wuliurelease";
  public static final boolean DEBUG_MODE = false;
  public static final String DELETE_HOSTPRO_RECORD_ITEM_URL = "http://203.0.113.10:8002/svc/app/";
  public static final String H5_TRACE_QUERY_URL = System.getProperty("H5_TRACE_QUERY_URL", "http://203.0.113.20:8082/views/takePhotoApp/index.html?phone=");
  public static final String LOGISTICS_SERVER_URL = System.getProperty("LOGISTICS_SERVER_URL", "http://logistics.example/ism-web/app/");
  public static final String PACKAGE_SERVER_URL = System.getProperty("PACKAGE_SERVER_URL", "http://package.example/svc/app/");
}
