/*
 * Build constants for the bridge library: a release build with debugging off.
 */
package com.taltevan.bridge;

public final class BridgeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.taltevan.bridge";
  public static final String BUILD_TYPE = "release";
}
