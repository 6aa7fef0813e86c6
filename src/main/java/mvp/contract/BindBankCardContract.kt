/*
 * Contract of the bank card binding (BindBankCardPresenter): the card already bound (with the
 * verified name), sending the SMS code to the card's phone number, and binding the card with that
 * code.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.BankBindStatus

class BindBankCardContract {
    interface Presenter {
        fun loadBindStatus()

        fun sendCode(cardNo: String, mobile: String, name: String)

        fun bindCard(cardNo: String, mobile: String, name: String, code: String)
    }

    interface View : BaseView2 {
        fun onBindStatusLoaded(success: Boolean, status: BankBindStatus?)

        /** msg: the server's message when the code could not be sent. */
        fun onCodeSent(success: Boolean, msg: String?)

        /** msg: the server's message when the card could not be bound. */
        fun onCardBound(success: Boolean, msg: String?)
    }
}
