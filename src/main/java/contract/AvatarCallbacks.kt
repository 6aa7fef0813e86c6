/*
 * Contract of AvatarPresenter: the signed-in user's profile, and changing the avatar (upload the
 * picture, then save its address).
 */
package contract

import basemodule.BaseView2
import com.taltevan.common.entity.UserBean

class AvatarCallbacks {
    interface Presenter {
        fun loadUser()

        /** path: the local picture file. */
        fun uploadAvatar(path: String)
    }

    interface View : BaseView2 {
        fun onUserInfo(success: Boolean, userBean: UserBean?)

        /** url: the saved avatar's address, null on failure. */
        fun onAvatarSaved(success: Boolean, url: String?)
    }
}
