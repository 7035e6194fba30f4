package sh.dispro.tv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "sh.dispro.tv";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 9;

  public static final String VERSION_NAME = "0.1.8";

  public static final String API_BASE_URL = "https://api.mediatracker.example";
}
