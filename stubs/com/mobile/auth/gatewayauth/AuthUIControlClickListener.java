/*
 * Stand-in for the one-tap login SDK (com.mobile.auth.gatewayauth): told of taps on the SDK's own
 * login page controls (code 700002 login button, 700003 privacy checkbox with {"isChecked":...},
 * 700000 back, 700001 switch account ...). The stand-in's page never opens, so it is never called.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
