/*
 * Contract of the wallet screens. BankCardPresenter (real-name check and the sign link) reports to a
 * View2, WithdrawPresenter (withdrawal info and cash-out) to a View. The presenters report under
 * their own names (onBindResult, onCardNumberLoaded, showWithdrawInfo, showWithdrawResult); each
 * passes on to the screen's method of the same meaning.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.WithdrawApplyBean
import java.math.BigDecimal

class WithdrawContract {
    /** Each presenter takes only its own requests; the others are not offered by it. */
    interface Presenter {
        fun bindCard(cardName: String, cardNum: String) {}

        fun loadCardNumber() {}

        fun withdraw(cashAmount: BigDecimal) {}

        fun loadWithdrawInfo() {}
    }

    /** Real-name screen: the result of the ID check. */
    interface View2 : BaseView2 {
        fun onVerifyResult(success: Boolean, msg: String?)

        fun onRealNameResult(success: Boolean, msg: String?)

        fun onBindResult(success: Boolean, msg: String?) = onRealNameResult(success, msg)

        fun onCardNumberLoaded(success: Boolean, value: String?) = onVerifyResult(success, value)
    }

    /** Withdrawal notice screen: the value loaded is the link of the agreement to sign. */
    interface WithdrawView : View2 {
        fun onSignContractLink(success: Boolean, link: String?)

        fun onSignContractResult(success: Boolean, msg: String?)

        override fun onVerifyResult(success: Boolean, msg: String?) = onSignContractLink(success, msg)

        override fun onRealNameResult(success: Boolean, msg: String?) = onSignContractResult(success, msg)
    }

    /** Withdrawal screen. */
    interface View : BaseView2 {
        fun showWithdrawInfo(success: Boolean, applyBean: WithdrawApplyBean?)

        fun showWithdrawResult(success: Boolean, msg: String?)
    }
}
