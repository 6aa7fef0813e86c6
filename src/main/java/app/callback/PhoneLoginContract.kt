/*
 * Contract of the phone-number login: login status query, login with phone and SMS code (the
 * reply is the trained doctor's record) and the SMS code request.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.TrainDoctorEntity

interface PhoneLoginContract {
    interface Presenter {
        fun queryLoginStatus()

        fun loginWithCode(phone: String, verifyCode: String)

        fun sendVerifyCode(phone: String)
    }

    interface View : BaseView2 {
        fun onLoginStatus(loggedIn: Boolean)

        fun onLoginResult(success: Boolean, doctor: TrainDoctorEntity?)

        fun onVerifyCodeSent(success: Boolean, message: String)
    }
}
