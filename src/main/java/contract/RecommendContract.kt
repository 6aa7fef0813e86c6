/*
 * Contract of RecommendPresenter, naming who recommended the clinic: look up a recommender by
 * mobile, and report the recommender (or that there is none).
 */
package contract

import basemodule.BaseView2
import com.taltevan.common.entity.RecommenPeopleBean

class RecommendContract {
    interface RecommendPresenterContract {
        /** spread_skip "1": no recommender (name and mobile empty). */
        fun reportSpread(uid: String, spread_skip: String, spread_name: String, spread_mobile: String)

        fun getRecommendPeople(mobile: String)
    }

    interface RecommendIView : BaseView2 {
        fun onRecommendPeople(isSuccess: Boolean, data: RecommenPeopleBean?)

        fun onSpreadResult(isSuccess: Boolean, data: Any?)
    }
}
