/*
 * Chat-style list of the messages the clinic assistant sent: each row shows the time, the title
 * and the text in a bubble. A message that carries a link opens it as a web page when tapped.
 * setData replaces the rows.
 */
package com.taltevan.working.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.route.WebRouter
import com.taltevan.working.R
import com.taltevan.working.entity.AssistantMsgBean

/**
 * Each row is bound from messages at the same index, so the row order is the order of the list
 * last passed to setData.
 */
class MZTAssistantAdapter : RecyclerView.Adapter<MZTAssistantAdapter.MsgHolder>() {

    private val messages = ArrayList<AssistantMsgBean>()

    /**
     * A null list leaves the screen empty. The rows are copied into this adapter's own list, so
     * later changes to the caller's list show up only after another setData call.
     */
    fun setData(list: List<AssistantMsgBean>?) {
        messages.clear()
        if (list != null) messages.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_mzt_assistant_item, parent, false)
        return MsgHolder(view)
    }

    override fun onBindViewHolder(holder: MsgHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int = messages.size

    inner class MsgHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTime: TextView = view.findViewById(R.id.wt_holder_mzt_assistant_time)
        private val tvTitle: TextView = view.findViewById(R.id.wt_holder_mzt_assistant_title)
        private val tvContent: TextView = view.findViewById(R.id.wt_holder_mzt_assistant_content)
        private val bubble: View = view.findViewById(R.id.wt_holder_mzt_assistant_bubble)

        /**
         * The time and the title are hidden when they are null or blank. The content view always
         * stays visible, even when it is empty.
         */
        fun bind(bean: AssistantMsgBean) {
            tvTime.text = bean.createTimeStr ?: ""
            tvTime.visibility = if (bean.createTimeStr.isNullOrBlank()) View.GONE else View.VISIBLE
            tvTitle.text = bean.title ?: ""
            tvTitle.visibility = if (bean.title.isNullOrBlank()) View.GONE else View.VISIBLE
            tvContent.text = bean.content ?: ""
            val url = bean.url
            // The listener is cleared here because holders are reused. Without this, a message
            // with no link could be bound into a holder that still carries an earlier message's
            // click and opens that message's page.
            if (url.isNullOrBlank()) {
                bubble.setOnClickListener(null)
            } else {
                // url is a local val, so inside the lambda it is the non-null String checked
                // above. The captured bean and url belong to this bind, which keeps the tap tied
                // to the message now shown.
                bubble.setOnClickListener {
                    if (ClickThrottle.isFastClick()) return@setOnClickListener
                    WebRouter.openWeb(url, bean.title, true)
                }
            }
        }
    }
}
