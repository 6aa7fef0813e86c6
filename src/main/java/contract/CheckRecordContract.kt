/*
 * Contract of the check records list (CheckRecordPresenter): the clinic's check statistics, pages
 * of check records (by kind, product, time span and patient), and urging a report.
 */
package contract

import basemodule.BaseView2
import com.calnero.mzt.entity.CheckRecordEntity
import com.taltevan.working.entity.ClinicStatisticsBean

class CheckRecordContract {
    interface Presenter {
        fun loadRecords(isMore: Boolean, type: String, productId: Int, startTime: String, endTime: String, patientInfo: String)

        /** position: the record's row, handed back with the result. */
        fun urgeReport(checkCode: String?, position: Int)
    }

    interface CheckRecordCallback : BaseView2 {
        fun onClinicStatisticsLoaded(success: Boolean, bean: ClinicStatisticsBean?)

        fun onRecordsLoaded(success: Boolean, entity: CheckRecordEntity?, isMore: Boolean)

        fun onReportUrged(success: Boolean, position: Int)
    }
}
