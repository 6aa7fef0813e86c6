/*
 * Rows of the consultation list: the assistant consultation entry (when there is one) on top, then
 * the IM conversations, newest message first. A conversation row shows the patient's avatar and
 * name (from PatientSelection's patient map, else the SDK user), the last message or the draft,
 * the time and the unread count. A tap opens the assistant or the chat; a long press hands the row's
 * item to the ItemView, which asks before deleting it.
 */
package com.taltevan.working.mvp.ui.im.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.route.WorkRoutes
import chatimage.RelativeTimeFormatter
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.working.PatientSelection
import com.taltevan.working.R
import com.taltevan.working.entity.AssistantConsultationBean
import messaging.ItemView

class ConversationListAdapter(private val itemActions: ItemView) :
    RecyclerView.Adapter<ConversationListAdapter.ConversationHolder>() {

    private var consultation: AssistantConsultationBean? = null
    private val conversations = ArrayList<Conversation>()

    /** Drafts by conversation target id. */
    private val drafts = HashMap<String, String>()

    @SuppressLint("NotifyDataSetChanged")
    fun setConsultation(bean: AssistantConsultationBean?) {
        consultation = bean
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeConsultation() {
        consultation = null
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<Conversation>?) {
        conversations.clear()
        list?.let { conversations.addAll(it) }
        sortConversations()
        notifyDataSetChanged()
    }

    fun containsConversation(conversation: Conversation): Boolean = indexOf(conversation) >= 0

    /** Moves the conversation to its place by last message time (adding it when new) and redraws. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateConversation(conversation: Conversation) {
        val index = indexOf(conversation)
        if (index >= 0) {
            conversations[index] = conversation
        } else {
            conversations.add(conversation)
        }
        sortConversations()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addConversation(conversation: Conversation) {
        if (indexOf(conversation) < 0) {
            conversations.add(0, conversation)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeConversation(conversation: Conversation) {
        val index = indexOf(conversation)
        if (index >= 0) {
            conversations.removeAt(index)
            drafts.remove(conversation.targetId)
            notifyDataSetChanged()
        }
    }

    fun setDraft(conversation: Conversation, draft: String?) {
        val id = conversation.targetId ?: return
        if (draft.isNullOrEmpty()) drafts.remove(id) else drafts[id] = draft
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearDraft(conversation: Conversation) {
        if (drafts.remove(conversation.targetId) != null) {
            notifyDataSetChanged()
        }
    }

    private fun indexOf(conversation: Conversation): Int =
        conversations.indexOfFirst { it.targetId == conversation.targetId && it.type == conversation.type }

    private fun sortConversations() {
        conversations.sortByDescending { it.lastMsgDate }
    }

    private fun headCount(): Int = if (consultation != null) 1 else 0

    override fun getItemCount(): Int = headCount() + conversations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_conversation_item, parent, false)
        return ConversationHolder(view)
    }

    override fun onBindViewHolder(holder: ConversationHolder, position: Int) {
        val bean = consultation
        if (bean != null && position == 0) {
            holder.bindConsultation(bean)
        } else {
            holder.bindConversation(conversations[position - headCount()])
        }
    }

    inner class ConversationHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val head: ImageView = view.findViewById(R.id.wt_holder_conversation_head)
        private val name: TextView = view.findViewById(R.id.wt_holder_conversation_name)
        private val content: TextView = view.findViewById(R.id.wt_holder_conversation_content)
        private val time: TextView = view.findViewById(R.id.wt_holder_conversation_time)
        private val unread: TextView = view.findViewById(R.id.wt_holder_conversation_unread)

        fun bindConsultation(bean: AssistantConsultationBean) {
            head.setImageResource(R.mipmap.common_head_ic)
            name.text = "MZT助手"
            content.text = bean.lastContent ?: ""
            time.text = bean.lastTimeStr ?: ""
            showUnread(bean.unreadCount)
            itemView.setOnClickListener { WorkRoutes.openAssistant() }
            itemView.setOnLongClickListener {
                itemActions.confirmDelete(bean)
                true
            }
        }

        fun bindConversation(conversation: Conversation) {
            val info = conversation.targetInfo as? UserInfo
            val userName = info?.userName ?: conversation.targetId
            val patient = PatientSelection.getPatientMap()?.get(userName.toString())
            val title = patient?.nickName?.takeIf { it.isNotBlank() }
                ?: patient?.userName?.takeIf { it.isNotBlank() }
                ?: info?.displayName?.takeIf { it.isNotBlank() }
                ?: conversation.title ?: userName ?: ""
            name.text = title
            head.loadWithPlaceholder(patient?.avatar ?: info?.avatar, R.mipmap.common_head_def_ic)

            val draft = drafts[conversation.targetId]
            val latest = conversation.latestMessage
            content.text = when {
                !draft.isNullOrEmpty() -> "[草稿] $draft"
                latest == null -> ""
                latest.content is TextContent -> (latest.content as TextContent).text
                latest.content is ImageContent -> "[图片]"
                else -> "[消息]"
            }
            time.text = if (latest != null) RelativeTimeFormatter.formatTimeLabel(latest.createTime) ?: "" else ""
            showUnread(conversation.unReadMsgCnt)

            itemView.setOnClickListener {
                WorkRoutes.openChat(title, conversation.targetId ?: "", conversation.targetAppKey ?: "")
            }
            itemView.setOnLongClickListener {
                itemActions.confirmDelete(conversation)
                true
            }
        }

        private fun showUnread(count: Int) {
            if (count > 0) {
                unread.visibility = View.VISIBLE
                unread.text = if (count > 99) "99+" else count.toString()
            } else {
                unread.visibility = View.GONE
            }
        }
    }
}
