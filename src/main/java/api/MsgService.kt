/*
 * Retrofit interface of the message endpoints: IM reports, pushes to patients, announcements, my messages and the assistant dialog. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "msg/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import com.taltevan.working.entity.AssistantConsultationBean
import com.taltevan.working.entity.AssistantMsgBean
import com.taltevan.working.entity.MyMsgStatistics
import com.taltevan.working.entity.res.MyMsgListRes
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each declaration becomes one Retrofit call under the base URL's path, with the RequestBody sent
 * unchanged and the request made when the Observable is subscribed. Retrofit reads the declared
 * result type whole, and the converter decodes the reply into it. Changing a result class here
 * changes what callers receive, while the request stays the same.
 */
interface MsgService {
    /**
     * Eight of the twelve calls here declare HttpResult<Any>, this one among them, so their
     * payloads reach callers with no declared class.
     */
    @POST("msg/reportImMessage.do")
    fun reportImMessage(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("msg/pushMsg.do")
    fun pushMsg(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("msg/getMyMsgStatistics.do")
    fun getMyMsgStatistics(@Body body: RequestBody): Observable<HttpResult<MyMsgStatistics>>

    @POST("msg/updateMyMsgAllRead.do")
    fun updateMyMsgAllRead(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("msg/queryMyAssistantConsultationInfo.do")
    fun queryMyAssistantConsultationInfo(@Body body: RequestBody): Observable<HttpResult<AssistantConsultationBean>>

    @POST("msg/updateMyMsgRead.do")
    fun updateMyMsgRead(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * The converter must build this concrete ArrayList, with AssistantMsgBean elements taken from
     * this signature at runtime.
     */
    @POST("msg/queryMyAssistantMsgList.do")
    fun queryMyAssistantMsgList(@Body body: RequestBody): Observable<HttpResult<ArrayList<AssistantMsgBean>>>

    @POST("msg/deleteMyAssistantDialog.do")
    fun deleteMyAssistantDialog(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("msg/reportImDialogRecord.do")
    fun reportImDialogRecord(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("msg/updateMyAssistantMsgReadFlag.do")
    fun updateMyAssistantMsgReadFlag(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * The paged list comes back as the single MyMsgListRes object, not as a bare list.
     */
    @POST("msg/queryMyMsgPagination.do")
    fun queryMyMsgPagination(@Body body: RequestBody): Observable<HttpResult<MyMsgListRes>>

    @POST("msg/publishAnnouncement.do")
    fun publishAnnouncement(@Body body: RequestBody): Observable<HttpResult<Any>>
}
