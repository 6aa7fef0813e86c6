/*
 * Contract of the assistant message screen: the presenter marks the assistant's messages read and
 * loads them; the screen gets the list.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.AssistantMsgBean

class AssistantContract {
    interface Presenter {
        /** Marks the assistant's messages read. */
        fun markMessagesRead()

        fun loadAssistantMessages()
    }

    interface View2 : BaseView2 {
        fun onAssistantMessagesLoaded(success: Boolean, result: ArrayList<AssistantMsgBean>?)
    }
}
