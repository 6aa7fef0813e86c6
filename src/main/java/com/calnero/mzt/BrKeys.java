/*
 * Names the binding variable id 0, which InnerBrLookup maps to "_all".
 */
package com.calnero.mzt;

public class BrKeys {
  public static final int ALL = 0;
}
