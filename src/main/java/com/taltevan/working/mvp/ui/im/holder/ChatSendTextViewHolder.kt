/*
 * Binds an outgoing text chat message into a RecyclerView row. It shows the message text, reflects
 * the send status with a rotating loading indicator, and supplies the avatar and time views that
 * ChatItemBinder2 fills in. The interface's bindMessageWithPrevious calls bindContent here, which
 * updates the send status first and then sets the text. Views are looked up lazily, and the init
 * block forces those lookups so the receipt and loading views start hidden.
 */
package com.taltevan.working.mvp.ui.im.holder

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.DensityUtils
import app.date.ScreenUtils
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback
import com.taltevan.working.R
import java.util.WeakHashMap

class ChatSendTextViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView),ChatItemBinder2 {

    companion object {
        // Row currently showing each pending message, looked up when its send completes.
        private val pendingHolders = WeakHashMap<Message, ChatSendTextViewHolder>()
    }

    private var boundMessage: Message? = null

    private val tvContent: TextView by lazy {
        rootView.findViewById(R.id.holder_chat_send_text_content) as TextView
    }

    private val tvReadReceipt: TextView by lazy {
        rootView.findViewById(R.id.holder_chat_send_text_read_receipt) as TextView
    }

    private val viewLoading: ImageView by lazy {
        rootView.findViewById(R.id.holder_chat_send_text_loading) as ImageView
    }

    /**
     * Loaded once per holder on first use and reused on every bind, so repeated send_going binds
     * restart the same Animation instance.
     */
    private val loadingAnim: Animation by lazy {
        AnimationUtils.loadAnimation(
            rootView.context,
            R.anim.wt_im_msg_loading_rotate
        )
    }

    init {
        tvReadReceipt.visibility = View.GONE
        viewLoading.visibility = View.GONE
        // Caps the bubble at the screen width minus 121 dp converted to pixels, so long text wraps
        // instead of widening the row.
        tvContent.maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(55f + 66f)
    }

    /**
     * Only send_going shows the spinner. Success and failure hide it and stop its animation, while
     * created hides it without clearing the animation. Any other status leaves the receipt view as
     * it was.
     */
    private fun updateSendStatus(message: Message, readReceipt: TextView, loadingView: View) {
        when (message.status) {
            MessageStatus.send_success -> {
                readReceipt.visibility = View.GONE
                loadingView.visibility = View.GONE
                loadingView.clearAnimation()
            }
            MessageStatus.send_fail -> {
                readReceipt.visibility = View.GONE
                loadingView.visibility = View.GONE
                loadingView.clearAnimation()
            }
            MessageStatus.send_going -> {
                readReceipt.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
                viewLoading.startAnimation(loadingAnim)
                pendingHolders[message] = this

                // The guard keeps repeated binds of the same pending message from stacking extra
                // completion callbacks.
                if (!message.isSendCompleteCallbackExists) {
                    // Hide the loading indicator once sending has finished
                    message.setOnSendCompleteCallback(object : BasicCallback() {
                        override fun gotResult(status: Int, desc: String) {
                            val holder = pendingHolders.remove(message)
                            if (holder != null && holder.boundMessage == message) {
                                holder.viewLoading.visibility = View.GONE
                                holder.viewLoading.clearAnimation()
                            }
                        }
                    })
                }
            }
            MessageStatus.created -> {
                readReceipt.visibility = View.GONE
                loadingView.visibility = View.GONE
            }
            else -> {
                loadingView.visibility = View.GONE
            }
        }
    }

    override fun bindContent(message: Message) {
        boundMessage = message
        updateSendStatus(message, tvReadReceipt, viewLoading)
        // This runs after updateSendStatus, so any receipt visibility it sets overrides the GONE
        // set there; the interface default does nothing.
        bindReadReceipt(message, tvReadReceipt)
        val c = message.content
        if (c != null && c is TextContent) {
            tvContent.text = c.text
        } else {
            // Non-text or missing content clears the view, so a recycled row never keeps an
            // earlier message's text.
            tvContent.text = ""
        }
    }

    override fun getHeadImage(): ImageView {
        return rootView.findViewById(R.id.holder_chat_send_text_head) as ImageView
    }

    override fun getTopTimeView(): TextView {
        return rootView.findViewById(R.id.holder_chat_top_time) as TextView
    }
}
