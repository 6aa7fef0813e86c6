/*
 * Retrofit interface of the live-stream endpoints: stream list, opening a stream, a stream's details,
 * stream notifications and click reports. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "live/<action>.do"; the reply is the HttpResult envelope.
 */
package com.taltevan.common.net

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.LiveBean
import com.taltevan.common.entity.res.ListResBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface LiveApi {
    @POST("live/getLiveStreamingList.do")
    fun getLiveStreamingList(@Body body: RequestBody): Observable<HttpResult<ListResBean<LiveBean>>>

    @POST("live/saveLiveStreamingOpen.do")
    fun saveLiveStreamingOpen(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("live/getLiveStreamingInfo.do")
    fun getLiveStreamingInfo(@Body body: RequestBody): Observable<HttpResult<LiveBean>>

    @POST("live/saveLiveStreamNotification.do")
    fun saveLiveStreamNotification(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("live/reportLiveClick.do")
    fun reportLiveClick(@Body body: RequestBody): Observable<HttpResult<Any?>>
}
