/*
 * Pairs a user name callback with a BaseView2 view that reports a success flag.
 */
package mvp.contract

import basemodule.BaseView2

class UserCallbacks {
    interface UserNameCallback {
        fun updateUserName(userName: String)
    }

    interface UserResultCallback : BaseView2 {
        fun onResult(success: Boolean)
    }
}
