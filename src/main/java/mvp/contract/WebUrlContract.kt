/*
 * Contract of the add-article screen: the presenter turns a pasted article URL into an article on
 * the server (reporting its id) and can delete one again.
 */
package mvp.contract

import basemodule.BaseView2

class WebUrlContract {
    interface Presenter {
        fun addArticle(url: String)

        fun removeById(id: String?)
    }

    interface View2 : BaseView2 {
        fun onArticleCreated(success: Boolean, articleId: String?)

        /** Shows or hides the screen's "article being generated" dialog. */
        fun showArticleProgress(show: Boolean)
    }
}
