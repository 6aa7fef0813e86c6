/*
 * Contract of the consultation list: the presenter loads the assistant consultation entry,
 * fetches the patients behind the SDK conversations and deletes the consultation; the view hears
 * about the loaded entry, about patient data that should redraw the rows, and about the deletion.
 */
package contract

import basemodule.BaseView2
import cn.jpush.im.android.api.model.Conversation
import com.taltevan.working.entity.AssistantConsultationBean

class ConversationListContract {
    interface View : BaseView2 {
        fun onDataLoaded(success: Boolean, bean: AssistantConsultationBean?)

        fun notifyAdapterChanged()

        fun onConsultationDeleted(success: Boolean)
    }

    interface Presenter {
        fun loadData()

        fun syncConversations(conversations: List<Conversation>)

        fun deleteConsultation()
    }
}
