/*
 * Shared integer constant for the common module, holding the value zero.
 */
package com.taltevan.common;

public class CommonConstants {
    public static final int ZERO = 0;
}
