/*
 * Contract of the coupon write-off screen: the presenter writes off the entered codes; the screen
 * gets the outcome (with the kind of failure) or the server's message.
 */
package mvp.contract

import basemodule.BaseView2

class WriteOffContract {
    interface Presenter {
        /** codes: comma-separated coupon codes; writeOffMethod: how they were entered. */
        fun writeOff(codes: String, writeOffMethod: Int)
    }

    interface View2 : BaseView2 {
        fun onWriteOffResult(success: Boolean, errorType: Int?)

        fun showError(reason: String)
    }
}
