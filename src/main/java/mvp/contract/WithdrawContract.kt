/*
 * Contract of the wallet screens. BankCardPresenter (real-name check and the sign link) reports to a
 * View2, WithdrawPresenter (withdrawal info and cash-out) to a View.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.WithdrawApplyBean
import java.math.BigDecimal

class WithdrawContract {
    /** Each presenter takes only its own requests; the others are not offered by it. */
    interface Presenter {
        fun authenticate(name: String, identityNo: String) {}

        fun loadSignContractLink() {}

        fun withdraw(cashAmount: BigDecimal) {}

        fun loadWithdrawInfo() {}
    }

    /** Real-name screen: the result of the ID check (onAuthenticateResult). */
    interface View2 : BaseView2 {
        fun onAuthenticateResult(success: Boolean, msg: String?)

        fun onSignContractLinkLoaded(success: Boolean, value: String?)
    }

    /** Withdrawal notice screen: the value loaded is the link of the agreement to sign. */
    interface WithdrawView : View2

    /** Withdrawal screen. */
    interface View : BaseView2 {
        fun showWithdrawInfo(success: Boolean, applyBean: WithdrawApplyBean?)

        fun showWithdrawResult(success: Boolean, msg: String?)
    }
}
