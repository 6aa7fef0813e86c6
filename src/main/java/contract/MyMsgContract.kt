/*
 * The message list's side of MyMsgPresenter's contract, under the list's names.
 */
package contract

import app.callback.SystemMessageContract
import com.taltevan.working.entity.MyMsgBean
import com.taltevan.working.entity.res.MyMsgListRes

class MyMsgContract {
    interface View : SystemMessageContract.View2 {
        fun onMessageListLoaded(isSuccess: Boolean, isLoadMore: Boolean, messages: MyMsgListRes?)

        fun onMessageOpened(result: Boolean, bean: MyMsgBean)

        fun onAllMarkedRead(result: Boolean)

        override fun showMessageList(success: Boolean, isMore: Boolean, res: MyMsgListRes?) =
            onMessageListLoaded(success, isMore, res)

        override fun showDeleteResult(success: Boolean, bean: MyMsgBean) = onMessageOpened(success, bean)

        override fun showReadResult(success: Boolean) = onAllMarkedRead(success)
    }
}
