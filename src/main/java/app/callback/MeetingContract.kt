/*
 * Contract of MeetingPresenter, signing in to a meeting with its code: the presenter reports
 * onMeetingSubmitted, which passes on to the sign-in screen's onSignResult.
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
    interface MeetingIView : View {
        fun onSignResult(isSuccess: Boolean)

        override fun onMeetingSubmitted(success: Boolean) = onSignResult(success)
    }
}
