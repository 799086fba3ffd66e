package me.talvevia.native_;

public final class BuildConfig {
  public static final String APPLICATION_ID = "me.talvevia";
  public static final String BUILD_TYPE = "web";
  public static final boolean DEBUG = false;
  public static final long BUILD_EPOCH_MS = 1796317741518L;
  public static final int VERSION_CODE = 276;
  public static final String VERSION_NAME = "1.0.78";
  public static final boolean SELF_UPDATE = true;
}
