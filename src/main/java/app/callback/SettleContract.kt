/*
 * Contract of SettleInfoPresenter: the clinic's settlement (opening) state for a mobile number.
 * The check-state screen and its fragment each take the result, and the lifecycle binding, under
 * their own names; one of each pair is implemented and the other passes on to it.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.SettleInfoBean
import com.trello.rxlifecycle4.LifecycleTransformer

class SettleContract {
    interface Presenter {
        fun getSettleInfo(phoneNum: String, uid: String)
    }

    interface SettleView : BaseView2 {
        fun onSettleInfo(success: Boolean, settleState: SettleInfoBean?): Unit = onSettleInfoLoaded(success, settleState)

        fun onSettleInfoLoaded(success: Boolean, settleState: SettleInfoBean?): Unit = onSettleInfo(success, settleState)

        fun showSettleInfo(success: Boolean, settleState: SettleInfoBean?): Unit = onSettleInfo(success, settleState)

        override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle4()

        fun <T> bindToLifecycle4(): LifecycleTransformer<T> = bindLifecycle()
    }
}
