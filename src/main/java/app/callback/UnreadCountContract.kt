/*
 * Contract of the user's settle state: the presenter asks for the state, the view gets it
 * (null when the request failed).
 */
package app.callback

import basemodule.BaseView2

interface UnreadCountContract {
    interface Presenter {
        fun loadSettleState()
    }

    interface View : BaseView2 {
        fun onSettleState(success: Boolean, state: Int?)
    }
}
