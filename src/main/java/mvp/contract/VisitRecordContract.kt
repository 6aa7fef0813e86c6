/*
 * Contract of the medical-record form: the presenter compresses and uploads the images, then saves
 * the record; the form hears when an upload fails and how the save ended.
 */
package mvp.contract

import basemodule.BaseView2

class VisitRecordContract {
    interface Presenter {
        fun saveVisitRecord(
            id: String?, pid: String, treatDate: String, revisitDate: String,
            diagnosis: String, chief: String, imgList: List<String>
        )
    }

    interface View : BaseView2 {
        /** A save has started (shows the loading indicator). */
        fun showLoading()

        /** The image upload ended (only a failure is reported). */
        fun onUploadFinished(success: Boolean)

        fun onSaveFinished(success: Boolean)
    }
}
