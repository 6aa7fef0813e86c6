/*
 * Contract of ItemPresenter for the link (scheme) screen: an item's status (1: live) before the
 * item is opened. The presenter reports under showItemStatus.
 */
package app.callback

import basemodule.BaseView2

class SchemeContract {
    interface Presenter {
        fun loadItemStatus(itemId: String)
    }

    interface SchemeView : BaseView2 {
        fun showItemStatus(success: Boolean, itemId: String, itemStatus: Int?)
    }
}
