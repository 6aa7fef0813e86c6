/*
 * Declares the single binding id, 0, named _all.
 */
package com.calnero.platform;

public class BR {
  public static final int _all = 0;
}
