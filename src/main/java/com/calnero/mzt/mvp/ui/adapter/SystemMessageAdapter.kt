/*
 * The rows of one message type: title, time, text and a dot while the message is unread. A tap
 * reports the message to the ItemClickListener (the screen then marks it read and opens its
 * target). setData replaces the rows or appends a page, updateItem marks one message read and
 * markAllRead all of them.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.taltevan.working.entity.MyMsgBean

class SystemMessageAdapter(private val listener: ItemClickListener?) :
    RecyclerView.Adapter<SystemMessageAdapter.MessageHolder>() {

    interface ItemClickListener {
        fun onItemClick(bean: MyMsgBean)
    }

    private val messages: MutableList<MyMsgBean> = mutableListOf()

    fun setData(isLoadMore: Boolean, list: List<MyMsgBean>?) {
        if (!isLoadMore) messages.clear()
        list?.let { messages.addAll(it) }
        notifyDataSetChanged()
    }

    /** The message was opened: it shows as read. */
    fun updateItem(bean: MyMsgBean) {
        val index = messages.indexOfFirst { it.id == bean.id }
        if (index < 0) return
        messages[index].readFlag = READ
        notifyItemChanged(index)
    }

    fun markAllRead() {
        messages.forEach { it.readFlag = READ }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
        MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_system_message, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val bean = messages[position]
        holder.title.text = bean.title
        holder.time.text = bean.createTime
        holder.content.text = bean.content
        holder.unread.visibility = if (bean.readFlag == READ) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { listener?.onItemClick(bean) }
    }

    class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.item_system_message_title)
        val time: TextView = itemView.findViewById(R.id.item_system_message_time)
        val content: TextView = itemView.findViewById(R.id.item_system_message_content)
        val unread: View = itemView.findViewById(R.id.item_system_message_unread)
    }

    private companion object {
        /** readFlag of a message that was read. */
        const val READ = 1
    }
}
