package config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zendafen.hps";
  public static final String BUILD_TYPE = "release";
  public static final boolean TEST_MODE = false;
  public static final String BUILD_DATE = "220617";
  public static final String VERSION_NAME = "3.0.95";
}
