/*
 * Contract of ReportPresenter, the check reports: pages of the user's reports (filtered by check
 * item, risk and search text), a report's details, marking a report favourite or hidden, the body
 * regions, and feedback on a report with picked tags.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.BodyRegionMapBean
import com.taltevan.common.entity.FeedbackTagBean
import com.taltevan.common.entity.ReportDateilInfoBean
import com.taltevan.common.entity.UserRepoertListBean

class ReportContract {
    interface Presenter {
        /** isCancle: take the mark away. */
        fun setFavorite(reportId: Int, isCancle: Boolean)

        fun loadReports(mobile: String, userType: Int, isMore: Boolean, checkProject: String?, riskDegree: String?, inputContent: String?)

        fun loadFeedbackTags()

        fun loadBodyRegions()

        fun submitFeedback(reportId: Int, tagIds: IntArray, content: String)

        fun setReportVisible(reportId: Int, isCancle: Boolean)

        fun loadReportDetail(mobile: String, reportId: Int)
    }

    interface View : BaseView2 {
        fun showReports(success: Boolean, isMore: Boolean, bean: UserRepoertListBean?)

        fun showReportDetail(success: Boolean, bean: ReportDateilInfoBean?)

        /** The feedback tags. */
        fun showTagResult(success: Boolean, tags: List<FeedbackTagBean>?)

        fun showBodyRegions(success: Boolean, bean: BodyRegionMapBean?)

        fun setFavoriteResult(success: Boolean, isCancle: Boolean)

        fun setReportVisibleResult(success: Boolean, isCancle: Boolean)

        fun onFeedbackSubmitted(success: Boolean)
    }
}
