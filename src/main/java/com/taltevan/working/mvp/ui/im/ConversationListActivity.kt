/*
 * Shows the list of chat conversations together with one consultation entry, and keeps it up to
 * date from JMessage SDK events and EventBus events. refreshData asks the presenter to load.
 * onDataLoaded then gives the adapter the consultation bean and the SDK's own conversation list,
 * and hands that list to the presenter to sync. SDK events arrive only between
 * registerEventReceiver in initData and unRegisterEventReceiver in onDestroy, and they change
 * adapter rows on the UI thread. Items passed to confirmDelete open a delete confirmation:
 * conversations are removed at once, while consultation removal waits for onConsultationDeleted.
 */
package com.taltevan.working.mvp.ui.im

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.ConversationRefreshEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.PatientSelection
import com.taltevan.working.R
import com.taltevan.working.entity.AssistantConsultationBean
import com.taltevan.working.entity.im.Event
import com.taltevan.working.entity.im.EventType
import com.taltevan.working.mvp.presenter.ConversationPresenter
import com.taltevan.working.mvp.ui.im.adapter.ConversationListAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.ConversationListContract
import kotlinx.android.synthetic.main.wt_activity_conversation_list.*
import messaging.ItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/wt/consultation")
class ConversationListActivity : CommonActivity<ConversationPresenter>(),
    ConversationListContract.View, ItemView {
    /**
     * Casts whatever adapter the recycler holds, so it works only after initView has set a
     * ConversationListAdapter; an earlier call throws.
     */
    private fun getConversationAdapter() =
        act_conversation_list_recycler.adapter as ConversationListAdapter

    private fun refreshData() {
        // Does nothing while the presenter is still null.
        presenter?.loadData()
    }

    private fun showEmptyView(show: Boolean) {
        if (show) {
            act_conversation_list_result_null.visibility = View.VISIBLE
            val imageView = act_conversation_list_result_null_img
            // The placeholder image is loaded again every time the empty view is shown.
            imageView.loadCenterCropResource(R.mipmap.wt_msg_result_null)
        } else {
            act_conversation_list_result_null.visibility = View.GONE
        }
    }

    override fun createPresenter(): ConversationPresenter {
        return ConversationPresenter(this)
    }

    override fun onDataLoaded(success: Boolean, bean: AssistantConsultationBean?) {
        // Runs before the success check, so it happens on both outcomes; on failure the adapter
        // keeps its previous content.
        act_conversation_list_refresh.finishRefresh()
        if (!success) {
            return
        }
        getConversationAdapter().setConsultation(bean)
        // Conversations come from the SDK, not from the bean. A null list is still passed to
        // setData, but syncing is skipped.
        val conversations = JMessageClient.getConversationList()
        getConversationAdapter().setData(conversations)
        if (conversations != null) {
            presenter?.syncConversations(conversations)
        }
        // Checks the row count after both setters have run, so the empty view appears only when
        // neither the consultation nor any conversation produced a row.
        showEmptyView(getConversationAdapter().itemCount <= 0)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun notifyAdapterChanged() {
        getConversationAdapter().notifyDataSetChanged()
    }

    override fun confirmDelete(item: Any) {
        // Nothing is deleted until the user confirms in this dialog; cancelling leaves both the
        // list and the SDK unchanged.
        val dialog = NormalCentreDialog.create(content = "删除后无法进行恢复，您确定要删除此信息么？", listener = object : NormalCentreDialog.Listener {
            override fun onDoneClick() {
                refresh()
                when (item) {
                    is Conversation -> {
                        getConversationAdapter().removeConversation(item)
                        // The cast assumes a single chat, because a non-UserInfo target would
                        // throw here. The SDK conversation is then deleted by that user's name
                        // after the row is removed.
                        val info = item.targetInfo as UserInfo
                        JMessageClient.deleteSingleConversation(info.userName)
                    }
                    is AssistantConsultationBean -> {
                        // Only the presenter is asked here; the consultation row goes away later,
                        // in onConsultationDeleted, and only if the deletion succeeded.
                        presenter?.deleteConsultation()
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "delete")
    }

    override fun onConsultationDeleted(success: Boolean) {
        // On failure the consultation row stays visible.
        if (!success) {
            return
        }
        getConversationAdapter().removeConsultation()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_conversation_list
    }

    override fun initView() {
        act_conversation_list_title.setTitleText("问诊咨询")
        act_conversation_list_title.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }
        })

        act_conversation_list_refresh.setEnableRefresh(true)
        act_conversation_list_refresh.setEnableLoadMore(false)
        // The block passed here marks patient selection as needing a refresh, then reloads the
        // data after a delay.
        act_conversation_list_refresh.setOnRefreshListener {
            PatientSelection.setNeedRefresh(true)
            // The 500 ms delay is posted on the refresh view itself, so the reload runs on the
            // main thread.
            act_conversation_list_refresh.postDelayed({
                refreshData()
            }, 500)
        }

        act_conversation_list_recycler.setLayoutManager(LinearLayoutManager(this))
        act_conversation_list_recycler.setAdapter(ConversationListAdapter(this))

        val itemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(this, R.drawable.wt_recycler_view_divider_f2f2f2)
        itemDecoration.setDrawable(divider!!)
        act_conversation_list_recycler.addItemDecoration(itemDecoration)

        // Starts hidden so the placeholder does not flash before the first load finishes.
        showEmptyView(false)
    }

    override fun initData() {
        // Registered before the first load so that events arriving during loading are not missed;
        // it must stay paired with the unregister call in onDestroy, or events keep reaching a
        // destroyed activity.
        JMessageClient.registerEventReceiver(this)

        refreshData()
    }

    override fun onDestroy() {
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroy()
    }

    /**
     * 收到新消息, 界面更新放到主线程执行
     */
    fun onEvent(event: MessageEvent) {
        // Group messages are ignored entirely. For single chats the conversation is looked up by
        // the sender's user name and app key, and the handler stops if the SDK has none.
        val msg = event.message
        if (msg.targetType !== ConversationType.group) {
            val info = msg.targetInfo as UserInfo
            val conversation = JMessageClient.getSingleConversation(info.userName, info.appKey)
                ?: return
            // When the user info has no avatar, a bitmap request is made, and a status of 0
            // redraws every row.
            if (TextUtils.isEmpty(info.avatar)) {
                info.getAvatarBitmap(object : GetAvatarBitmapCallback() {
                    override fun gotResult(status: Int, responseMessage: String, avatarBitmap: Bitmap) {
                        if (status == 0) {
                            runOnUiThread {
                                getConversationAdapter().notifyDataSetChanged()
                            }
                        }
                    }
                })
            }

            // A conversation that the adapter does not hold yet triggers a full reload instead of
            // a local insert. The check goes to the UI thread ahead of the row update below, so it
            // sees the adapter as it was before this message.
            runOnUiThread {
                if (!getConversationAdapter().containsConversation(conversation)) {
                    refreshData()
                }
            }

            // Chatroom conversations never get a row update; other conversations are moved or
            // refreshed through updateConversation, and the empty view is hidden.
            if (conversation.type !== ConversationType.chatroom) {
                runOnUiThread {
                    getConversationAdapter().updateConversation(conversation)
                    showEmptyView(false)
                }
            }
        }
    }


    /**
     * 收到消息回执
     */
    fun onEventMainThread(event: MessageReceiptStatusChangeEvent?) {
        // Receipt changes only need a redraw, because the rows read their state when they are
        // bound.
        getConversationAdapter().notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Redraws on every resume so rows reflect conversation state that changed while another
        // screen was in front.
        getConversationAdapter().notifyDataSetChanged()
    }

    override fun refresh() {
        act_conversation_list_recycler.reloadList()
    }

    /**
     * 离线消息事件
     */
    fun onEvent(event: OfflineMessageEvent) {
        val conversation = event.conversation
        // Conversations with this target id are skipped; the same check appears in the refresh
        // handler.
        if (conversation.targetId == "feedback_Android") {
            return
        }

        if (conversation.type !== ConversationType.chatroom) {
            runOnUiThread { getConversationAdapter().updateConversation(conversation) }

        }
    }

    /**
     * 会话刷新事件
     */
    fun onEvent(event: ConversationRefreshEvent) {
        val conversation = event.conversation
        if (conversation.targetId == "feedback_Android") {
            return
        }

        if (conversation.type !== ConversationType.chatroom) {
            runOnUiThread { getConversationAdapter().updateConversation(conversation) }
        }
    }

    /**
     * Delivered by EventBus on the main thread. Each branch ignores events that carry a null
     * conversation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        when (event.type) {
            EventType.createConversation -> {
                val conversation = event.conversation
                if (conversation != null) {
                    getConversationAdapter().addConversation(conversation)
                }
            }
            EventType.deleteConversation -> {
                val conversation = event.conversation
                if (conversation != null) {
                    getConversationAdapter().removeConversation(conversation)
                }
            }
            EventType.draft -> {
                val conversation = event.conversation
                if (conversation != null) {
                    // A null draft and an empty draft both clear the draft; a non-empty draft is
                    // stored and the row is updated so it shows.
                    if (event.draft.isNullOrEmpty()) {
                        getConversationAdapter().clearDraft(conversation)
                    } else {
                        getConversationAdapter().setDraft(conversation, event.draft)
                        getConversationAdapter().updateConversation(conversation)
                    }
                }
            }
        }
    }
}
