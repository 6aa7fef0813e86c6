/*
 * Wraps the message endpoints of mtMsgService. Each method copies its arguments into a JSONObject,
 * hands it to the inherited createBody and returns the service call with threading already set,
 * while methods without arguments send an empty object. A JSONException is logged only when it
 * carries a message, and the request is still sent with whatever fields were added before the
 * failure. The two IM report calls subscribe on IO and deliver on a new thread; all other calls
 * use the ioMain transformer.
 */
package app.product

import app.date.Logger
import basemodule.JsonRequestBuilder
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.entity.AssistantConsultationBean
import com.taltevan.working.entity.AssistantMsgBean
import com.taltevan.working.entity.MyMsgStatistics
import com.taltevan.working.entity.res.MyMsgListRes
import com.taltevan.working.net.ServiceProvider
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MessageApiImpl : JsonRequestBuilder(), MessageApi {

    /**
     * Reports one JMessage chat message. The target is cast to UserInfo, so a message whose target
     * is not a user throws ClassCastException, which the JSONException handler does not catch.
     */
    override fun reportImMessage2(msg: Message, ossImageUrl: String?): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("fromId", msg.fromUser.userName)
            body.put("targetId", (msg.targetInfo as UserInfo).userName)
            body.put("msgId", msg.serverMessageId)
            body.put("createTime", msg.createTime)
            // The ContentType value itself is stored here, not a numeric code.
            body.put("msgType", msg.contentType)
            // The ossImageUrl field is only included when the URL is non-null and non-empty.
            if (!ossImageUrl.isNullOrEmpty()) {
                body.put("ossImageUrl", ossImageUrl)
            }
            // Text messages add their text and image messages add their mediaID. Any other content
            // type sends only the common fields set above.
            when (msg.contentType) {
                ContentType.text -> {
                    val textContent = msg.content as TextContent
                    body.put("text", textContent.text)
                }
                ContentType.image -> {
                    val imageContent = msg.content as ImageContent
                    body.put("mediaId", imageContent.mediaID)
                }
                else -> {
                }
            }

        } catch (e: JSONException) {
            e.message?.let { Logger.log(it) }
        }

        // Results arrive on a newly created thread rather than the main thread, so subscribers
        // must switch threads before touching views.
        return ServiceProvider.mtMsgService!!.reportImMessage(createBody(body)).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
    }

    /**
     * Optional content and articleId are left out when null or empty. The msgType key carries the
     * enum's type field rather than the enum itself.
     */
    override fun pushMsg2(msgType: MsgTypeEnum, content: String?, articleId: String?, sendToPatientIdList: List<String>): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("msgType", msgType.type)
            if (!content.isNullOrEmpty()) {
                body.put("content", content)
            }
            if (!articleId.isNullOrEmpty()) {
                body.put("articleId", articleId)
            }

            // Patient ids keep the list's order, e.g. ["p1","p2"], and an empty list still sends
            // an empty array.
            val array = JSONArray()
            for (patientId in sendToPatientIdList) {
                array.put(patientId)
            }

            body.put("sendToPatientIdList", array)

        } catch (e: JSONException) {
            e.message?.let { Logger.log(it) }
        }

        return ServiceProvider.mtMsgService!!.pushMsg(createBody(body)).compose(SchedulerTransformers.ioMain())


    }

    override fun getMyMsgStatistics2(): Observable<HttpResult<MyMsgStatistics>> {
        // Sends an empty JSON object, as do the other parameterless calls below.
        return ServiceProvider.mtMsgService!!.getMyMsgStatistics(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())

    }

    override
    /**
     * The type argument is sent under the key msgType, not type.
     */
    fun updateMyMsgAllRead2(type: Int): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("msgType", type)
        } catch (e: JSONException) {
            e.message?.let { Logger.log(it) }
        }
        return ServiceProvider.mtMsgService!!.updateMyMsgAllRead(createBody(body))
            .compose(SchedulerTransformers.ioMain())

    }

    override fun queryMyAssistantConsultationInfo2(): Observable<HttpResult<AssistantConsultationBean>> {
        return ServiceProvider.mtMsgService!!.queryMyAssistantConsultationInfo(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }


    override fun updateMyMsgRead2(msgRecordId: String): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("msgRecordId", msgRecordId)
        } catch (e: JSONException) {
            e.message?.let { Logger.log(it) }
        }
        return ServiceProvider.mtMsgService!!.updateMyMsgRead(createBody(body))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun queryMyAssistantMsgList2(): Observable<HttpResult<ArrayList<AssistantMsgBean>>> {
        return ServiceProvider.mtMsgService!!.queryMyAssistantMsgList(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun deleteMyAssistantDialog2(): Observable<HttpResult<Any>> {
        return ServiceProvider.mtMsgService!!.deleteMyAssistantDialog(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }


    /**
     * Uses the same IO subscription and new-thread delivery as reportImMessage2, so callers again
     * must switch threads for UI work.
     */
    override fun reportImDialogRecord2(patientId: String): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("patientId", patientId)
        } catch (e: JSONException) {
            Logger.log(e.message!!)
        }

        return ServiceProvider.mtMsgService!!.reportImDialogRecord(createBody(body)).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
    }

    override fun updateMyAssistantMsgReadFlag2(): Observable<HttpResult<Any>> {
        return ServiceProvider.mtMsgService!!.updateMyAssistantMsgReadFlag(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * pageNo and pageSize are passed through without any range check here.
     */
    override fun queryMyMsgPagination2(type: Int, pageNo: Int, pageSize: Int): Observable<HttpResult<MyMsgListRes>> {
        val body = JSONObject()
        try {
            body.put("type", type)
            body.put("pageNo", pageNo)
            body.put("pageSize", pageSize)
        } catch (e: JSONException) {
            e.message?.let { Logger.log(it) }
        }
        return ServiceProvider.mtMsgService!!.queryMyMsgPagination(createBody(body))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun publishAnnouncement2(content: String, pushAppletMsgFlag: Boolean): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("content", content)
            // The flag travels as an integer: true sends 1 and false sends 0.
            body.put("pushAppletMsgFlag", if (pushAppletMsgFlag) 1 else 0)

        } catch (e: JSONException) {
            e.message?.let { Logger.log(it) }
        }
        return ServiceProvider.mtMsgService!!.publishAnnouncement(createBody(body))
            .compose(SchedulerTransformers.ioMain())
    }
}
