/*
 * Contract of the news list (NewsListPresenter): a refresh loads the first page with the head
 * data, a load-more the next page of news; opening an article counts its reading.
 */
package callback

import basemodule.BaseView2
import com.calnero.mzt.entity.res.NewsDataResBean
import com.taltevan.common.entity.ContentBean

class NewsListContract {
    interface Presenter {
        fun refresh()

        fun loadNews(isMore: Boolean)

        fun openArticle(articleId: String)
    }

    interface View : BaseView2 {
        fun showNewsList(success: Boolean, isMore: Boolean, list: MutableList<ContentBean>?, isHaveMore: Boolean)

        fun showNewsData(success: Boolean, dataRes: NewsDataResBean?)
    }
}
