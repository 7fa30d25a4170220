package com.melribex.lego.guide.ui.proguard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String b = "com.nostra13.universalimageloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.9.5";
}
