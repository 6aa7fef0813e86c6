/*
 * Contract of ItemPresenter for the link (scheme) screen: an item's status (1: live) before the
 * item is opened. The presenter reports under showItemCount.
 */
package app.callback

import basemodule.BaseView2

class SchemeContract {
    interface Presenter {
        fun loadItemCount(itemId: String)
    }

    interface SchemeView : BaseView2 {
        fun showItemCount(success: Boolean, itemId: String, itemStatus: Int?)
    }
}
