/*
 * Callback interface invoked with one Message object per call.
 */
package messaging

import cn.jpush.im.android.api.model.Message

interface MessageListener {
    fun onMessage(message: Message)
}
