/*
 * Contract of BindPresenter, logging in on another device by scanning its QR code: the signed-in
 * mobile is bound to the QR code's id.
 */
package app.callback

import basemodule.BaseView2

class ScanLoginContract {
    interface BindPresenterContract {
        fun bindMobile(mobile: String, qrId: String)
    }

    interface BindIView : BaseView2 {
        /** any: the server's reply on success, the error message on failure. */
        fun onBindResult(success: Boolean, any: Any?)
    }
}
