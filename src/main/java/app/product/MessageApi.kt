/*
 * The message data source: IM message and dialog reports, pushing a message to patients, the
 * message centre (statistics, pages, read marks), the assistant's messages and consultation info,
 * and the clinic announcement. Implemented by MessageApiImpl.
 */
package app.product

import cn.jpush.im.android.api.model.Message
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.entity.AssistantConsultationBean
import com.taltevan.working.entity.AssistantMsgBean
import com.taltevan.working.entity.MyMsgStatistics
import com.taltevan.working.entity.res.MyMsgListRes
import io.reactivex.rxjava3.core.Observable

interface MessageApi {
    fun reportImMessage2(msg: Message, ossImageUrl: String?): Observable<HttpResult<Any>>

    fun pushMsg2(msgType: MsgTypeEnum, content: String?, articleId: String?, sendToPatientIdList: List<String>): Observable<HttpResult<Any>>

    fun getMyMsgStatistics2(): Observable<HttpResult<MyMsgStatistics>>

    fun queryMyAssistantConsultationInfo2(): Observable<HttpResult<AssistantConsultationBean>>

    fun updateMyMsgRead2(msgRecordId: String): Observable<HttpResult<Any>>

    fun queryMyAssistantMsgList2(): Observable<HttpResult<ArrayList<AssistantMsgBean>>>

    fun deleteMyAssistantDialog2(): Observable<HttpResult<Any>>

    fun reportImDialogRecord2(patientId: String): Observable<HttpResult<Any>>

    fun updateMyAssistantMsgReadFlag2(): Observable<HttpResult<Any>>

    fun queryMyMsgPagination2(type: Int, pageNo: Int, pageSize: Int): Observable<HttpResult<MyMsgListRes>>

    fun publishAnnouncement2(content: String, pushAppletMsgFlag: Boolean): Observable<HttpResult<Any>>

    /** Marks all messages of a kind read. */
    fun updateMyMsgAllRead2(type: Int): Observable<HttpResult<Any>>
}
