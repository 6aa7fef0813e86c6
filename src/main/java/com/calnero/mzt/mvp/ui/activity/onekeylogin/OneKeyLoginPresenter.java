/*
 * Sets up the auth helper's login page: a custom layout with a tv_weixin_login view, the privacy,
 * button, slogan and navigation styling, and a UI click listener. The click listener keeps
 * privacyChecked in step with the checkbox, and a tap on tv_weixin_login passes that flag to the
 * static loginCallback. configure must run before release, while authHelper is still set.
 */
package com.calnero.mzt.mvp.ui.activity.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.taltevan.base.BaseConfig;
import com.calnero.mzt.R;

public class OneKeyLoginPresenter extends OneKeyLoginBase {

    /**
     * This field is static, so each new presenter replaces the listener for every instance. The
     * layout delegate's tap handler reads this field, not the inherited callback.
     */
    public static LoginResultListener loginCallback;

    /**
     * Starts false, matching setPrivacyState(false) below. Only code 700003 events in the UI click
     * listener change it.
     */
    private boolean privacyChecked = false;

    public OneKeyLoginPresenter(Activity activity, PhoneNumberAuthHelper authHelper, LoginResultListener callback) {
        super(activity, authHelper, callback);
        this.loginCallback=callback;
    }

    @Override
    public void configure() {
        // Clears any earlier registered layout before this one is added, so a second configure
        // call does not add a second layout.
        authHelper.removeAuthRegisterXmlConfig();

        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.activity_one_key_login, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {

                        // The listener is attached in onViewCreated, because the layout's views
                        // exist only from that point on.
                        findViewById(R.id.tv_weixin_login).setOnClickListener(view1 -> {
                            onWeixinClick(view1);
                        });
                    }

                    private void onWeixinClick(View view) {
                        // Reports the last recorded checkbox state and does not start a login
                        // itself. The caller decides what to do when the flag is false.
                        loginCallback.onResult(privacyChecked);
                    }
                })
                .build()
        );

        int navColor = Color.WHITE;
        int textColor = Color.parseColor("#000000");
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()

                .setAppPrivacyOne("注册协议", BaseConfig.webBaseUrl+"index.html#/permit")
                .setAppPrivacyTwo("隐私协议", BaseConfig.webBaseUrl+"index.html#/privacy")
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#3F93FF"))
                .setPrivacyBefore("登录即代表您同意")
                .setPrivacyEnd("。未注册手机号验证后自动创建门诊通账号")
                .setPrivacyOffsetY_B(40)
                .setProtocolGravity(Gravity.START)
                .setPrivacyMargin(75)
                .setPrivacyTextSize(11)

                .setCheckboxHidden(false)

                .setPrivacyState(false)

                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setStatusBarHidden(false)

                //背景相关
                .setLightColor(true)
                .setNavColor(navColor)
                .setWebNavColor(navColor)
                .setWebNavTextColor(textColor)
                .setWebNavReturnImgPath("icon_agree_protocol")
                .setWebNavTextSize(20)
                .setNumberSize(28)
                .setNumberColor(Color.parseColor("#161616"))
                .setUncheckedImgPath("icon_disagree_protocol")
                .setCheckedImgPath("icon_agree_protocol")
                .setLogBtnText(activity.getResources().getString(R.string.one_key_login))
                .setLogBtnOffsetY(300)
                .setWebNavReturnImgPath("black_back_icon")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnTextSize(16)
                .setLogBtnBackgroundPath("common_shape_button_bg")
                .setLogBtnHeight(48)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .setSloganHidden(false)
                .setSloganTextColor(Color.parseColor("#A6ABB6"))
                .setSloganTextSize(12)
                .setSloganOffsetY(250)
                .setSwitchAccHidden(false)
                .setSwitchAccText("其他手机号登录")
                .setSwitchAccTextColor(Color.parseColor("#2D3034"))
                .setSwitchAccTextSize(13)
                .setSwitchOffsetY(380)
                .setBottomNavColor(Color.parseColor("#ffffff"))
                .setWebNavReturnImgPath("back_icon")
                .setWebNavTextSize(16)
                .setWebNavTextColor(Color.parseColor("#333333"))
                .create()
        );

        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // Every UI control event is logged at error level. A null jsonObj is printed as
                // empty text.
                Log.e("xxxxxx","OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj));
                if ("700003".equals(code)) {
                    // This is a plain substring test: any payload containing "true" counts as
                    // checked. A null or empty payload resets the flag to false.
                    if (!TextUtils.isEmpty(jsonObj) && jsonObj.contains("true")) {
                        privacyChecked = true;
                    } else {
                        privacyChecked = false;
                    }
                }

            }
        });

    }

    //检测用户是否已经勾选
    public interface LoginResultListener {
        /**
         * isChecked is the privacy flag as it stood when tv_weixin_login was tapped.
         */
        void onResult(boolean isChecked);
    }
}
