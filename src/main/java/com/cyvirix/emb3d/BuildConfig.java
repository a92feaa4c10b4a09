package com.cyvirix.emb3d;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  
  public static final String APPLICATION_ID = "com.cyvirix.emb3d";
  
  public static final String BUILD_TYPE = "release";
  
  public static final String FLAVOR = "embedprod";
  
  public static final int VERSION_CODE = 48;
  
  public static final String VERSION_NAME = "48";
  
  public static final String endpoint = "https://api-gateway.example/v2";
}
