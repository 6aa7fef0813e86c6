/*
 * Contract of MessageStatisticsPresenter: the counts of the message centre (unread messages by
 * kind).
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.working.entity.MyMsgStatistics

class MessageStatisticsContract {
    interface Presenter {
        fun getMsgStatistics()
    }

    interface View : BaseView2 {
        fun onMsgStatistics(success: Boolean, statistics: MyMsgStatistics?)
    }
}
