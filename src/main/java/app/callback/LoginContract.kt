/*
 * Contract of the login screens. LoginPresenter2 serves the full login screen (WeChat, password
 * and SMS-code login, SMS codes, config and push token) through View; ThirdPartyLoginPresenter
 * serves a screen that only logs in with a third-party profile, through View2. Each presenter
 * overrides the calls it offers; a call that a presenter does not offer does nothing.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.UserBean

interface LoginContract {
    interface Presenter {
        fun loginWithWechat(
            city: String?, country: String?, headimgurl: String?,
            nickname: String?, province: String?, sex: Int, unionid: String
        ) {
        }

        fun loginWithPassword(mobile: String, password: String) {}

        fun loginWithCode(code: String) {}

        /** Requests an SMS code for [phone]; when [mustCode] is false no code is needed and none is sent. */
        fun sendSmsCode(phone: String, mustCode: Boolean) {}

        fun getConfig() {}

        fun uploadDeviceToken(deviceToken: String) {}

        fun thirdPartyLogin(
            city: String?, country: String?, headimgurl: String?,
            nickname: String?, province: String?, sex: Int, unionid: String
        ) {
        }
    }

    interface View : BaseView2 {
        /** The logged-in user, or null when the WeChat login failed. */
        fun onWxLoginResult(bean: UserBean?)

        fun onPasswordLoginResult(success: Boolean, bean: UserBean?)

        fun onCodeLoginResult(success: Boolean, bean: UserBean?)

        fun onSmsCodeSent(success: Boolean)
    }

    interface View2 : BaseView2 {
        /** The logged-in user, or null when the third-party login failed. */
        fun onLoginResult(bean: UserBean?)
    }
}
