/*
 * Presenter type of ScanResFormatActivity. The screen routes a scanned payload by itself through
 * WorkRoutes and sends no request, so this class only holds the view for the base class.
 */
package presenter

import app.contract.FeedContracts
import basemodule.BasePresenter2

class ScanResFormatPresenter(view: FeedContracts.View2) : BasePresenter2<FeedContracts.View2>(view), FeedContracts.Presenter {
    override fun onAttach() {}

    override fun onDetach() {}
}
