/*
 * One-to-one IM chat with a patient: the title shows the patient, the list shows the conversation's
 * newest messages (ChatListAdapter), a scroll that comes to rest at the top loads the page of older
 * ones under the list's loading header, and new messages for it arrive through the IM SDK's events.
 * The text box at the bottom sends a text message into the conversation, the picture button a
 * picture picked from the gallery as an image message; the IM SDK reports how the send ended and
 * the row shows it, and a sent message is reported to the clinic server, as is each
 * dialog opened with a patient. A tap on a picture opens the picture preview with the pictures'
 * messages. A new conversation and the text left unsent (its draft) go to the conversation list
 * as Events. The patient, the target's user name and the app key come as "targetTitle", "targetId"
 * and "targetAppKey".
 */
package com.taltevan.working.mvp.ui.im

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.Logger
import app.date.ToastUtils3
import app.date.VersionUtils
import app.product.MessageApiImpl
import basemodule.BasePresenter2
import basemodule.BaseView2
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.MessageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.taltevan.base.ImageLoader
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.im.Event
import com.taltevan.working.entity.im.EventType
import com.taltevan.working.mvp.ui.im.adapter.ChatListAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import messaging.MessageListener
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.io.File

@Route(path = "/wt/chat")
class ChatActivity : CommonActivity<BasePresenter2<BaseView2>>(), MessageListener {

    companion object {
        private const val PAGE = 20

        fun start(context: Context, targetTitle: String, targetId: String, targetAppKey: String) {
            context.startActivity<ChatActivity>(
                "targetTitle" to targetTitle,
                "targetId" to targetId,
                "targetAppKey" to targetAppKey
            )
        }
    }

    private var targetId: String? = null
    private var targetAppKey: String? = null
    private var conversation: Conversation? = null
    private val adapter = ChatListAdapter(this)

    override fun getLayoutId(): Int = R.layout.wt_activity_chat

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_chat_title_bar)
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<RecyclerView>(R.id.wt_act_chat_recycler).apply {
            layoutManager = LinearLayoutManager(this@ChatActivity)
            adapter = this@ChatActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) loadOlder()
                }
            })
        }
        findViewById<TextView>(R.id.wt_act_chat_send).setOnClickListener { sendText() }
        findViewById<View>(R.id.wt_act_chat_picture).setOnClickListener { pickPicture() }
    }

    override fun initData() {
        targetId = intent.getStringExtra("targetId")
        targetAppKey = intent.getStringExtra("targetAppKey")
        val id = targetId
        if (id.isNullOrBlank()) {
            finish()
            return
        }
        findViewById<TitleTextBarView>(R.id.wt_act_chat_title_bar).setTitleText(intent.getStringExtra("targetTitle") ?: "")
        val conv = JMessageClient.getSingleConversation(id, targetAppKey)
            ?: JMessageClient.createSingleConversation(id, targetAppKey)
                .also { EventBus.getDefault().post(Event(EventType.createConversation, it)) }
        conversation = conv
        conv.resetUnreadCount()
        adapter.setMessages(conv.getMessagesFromNewest(0, PAGE).reversed())
        scrollToEnd()
        JMessageClient.registerEventReceiver(this)
        MessageApiImpl().reportImDialogRecord2(id).subscribe({}, { Logger.log(it.toString()) })
    }

    override fun onDestroy() {
        // What is left in the text box stays as the conversation's draft.
        val draft = findViewById<EditText>(R.id.wt_act_chat_input).text.toString().trim()
        conversation?.let { EventBus.getDefault().post(Event(EventType.draft, it, draft)) }
        JMessageClient.unRegisterEventReceiver(this)
        adapter.clear()
        super.onDestroy()
    }

    /** A message arrived from the IM SDK; only this conversation's ones are shown. */
    fun onEventMainThread(event: MessageEvent) {
        val message = event.message ?: return
        val from = message.fromUser?.userName ?: return
        if (from != targetId) return
        conversation?.resetUnreadCount()
        if (adapter.addMessage(message)) scrollToEnd()
    }

    private fun sendText() {
        if (ClickThrottle.isFastClick()) return
        val input = findViewById<EditText>(R.id.wt_act_chat_input)
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        input.setText("")
        send(TextContent(text))
    }

    private fun pickPicture() {
        if (ClickThrottle.isFastClick()) return
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageLoader.getEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isGif(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    val media = result.firstOrNull() ?: return
                    val path = if (VersionUtils.isAndroidQOrLater()) media.androidQToPath ?: media.realPath else media.path
                    send(ImageContent(File(path)))
                }

                override fun onCancel() {}
            })
    }

    private fun send(content: MessageContent) {
        val conv = conversation ?: return
        val message = Message(
            MessageDirect.send, content,
            UserInfo(AppConfig.userValue?.uid, targetAppKey), conv.targetInfo,
            ConversationType.single, System.currentTimeMillis()
        )
        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                runOnUiThread {
                    adapter.refreshMessageById(message.id)
                    if (responseCode != 0) ToastUtils3.show("消息发送失败")
                    else MessageApiImpl().reportImMessage2(message, null).subscribe({}, { Logger.log(it.toString()) })
                }
            }
        })
        conv.addMessage(message)
        if (adapter.addMessage(message)) scrollToEnd()
        JMessageClient.sendMessage(message)
    }

    /** The page before the messages shown, newest first from the SDK, goes above them in time order. */
    private fun loadOlder() {
        val conv = conversation ?: return
        if (!adapter.addLoadingHeader()) return
        findViewById<RecyclerView>(R.id.wt_act_chat_recycler).post {
            val shown = adapter.getMsgList().count { it is Message }
            adapter.insertMoreMessages(conv.getMessagesFromNewest(shown, PAGE).reversed())
        }
    }

    private fun scrollToEnd() {
        val count = adapter.itemCount
        if (count > 0) findViewById<RecyclerView>(R.id.wt_act_chat_recycler).scrollToPosition(count - 1)
    }

    /** A picture in the chat was tapped: show every picture of the chat, starting with it. */
    override fun onImageClick(message: Message) {
        val images = adapter.getMsgList().filterIsInstance<Message>().filter { it.content is ImageContent }
        val paths = ArrayList<String>()
        val shown = ArrayList<Message>()
        var position = 0
        for (m in images) {
            val content = m.content as ImageContent
            val path = content.localPath ?: content.localThumbnailPath ?: continue
            if (m.id == message.id) position = paths.size
            paths.add(path)
            shown.add(m)
        }
        ChatPicturePreviewActivity.launch(this, paths, Message.collectionToJson(shown), position)
    }

    override fun createPresenter(): BasePresenter2<BaseView2>? = null

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()
}
