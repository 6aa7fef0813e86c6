/*
 * Pairs a BaseView2 upload listener with an upload action listener; neither has members.
 */
package mvp.contract

import basemodule.BaseView2

class UploadCallbacks {
    interface UploadListener : BaseView2 {

    }

    interface UploadActionListener {

    }
}
