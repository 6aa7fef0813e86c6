/*
 * Shows a received image message in a chat row. bindContent keeps the message and passes it with
 * the picture view to loadImage. A click on the picture passes the kept message to the optional
 * listener unless ClickThrottle stops it.
 */
package com.taltevan.working.mvp.ui.im.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import cn.jpush.im.android.api.model.Message
import com.taltevan.working.R
import messaging.MessageListener

class ChatReceiveImgViewHolder(val view: View, val callback: MessageListener?) :
    RecyclerView.ViewHolder(view), ChatItemBinder2 {

    private val imgPicture by lazy { view.findViewById<ImageView>(R.id.holder_chat_receive_img_pic) }

    init {
        imgPicture.setOnClickListener { onClick() }
    }

    /**
     * Null until bindContent runs, so a click before binding does nothing. Each rebind replaces
     * it, so a click reports the row's current message.
     */
    private var message: Message? = null
    private fun onClick() {
        // Ignore rapid repeated clicks
        if (ClickThrottle.isFastClick())
            return
        message?.let { callback?.onImageClick(it) }
    }

    override fun getHeadImage(): ImageView = view.findViewById(R.id.holder_chat_receive_img_head)

    override fun getTopTimeView(): TextView = view.findViewById(R.id.holder_chat_top_time)

    override fun bindContent(message: Message) {
        this.message = message
        loadImage(message, imgPicture)
    }

}
