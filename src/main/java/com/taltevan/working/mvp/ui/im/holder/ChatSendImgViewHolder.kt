/*
 * Shows a sent image message with upload feedback. bindContent keeps the message, loads the
 * picture, sets the dimming and percentage label from the send status, then binds the read
 * receipt. Clicks on the picture go to the listener the same way as for received images.
 */
package com.taltevan.working.mvp.ui.im.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import cn.jpush.im.android.api.callback.ProgressUpdateCallback
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.model.Message
import com.taltevan.working.R
import messaging.MessageListener

class ChatSendImgViewHolder(val view: View, val callback: MessageListener?) :
    RecyclerView.ViewHolder(view), ChatItemBinder2 {

    private val imgPicture by lazy { view.findViewById<ImageView>(R.id.holder_chat_send_img_pic) }
    private val progressText by lazy { view.findViewById<TextView>(R.id.holder_chat_send_progress) }
    private val readReceiptText by lazy { view.findViewById<TextView>(R.id.holder_chat_send_img_read_receipt) }

    init {
        // The receipt and progress views start hidden. Only binding makes them visible.
        readReceiptText.visibility = View.GONE
        progressText.visibility = View.GONE
        imgPicture.setOnClickListener { onClick() }
    }

    /**
     * Null until bindContent runs, so a click before binding does nothing.
     */
    private var message: Message? = null
    private fun onClick() {
        // Ignore rapid repeated clicks
        if (ClickThrottle.isFastClick())
            return
        message?.let { callback?.onImageClick(it) }
    }


    private fun updateProgress(message: Message) {

        // The label is cleared first so that send_going, send_fail and send_success never show an
        // old percentage. Only created and unknown statuses set it back to "0%".
        progressText.text = ""
        // Created and unknown statuses dim the picture and show "0%". send_going shows the label
        // but leaves the alpha as it is. Failed and successful sends hide the label and restore
        // full opacity.
        when (message.status) {
            MessageStatus.created -> {
                imgPicture.alpha = 0.75f
                progressText.visibility = View.VISIBLE
                progressText.text = "0%"
            }
            MessageStatus.send_going -> {
                progressText.visibility = View.VISIBLE
            }
            MessageStatus.send_fail -> {
                progressText.visibility = View.GONE
                imgPicture.alpha = 1f
            }
            MessageStatus.send_success -> {
                progressText.visibility = View.GONE
                imgPicture.alpha = 1f
            }
            else -> {
                imgPicture.alpha = 0.75f
                progressText.visibility = View.VISIBLE
                progressText.text = "0%"
            }
        }

        // Show upload progress as a percentage while the image is being sent. The callback is set
        // on every bind so that it reaches the holder that currently shows this message.
        message.setOnContentUploadProgressCallback(object : ProgressUpdateCallback() {
            override fun onProgressUpdate(progress: Double) {
                if (this@ChatSendImgViewHolder.message !== message) return
                // The progress value is a fraction. For example, 0.426 becomes 42.6 and shows
                // as "42%" because toInt drops the decimals. At 1.0 the value reaches 100,
                // which hides the label and undims the picture.
                val value = progress * 100
                if (value >= 100) {
                    imgPicture.alpha = 1f
                    progressText.visibility = View.GONE
                } else {
                    imgPicture.alpha = 0.75f
                    progressText.visibility = View.VISIBLE
                    progressText.text = "${value.toInt()}%"
                }
            }
        })

    }

    override fun getHeadImage(): ImageView = view.findViewById(R.id.holder_chat_send_img_head)

    override fun getTopTimeView(): TextView = view.findViewById(R.id.holder_chat_top_time)

    /**
     * The message is stored before anything else so that clicks during loading already refer to
     * it.
     */
    override fun bindContent(message: Message) {
        this.message = message
        loadImage(message, imgPicture)
        updateProgress(message)
        bindReadReceipt(message, readReceiptText)
    }


}
