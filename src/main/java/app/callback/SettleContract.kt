/*
 * Contract of SettleInfoPresenter: the clinic's settlement (opening) state for a mobile number.
 * The check-state screen and its fragment take the result as showSettleInfo.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.SettleInfoBean

class SettleContract {
    interface Presenter {
        fun getSettleInfo(phoneNum: String, uid: String)
    }

    interface SettleView : BaseView2 {
        fun showSettleInfo(success: Boolean, settleState: SettleInfoBean?)
    }
}
