/*
 * Presenter type of the legacy web screen (WebViewKitActivity). The page does its own work in the
 * web view, so the presenter only holds the screen for the base class' lifetime handling.
 */
package presenter

import basemodule.BasePresenter2
import old.module.OldModuleContracts

class WebViewKitPresenter(view: OldModuleContracts.OldModuleBinder) : BasePresenter2<OldModuleContracts.OldModuleBinder>(view) {
    override fun onAttach() {}

    override fun onDetach() {}
}
