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
        fun publishAnnouncement(content: String, checked: Boolean)
    }

    interface AnnouncementView : BaseView2 {
        fun onClinicConfigLoaded(isSuccess: Boolean, bean: ClinicConfigInfo?)

        fun onAnnouncementPublished(isSuccess: Boolean)
    }
}
