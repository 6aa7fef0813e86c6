/*
 * The view receives the success flag of a save, and a separate listener is given a list of
 * appointment times to save.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.AppointmentTimeBean

class AppointmentCallbacks {
    interface AppointmentListener : BaseView2 {
        fun onSaveResult(success: Boolean)
    }

    interface AppointmentTimeListener {
        fun saveTimeList(timeList: List<AppointmentTimeBean>)
    }
}
