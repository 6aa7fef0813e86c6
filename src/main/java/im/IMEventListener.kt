/*
 * App-wide receiver of JMessage events, made once when the working-table module sets up IM. It
 * registers itself with JMessageClient on creation; any new message or conversation refresh marks
 * the conversation list as stale (PatientSelection.needRefresh), so that screens opened later
 * reload it. Screens that are open register their own receivers.
 */
package im

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.ConversationRefreshEvent
import cn.jpush.im.android.api.event.MessageEvent
import com.taltevan.working.PatientSelection

class IMEventListener {

    init {
        JMessageClient.registerEventReceiver(this)
    }

    fun onEvent(event: MessageEvent) {
        PatientSelection.setNeedRefresh(true)
    }

    fun onEvent(event: ConversationRefreshEvent) {
        PatientSelection.setNeedRefresh(true)
    }
}
