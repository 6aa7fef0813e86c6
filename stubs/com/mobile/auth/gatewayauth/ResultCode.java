/*
 * Stand-in for the one-tap login SDK (com.mobile.auth.gatewayauth): the result codes that the
 * stand-in reports (the SDK's own numbers).
 */
package com.mobile.auth.gatewayauth;

public final class ResultCode {
    /** The login page was closed by the user. */
    public static final String CODE_ERROR_USER_CANCEL = "700000";
    /** The device/network cannot do one-tap login (no SIM data connection, no operator service). */
    public static final String CODE_ERROR_ENV_CHECK_FAIL = "600025";
    /** The one-tap login service is not available (this stand-in). */
    public static final String CODE_ERROR_FUNCTION_NOT_AVAILABLE = "600010";

    private ResultCode() {
    }
}
