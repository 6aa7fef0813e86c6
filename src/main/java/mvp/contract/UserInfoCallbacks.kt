/*
 * Contract of UserInfoPresenter: the signed-in user's profile and the recommended label text.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.UserBean

class UserInfoCallbacks {
    interface UserInfoActionListener {
        fun loadUserInfo()

        fun loadText()
    }

    interface UserInfoListener : BaseView2 {
        fun onUserInfoLoaded(success: Boolean, userBean: UserBean?)

        fun onTextLoaded(success: Boolean, text: String?)
    }
}
