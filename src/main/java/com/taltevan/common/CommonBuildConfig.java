/*
 * Build constants for the common library: a release build with debugging off.
 */
package com.taltevan.common;

public final class CommonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.taltevan.common";
  public static final String BUILD_TYPE = "release";
}
