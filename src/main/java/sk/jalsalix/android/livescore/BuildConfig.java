package sk.jalsalix.android.livescore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sk.jalsalix.android.livescore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidProductionGoogle";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.4";
  public static final String FLAVOR_env = "androidProduction";
  public static final String FLAVOR_store = "google";
  public static final boolean HUAWEI = false;
}
