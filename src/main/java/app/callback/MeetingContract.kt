/*
 * Contract of MeetingPresenter, signing in to a meeting with its code: the presenter reports
 * onMeetingSubmitted.
 */
package app.callback

import basemodule.BaseView2

class MeetingContract {
    interface Presenter {
        fun submitMeeting(meetCode: String, clinic: String, contact: String, mobile: String)
    }

    interface View : BaseView2 {
        fun onMeetingSubmitted(success: Boolean)
    }

    /** The sign-in screen. */
    interface MeetingIView : View
}
