/*
 * Declares a BaseView2 share listener with no body and a share action listener with no members.
 */
package mvp.contract

import basemodule.BaseView2

class ShareCallbacks {
    interface ShareListener : BaseView2

    interface ShareActionListener {

    }
}
