/*
 * Pairs a callback that receives a MsgTypeEnum and content with a BaseView2 view that reports a
 * success flag.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.type.MsgTypeEnum

class MessageCallbacks {
    interface MessageCallback {
        fun sendMessage(msgType: MsgTypeEnum, content: String)
    }

    interface SuccessCallback : BaseView2 {
        fun onSuccess(success: Boolean)
    }
}
