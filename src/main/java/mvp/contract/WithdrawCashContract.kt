/*
 * Contract of the cash-out screen: the withdrawal info and the outcome of a withdrawal, fed by
 * WithdrawPresenter through WithdrawContract.View.
 */
package mvp.contract

class WithdrawCashContract {
    interface View2 : WithdrawContract.View
}
