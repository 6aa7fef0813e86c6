/*
 * Pairs a callback that receives a MsgTypeEnum with a BaseView2 view that gets a success flag and
 * a possibly null ExampleContentRes.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.entity.res.ExampleContentRes

class ExampleCallbacks {
    interface MessageTypeCallback {
        fun onMessageType(type: MsgTypeEnum)
    }

    interface ExampleCallback : BaseView2 {
        fun onExample(success: Boolean, example: ExampleContentRes?)
    }
}
