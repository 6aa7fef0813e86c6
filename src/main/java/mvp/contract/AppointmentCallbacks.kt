/*
 * The view receives the success flag of a save, and a separate listener receives a list of
 * appointment times.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.AppointmentTimeBean

class AppointmentCallbacks {
    interface AppointmentListener : BaseView2 {
        fun onSaveResult(success: Boolean)
    }

    interface AppointmentTimeListener {
        fun onTimeListLoaded(timeList: List<AppointmentTimeBean>)
    }
}
