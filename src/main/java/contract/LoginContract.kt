/*
 * Contract of LoginPresenter: the SMS code request and the code-checked password change of the
 * signed-in account, each reported to the view as one true or false callback.
 */
package contract

import basemodule.BaseView2

interface LoginContract {
    interface Presenter {
        fun changePassword(mobile: String, code: String, password: String)

        fun sendSmsCode(phone: String)
    }

    interface View : BaseView2 {
        fun onPasswordChanged(success: Boolean)

        fun onSmsCodeSent(success: Boolean)
    }
}
