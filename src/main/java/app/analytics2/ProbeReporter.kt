/*
 * Turns a failed probe check into one analytics event. The five identifying strings go into a
 * parameter map, which is sent to EventTracker under the check_up page as a view event. The
 * element id is chosen by the notification type. Nothing is sent while the activity is stopped.
 */
package app.analytics2

import app.tracking.ElementId
import app.tracking.EventTracker
import app.tracking.EventType2
import app.tracking.PageName
import com.calnero.baseprobe.ProbeInitStateEnum
import java.util.HashMap

object ProbeReporter {

    /**
     * 未成功时按通知类型上报埋点事件
     *
     * @param msg 消息内容
     * @param notificationType 通知类型：2、4、5 各对应一个事件，其余类型按通知初始化失败上报
     * @param probeName 探头名称（title）
     * @param productName 探头产品名称（product_name）
     * @param session 检查会话ID（check_session）
     */
    fun report(
        isStopped: Boolean, probeName: String, session: String,
        productName: String, notificationType: Int, msg : String
    ) {
        // A stopped activity returns here, so nothing reaches EventTracker after onStop.
        if (isStopped) {
            return
        }
        val params = HashMap<String, String>()
        params["product_name"] = productName
        params["check_session"] = session
        params["title"] = probeName
        // The type is stored as its decimal string, for example 4 becomes "4", so the event
        // carries the raw code even when the else branch handles it.
        params["type"] = notificationType.toString()
        params["message"] = msg
        when (notificationType) {
            ProbeInitStateEnum.InitByOthers.value() -> EventTracker.trackWithParams(
                PageName.check_up,
                ElementId.conn_faild_others,
                EventType2.view,
                params
            )
            ProbeInitStateEnum.LostConnect.value() -> EventTracker.trackWithParams(
                PageName.check_up,
                ElementId.lost_connection,
                EventType2.view,
                params
            )
            ProbeInitStateEnum.InitTimeOut.value() -> EventTracker.trackWithParams(
                PageName.check_up,
                ElementId.conn_out_again,
                EventType2.view,
                params
            )
            else -> EventTracker.trackWithParams(
                PageName.check_up,
                ElementId.noti_initialization_failed,
                EventType2.view,
                params
            )
        }
    }

}
