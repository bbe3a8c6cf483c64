package co.rallaro.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "co.rallaro.sdk";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "productionWorld";

  public static final int VERSION_CODE = 1155;

  public static final String VERSION_NAME = "1.8.15";

  public static final String FLAVOR_env = "production";

  public static final String FLAVOR_market = "world";

  public static final String prodApiBaseUrl = "https://api.vendor.example/";

  public static final String prodPhotoUrl = "https://photos.vendor.example/";

  public static final String prodTraceApiBaseUrl = "https://api.stage.vendor.example/";

  public static final String stageApiBaseUrl = "https://api.stage.vendor.example/";

  public static final String stagePhotoUrl = "https://photos.stage.vendor.example/";

  public static final String stageTraceApiBaseUrl = "https://api.stage.vendor.example/";
}
