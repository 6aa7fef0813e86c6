/*
 * Contract of BindPresenter, logging in on another device by scanning its QR code: the signed-in
 * mobile is bound to the QR code's id. The screen's request and result names pass on to the
 * presenter's.
 */
package app.callback

import basemodule.BaseView2

class ScanLoginContract {
    interface BindPresenterContract {
        fun bindQrCode(mobile: String, qrId: String)

        fun bindMobile(mobile: String, qrId: String) = bindQrCode(mobile, qrId)
    }

    interface BindIView : BaseView2 {
        /** any: the server's reply on success, the error message on failure. */
        fun onScanLoginResult(success: Boolean, any: Any?)

        fun onBindResult(success: Boolean, res: Any?) = onScanLoginResult(success, res)
    }
}
