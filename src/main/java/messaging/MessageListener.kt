/*
 * Callback interface invoked with the Message of a tapped chat image.
 */
package messaging

import cn.jpush.im.android.api.model.Message

interface MessageListener {
    fun onImageClick(message: Message)
}
