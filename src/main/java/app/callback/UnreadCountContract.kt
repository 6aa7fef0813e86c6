/*
 * Contract of the unread check-report count: the presenter asks for the count, the view gets it
 * (null when the request failed).
 */
package app.callback

import basemodule.BaseView2

interface UnreadCountContract {
    interface Presenter {
        fun getUnreadCount()
    }

    interface View : BaseView2 {
        fun onUnreadCount(success: Boolean, count: Int?)
    }
}
