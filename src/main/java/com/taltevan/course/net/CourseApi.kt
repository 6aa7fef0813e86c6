/*
 * Retrofit interface of the course endpoints: course lists by channel, subject and recommendation,
 * channels, course details, read/share/play records and course orders. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "course/<action>.do"; the reply is the HttpResult envelope.
 */
package com.taltevan.course.net

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.ChannelRecommendBean
import com.taltevan.course.entity.Course
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface CourseApi {
    @POST("course/findListByChannelId.do")
    fun findListByChannelId(@Body body: RequestBody): Observable<HttpResult<ListResponse<Course>>>

    @POST("course/getSubject.do")
    fun getSubject(@Body body: RequestBody): Observable<HttpResult<ListResponse<Course>>>

    @POST("course/getAudio.do")
    fun getAudio(@Body body: RequestBody): Observable<HttpResult<ListResponse<Course>>>

    @POST("course/getChannel.do")
    fun getChannel(@Body body: RequestBody): Observable<HttpResult<List<Channel>>>

    @POST("course/findChannelCourseRecommendList.do")
    fun findChannelCourseRecommendList(@Body body: RequestBody): Observable<HttpResult<ChannelRecommendBean>>

    @POST("course/updateReadCount.do")
    fun updateReadCount(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("course/updateShare.do")
    fun updateShare(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("course/submitCourseOrder.do")
    fun submitCourseOrder(@Body body: RequestBody): Observable<HttpResult<String>>

    @POST("course/getCourseDetail.do")
    fun getCourseDetail(@Body body: RequestBody): Observable<HttpResult<Course>>

    @POST("course/videoCoursePlayRecord.do")
    fun videoCoursePlayRecord(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("course/getCourses.do")
    fun getCourses(@Body body: RequestBody): Observable<HttpResult<ListResponse<Course>>>

    @POST("course/getRecomenList.do")
    fun getRecomenList(@Body body: RequestBody): Observable<HttpResult<List<Course>>>
}
