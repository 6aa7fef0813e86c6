package com.calnero.mzt;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.calnero.mzt";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 68;

  public static final String VERSION_NAME = "2.0.1";

  public static final String ENCODED_DATA = "mYrw6czEWHCA74ARYSm1KNXinZjFBLPzHLGYeTPDGJEvSnbwLTvKiZbAKx0EpK4qfti3NeXijIE+E3eHlKsDfRZr7Zw2E/60Vqsi/ClgE7IHzU6NL8LvxUFhDdGKAidRAueA6Q8pJIhfgkuEdQL0OLrf9QDHo4oswHX/FOtHlNHSHaZFNOE4P1es2kNdHUoWFB8jIkj4PD1bNThOa/W4SVBzIqurEC6XFcTKwbNTS/cPws6Vl7cOWYJc2IjmIx61OFmcsrro5oPAzl3LCOjltHFRwW9u17+a312oBRaZdF5lHMa7bVP1VA==";

  public static final String FILE_PROVIDER_AUTHORITY = "com.calnero.mzt.fileprovider";

  public static final int BUILD_FLAVOR_CODE = 3;

  public static final String ANALYTICS_APP_KEY = "YOUR_ANALYTICS_APP_KEY";

  public static final String ANALYTICS_SECRET = "YOUR_ANALYTICS_SECRET";

  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}
