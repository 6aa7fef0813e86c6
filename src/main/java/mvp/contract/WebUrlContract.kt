/*
 * Contract of the add-article screen: the presenter turns a pasted article URL into an article on
 * the server (reporting its id) and can delete one again.
 */
package mvp.contract

import basemodule.BaseView2

class WebUrlContract {
    interface Presenter {
        fun loadContent(url: String)

        fun removeById(id: String?)

        /** The screen's name for loadContent. */
        fun addArticle(url: String) = loadContent(url)
    }

    interface View2 : BaseView2 {
        fun onAddResult(success: Boolean, id: String?)

        /** Shows or hides the screen's "article being generated" dialog. */
        fun showLoading2(show: Boolean)

        fun onContentLoaded(success: Boolean, content: String?) = onAddResult(success, content)
    }
}
