/*
 * Retrofit interface of the app's message list. A POST of the JSON body made by JsonRequestBuilder;
 * the reply is the HttpResult envelope.
 */
package api

import com.calnero.mzt.entity.MessageBean
import com.taltevan.base.entity.HttpResult
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface MessageService {
    @POST("message/getMessageList.do")
    fun getMessageList(@Body body: RequestBody): Observable<HttpResult<List<MessageBean>>>
}
