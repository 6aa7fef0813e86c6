/*
 * Stand-in for the one-tap login SDK (com.mobile.auth.gatewayauth): receives the outcome of an
 * environment check or a login-token request as a JSON text {"code": "...", "msg": "..."}.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
