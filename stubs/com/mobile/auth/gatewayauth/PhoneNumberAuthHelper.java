/*
 * Stand-in for the one-tap login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper), the
 * operator sign-in service that reads the phone number of the SIM. The service cannot be had
 * here, so it answers "unavailable": checkEnvAvailable and getLoginToken report failure to the
 * TokenResultListener (code 600025 / 600010) and no login page opens; quitLoginPage reports
 * nothing. The page's configuration (UI config, custom layouts, click listener) is kept as given.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneNumberAuthHelper {
    /** Argument of checkEnvAvailable: check for one-tap login. */
    public static final int SERVICE_TYPE_LOGIN = 2;
    /** Argument of checkEnvAvailable: check for number verification. */
    public static final int SERVICE_TYPE_AUTH = 1;

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.authListener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context, listener);
        } else {
            instance.authListener = listener;
        }
        return instance;
    }

    /** The app's SDK key; kept, but no service is contacted. */
    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        if (config != null) {
            xmlConfigs.add(config);
        }
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public List<AuthRegisterXmlConfig> getAuthRegisterXmlConfigs() {
        return Collections.unmodifiableList(xmlConfigs);
    }

    /** Always reports that the environment cannot do one-tap login. */
    public void checkEnvAvailable(int type) {
        fail(ResultCode.CODE_ERROR_ENV_CHECK_FAIL, "one-tap login is not available on this device");
    }

    public void checkEnvAvailable() {
        checkEnvAvailable(SERVICE_TYPE_LOGIN);
    }

    /** No login page can open: reports the service as unavailable. */
    public void getLoginToken(Context context, int timeout) {
        fail(ResultCode.CODE_ERROR_FUNCTION_NOT_AVAILABLE, "one-tap login service unavailable");
    }

    public void quitLoginPage() {
    }

    private void fail(final String code, final String msg) {
        final TokenResultListener listener = authListener;
        if (listener == null) {
            return;
        }
        final String ret = "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(ret);
            }
        });
    }
}
