/*
 * The basic-info screen's side of AvatarPresenter's contract, under the screen's names.
 */
package contract

import com.taltevan.common.entity.UserBean

class UserContract {
    interface View : AvatarCallbacks.View {
        fun showUserInfo(success: Boolean, userBean: UserBean?)

        fun onAvatarUpdated(success: Boolean, url: String?)

        fun setLoading(loading: Boolean)

        override fun onUserInfo(success: Boolean, userBean: UserBean?) = showUserInfo(success, userBean)

        override fun onAvatarSaved(success: Boolean, url: String?) = onAvatarUpdated(success, url)
    }
}
