/*
 * Shows a received text message in a chat row, putting the text of its TextContent into the
 * content view.
 */
package com.taltevan.working.mvp.ui.im.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.model.Message
import com.taltevan.working.R

class ChatReceiveTextViewHolder(val view: View) : RecyclerView.ViewHolder(view),
    ChatItemBinder2 {

    private val tvContent by lazy { view.findViewById<TextView>(R.id.holder_chat_receive_text_content) }

    override fun getHeadImage(): ImageView = view.findViewById(R.id.holder_chat_receive_text_head)

    override fun getTopTimeView(): TextView = view.findViewById(R.id.holder_chat_top_time)

    /**
     * Any other content type sets the text to empty, so a reused row never keeps the previous
     * message's words.
     */
    override fun bindContent(message: Message) {
        (message.content as? TextContent)?.let {
            tvContent.text = it.text
        } ?: run { tvContent.text = "" }
    }


}
