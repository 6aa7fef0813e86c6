/*
 * Presenter type of ExpertIntroductActivity. The screen shows only the Course passed in its intent
 * and creates no presenter, so this class holds nothing and sends no request.
 */
package presenter

import basemodule.BasePresenter2
import basemodule.BaseView2

class ExpertIntroductPresenter(view: BaseView2) : BasePresenter2<BaseView2>(view) {
    override fun onAttach() {}

    override fun onDetach() {}
}
