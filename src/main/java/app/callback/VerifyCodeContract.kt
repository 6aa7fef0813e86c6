/*
 * Contract of a screen that only asks for an SMS verification code.
 */
package app.callback

import basemodule.BaseView2

interface VerifyCodeContract {
    interface Presenter {
        fun sendVerifyCode(phone: String)
    }

    interface View : BaseView2 {
        fun onSmsCodeSent(success: Boolean)
    }
}
