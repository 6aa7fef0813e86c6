/*
 * Presenter type shared by the screens that show fixed content (withdrawal result, settlement
 * result, check settings, QR instructions, article help, plain web page). None of them asks the
 * presenter for data, so it only holds the view for the base class' lifetime handling.
 */
package app.presenter

import app.contract.AdContracts
import basemodule.BasePresenter2

class WithdrawCashApplyResPresenter(view: AdContracts.View2) : BasePresenter2<AdContracts.View2>(view), AdContracts.Presenter {
    override fun onAttach() {}

    override fun onDetach() {}
}
