/*
 * Presenter of the hybrid web screen. The page itself talks to the server and the app through the
 * JS bridge, so the presenter only holds the screen for the base class' lifetime handling.
 */
package presenter

import app.contract.LoginContracts
import basemodule.BasePresenter2

class WebViewPresenter(view: LoginContracts.View2) : BasePresenter2<LoginContracts.View2>(view), LoginContracts.Presenter {

    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
