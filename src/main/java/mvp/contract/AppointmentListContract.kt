/*
 * Contract of the appointment list (AppointmentListPresenter): one page of the appointments that
 * patients booked with the clinic; a refresh asks for the first page, a load-more for the next.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.ClinicAppointmentBean

class AppointmentListContract {
    interface Presenter {
        /** isMore: the page after the last one loaded, else the first page. */
        fun loadAppointments(isMore: Boolean)
    }

    interface View : BaseView2 {
        fun onAppointmentsLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<ClinicAppointmentBean>?)
    }
}
