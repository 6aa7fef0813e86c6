/*
 * Presenter of the PDF report screen. The screen downloads and shows the file itself, so this
 * presenter only ties the screen to the MVP base (view reference and disposables) and sends no
 * request.
 */
package presenter

import app.contract.LoginContracts
import basemodule.BasePresenter2

class PDFViewPresenter(view: LoginContracts.View2) : BasePresenter2<LoginContracts.View2>(view),
    LoginContracts.Presenter {
    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
