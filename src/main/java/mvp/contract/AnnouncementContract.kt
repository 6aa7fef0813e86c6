/*
 * Contract of the clinic announcement screen: the presenter loads the clinic's settings (how many
 * pushes are left this month) and publishes an announcement.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.ClinicConfigInfo

class AnnouncementContract {
    interface Presenter {
        fun loadClinicConfig()

        /** Publishes the announcement; checked: also push it to the mini program. */
        fun saveNote(content: String, checked: Boolean)
    }

    interface AnnouncementView : BaseView2 {
        fun onConfigLoaded(isSuccess: Boolean, bean: ClinicConfigInfo?)

        fun onAnnounceResult(isSuccess: Boolean)

        fun onClinicConfigLoaded(success: Boolean, bean: ClinicConfigInfo?) = onConfigLoaded(success, bean)

        fun onNoteSaved(success: Boolean) = onAnnounceResult(success)
    }
}
