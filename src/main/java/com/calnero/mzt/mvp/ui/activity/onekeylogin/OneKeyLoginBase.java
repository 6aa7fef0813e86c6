/*
 * Holds the shared state of a one-key phone login setup: the activity, its application context, a
 * PhoneNumberAuthHelper and a result listener, all set in the constructor. Subclasses build the
 * login page in configure, and create returns the OneKeyLoginPresenter implementation. release
 * drops every reference, so no member may be used after it.
 */
package com.calnero.mzt.mvp.ui.activity.onekeylogin;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class OneKeyLoginBase {
    public Activity activity;
    public Context context;
    public PhoneNumberAuthHelper authHelper;
    public OneKeyLoginPresenter.LoginResultListener callback;

    /**
     * The default presenter
     *
     * @param activity
     * @param authHelper
     * @param callback
     */
    public static OneKeyLoginBase create(Activity activity, PhoneNumberAuthHelper authHelper, OneKeyLoginPresenter.LoginResultListener callback) {
        return new OneKeyLoginPresenter(activity, authHelper, callback);
    }

    public OneKeyLoginBase(Activity activity, PhoneNumberAuthHelper authHelper, OneKeyLoginPresenter.LoginResultListener callback) {
        this.activity = activity;
        // The application context is kept as well as the activity, so the field's lifetime does
        // not depend on one screen.
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
        this.callback = callback;
    }

    /**
     * configure the login page layout and init the actions
     */
    public abstract void configure();

    public void release() {
        activity = null;
        // The auth listener is detached before the helper reference is dropped. authHelper must
        // still be non-null here, so release can run only once.
        authHelper.setAuthListener(null);
        authHelper = null;
        context = null;
        callback = null;
    }
}
