/*
 * Contract of MyMsgPresenter, the message centre: pages of the messages of one kind, marking an
 * opened message read, and marking all of a kind read.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.working.entity.MyMsgBean
import com.taltevan.working.entity.res.MyMsgListRes

class SystemMessageContract {
    interface Presenter {
        fun loadMessages(type: Int, isMore: Boolean)

        /** The message was opened: it is marked read. */
        fun readMessage(bean: MyMsgBean)

        fun markAllRead(type: Int)
    }

    interface View2 : BaseView2 {
        fun showMessageList(success: Boolean, isMore: Boolean, res: MyMsgListRes?)

        fun onMessageRead(success: Boolean, bean: MyMsgBean)

        fun onAllRead(success: Boolean)
    }
}
