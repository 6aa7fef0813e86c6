/*
 * The view gets a success flag and an optional message, and the selection listener gets the codes
 * as one string.
 */
package mvp.contract

import basemodule.BaseView2

class CodeCallbacks {
    interface CodeResultListener : BaseView2 {
        fun onCodeSubmitted(success: Boolean, msg: String?)
    }

    interface CodeSelectListener {
        fun submitCode(codes: String)
    }
}
