/*
 * Backs a chat RecyclerView from one list that holds Message objects and, at most at index 0, a
 * String "loading" placeholder shown as a refresh header. getItemViewType maps each entry to a
 * view type from its content type and direction, and onCreateViewHolder inflates the matching
 * holder. onBindViewHolder passes each message together with the one before it. The paging flow is
 * addLoadingHeader to show the header, then insertMoreMessages to drop it and prepend older
 * history. New messages are appended at the end, and receipt counts are updated in place, with
 * each mutator sending its own notify calls.
 */
package com.taltevan.working.mvp.ui.im.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Message

import com.taltevan.working.R
import com.taltevan.working.mvp.ui.im.holder.ChatItemBinder2
import com.taltevan.working.mvp.ui.im.holder.ChatReceiveImgViewHolder
import com.taltevan.working.mvp.ui.im.holder.ChatReceiveTextViewHolder
import com.taltevan.working.mvp.ui.im.holder.ChatRefreshHeadViewHolder
import com.taltevan.working.mvp.ui.im.holder.ChatSendImgViewHolder
import com.taltevan.working.mvp.ui.im.holder.ChatSendTextViewHolder

import messaging.MessageListener

class ChatListAdapter(private var imageClickListener: MessageListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * TYPE_LOAD_MORE is used only for the String placeholder.
     */
    private val TYPE_LOAD_MORE = 0
    private val TYPE_SEND_TXT = 1
    private val TYPE_RECEIVE_TXT = 2
    private val TYPE_SEND_IMAGE = 3
    private val TYPE_RECEIVER_IMAGE = 4

    /**
     * Index in this list equals adapter position; any String entry is treated as the header,
     * everything else is cast to Message.
     */
    private val mMsgList: MutableList<Any> = ArrayList()
    /**
     * Whether older history may still exist; it is cleared when an empty page arrives and it gates
     * addLoadingHeader.
     */
    private var mHasLastPage = true

    private fun createItemViewOfLayoutId(group: ViewGroup, layoutId: Int) =
        LayoutInflater
            .from(group.context)
            .inflate(layoutId, group, false)

    /**
     * Example: with ["loading", m1, m2] and three older messages, the header is removed and the
     * three are inserted at 0, giving [a, b, c, m1, m2]; then all five rows are rebound.
     */
    @Synchronized
    fun insertMoreMessages(moreList: List<Message>?) {
        // Nothing is loaded yet, so no header can exist and the page is dropped.
        if (mMsgList.size == 0) return  //no message
        if (mMsgList[0] is String) {
            notifyItemRemoved(0)
            mMsgList.removeAt(0)
        }
        // A null or empty page marks the start of history, so addLoadingHeader returns false from
        // then on.
        if (moreList == null || moreList.isEmpty()) {
            mHasLastPage = false
        } else {
            mHasLastPage = true
            mMsgList.addAll(0, moreList)
            notifyItemRangeInserted(0, moreList.size)
        }
        // Every row is rebound because onBindViewHolder pairs each message with its predecessor,
        // and those pairs shift after a prepend.
        notifyItemRangeChanged(0, itemCount)
    }

    @Synchronized
    fun addOfflineMessages(singleOfflineMsgList: List<Message>): Int {
        // Index of the first appended message, e.g. 10 existing items plus 3 offline ones returns
        // 10.
        val startPos = mMsgList.size
        mMsgList.addAll(singleOfflineMsgList)
        notifyDataSetChanged()
        return startPos
    }

    /**
     * Dedup compares only against the last item's id. True is returned only for an append after an
     * existing Message, so the first message into an empty list returns false.
     */
    @Synchronized
    fun addMessage(message: Message): Boolean {
        if (mMsgList.isEmpty()) {
            //there is no message
            mMsgList.add(message)
            notifyItemInserted(0)
            notifyItemRangeChanged(0, mMsgList.size)
        } else {
            val obj = mMsgList[mMsgList.size - 1]
            if (obj is Message) {
                if (obj.id != message.id) {
                    val startIndex = mMsgList.size
                    mMsgList.add(message)
                    notifyItemInserted(startIndex)
                    // Rebinding from the new row lets it pick up its previous-message pairing.
                    notifyItemRangeChanged(startIndex, mMsgList.size)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Image holders created after this call receive a null callback.
     */
    fun clear() {
        mMsgList.clear()
        imageClickListener = null
    }

    /**
     * This is the live backing list, so edits made through it send no notify calls.
     */
    fun getMsgList(): MutableList<Any> {
        return mMsgList
    }

    @Synchronized
    fun updateUnreceiptCount(serverMsgId: Long, unReceiptCnt: Int) {
        // The scan runs newest first and updates only the latest message with that server id.
        for (i in mMsgList.indices.reversed()) {
            val obj = mMsgList[i]
            if (obj is Message) {
                if (obj.getServerMessageId() != null && obj.getServerMessageId() == serverMsgId) {
                    obj.unreceiptCnt = unReceiptCnt
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    /**
     * Returns false when history is exhausted, when the list is empty, or when the header is
     * already present; insertMoreMessages removes the header again.
     */
    @Synchronized
    fun addLoadingHeader(): Boolean {
        if (!mHasLastPage) return false //to begin
        if (mMsgList.size == 0) {
            return false
        }

        if (mMsgList[0] is String) return false //have added
        mMsgList.add(0, "loading")
        notifyItemInserted(0)
        notifyItemRangeChanged(0, itemCount)

        return true
    }

    override fun getItemCount(): Int {
        return mMsgList.size
    }

    /**
     * Content types other than text and image fall back to the text layouts by direction.
     */
    override fun getItemViewType(position: Int): Int {
        when (val obj = mMsgList[position]) {
            is String -> {
                return TYPE_LOAD_MORE
            }
            else -> {
                val message = obj as Message
                when (message.contentType) {
                    ContentType.text -> {
                        if (message.direct == MessageDirect.send) {
                            return TYPE_SEND_TXT
                        } else {
                            return TYPE_RECEIVE_TXT
                        }
                    }
                    ContentType.image -> {
                        if (message.direct == MessageDirect.send) {
                            return TYPE_SEND_IMAGE
                        } else {
                            return TYPE_RECEIVER_IMAGE
                        }
                    }
                    else -> {
                        if (message.direct == MessageDirect.send) {
                            return TYPE_SEND_TXT
                        } else {
                            return TYPE_RECEIVE_TXT
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces all contents; the notify happens only for a non-null list.
     */
    fun setMessages(list: List<Message>?) {
        mMsgList.clear()
        list?.let {
            mMsgList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Only the first message with this local id is redrawn; its data is not changed here.
     */
    @Synchronized
    fun refreshMessageById(msgId: Int) {
        for (i in mMsgList.indices) {
            val data = mMsgList[i]
            if (data is Message) {
                if (data.id == msgId) {
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * The header holder is not a ChatItemBinder2, so it gets no binding. The first row, and a row
     * right after the header, get null as the previous message.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChatItemBinder2 -> {
                if (position != 0 && mMsgList[position - 1] !is String) {
                    holder.bindMessageWithPrevious(
                        mMsgList[position] as Message, mMsgList[position - 1] as Message
                    )
                } else {
                    holder.bindMessageWithPrevious(mMsgList[position] as Message, null)
                }
            }
        }
    }

    /**
     * Only the image holders receive imageClickListener; an unknown type falls back to the
     * sent-text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOAD_MORE -> {
                ChatRefreshHeadViewHolder(
                    createItemViewOfLayoutId(
                        parent, R.layout.wt_view_chat_refresh_header
                    )
                )
            }
            TYPE_SEND_TXT -> {
                ChatSendTextViewHolder(
                    createItemViewOfLayoutId(
                        parent, R.layout.wt_holder_chat_send_text
                    )
                )
            }
            TYPE_RECEIVE_TXT -> {
                ChatReceiveTextViewHolder(
                    createItemViewOfLayoutId(
                        parent, R.layout.wt_holder_chat_receive_text
                    )
                )
            }
            TYPE_SEND_IMAGE -> {
                ChatSendImgViewHolder(
                    createItemViewOfLayoutId(
                        parent, R.layout.wt_holder_chat_send_img
                    ), imageClickListener
                )
            }
            TYPE_RECEIVER_IMAGE -> {
                ChatReceiveImgViewHolder(
                    createItemViewOfLayoutId(
                        parent, R.layout.wt_holder_chat_receive_img
                    ), imageClickListener
                )
            }
            else -> {
                ChatSendTextViewHolder(
                    createItemViewOfLayoutId(
                        parent, R.layout.wt_holder_chat_send_text
                    )
                )
            }
        }
    }
}
