/*
 * Contract of the cash-out screen: the withdrawal info and the outcome of a withdrawal, under the
 * screen's names, fed by WithdrawPresenter through WithdrawContract.View.
 */
package mvp.contract

import com.taltevan.working.entity.WithdrawApplyBean

class WithdrawCashContract {
    interface View2 : WithdrawContract.View {
        fun onApplyInfoLoaded(success: Boolean, applyBean: WithdrawApplyBean?)

        fun onWithdrawResult(success: Boolean, msg: String?)

        override fun showWithdrawInfo(success: Boolean, applyBean: WithdrawApplyBean?) =
            onApplyInfoLoaded(success, applyBean)

        override fun showWithdrawResult(success: Boolean, msg: String?) = onWithdrawResult(success, msg)
    }
}
