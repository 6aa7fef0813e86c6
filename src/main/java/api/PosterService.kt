/*
 * Retrofit interface of the poster endpoints: read and share counters. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "poster/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface PosterService {
    @POST("poster/updateReadCount.do")
    fun updateReadCount(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("poster/updateShareCount.do")
    fun updateShareCount(@Body body: RequestBody): Observable<HttpResult<Any>>
}
