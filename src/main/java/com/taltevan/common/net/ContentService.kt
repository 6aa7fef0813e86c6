/*
 * Retrofit interface of the content endpoints: posters and their categories, topics, articles, news,
 * headlines, recommendations and courses of the content pages. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "content/<action>.do"; the reply is the HttpResult envelope.
 */
package com.taltevan.common.net

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ClinicPostersBean
import com.taltevan.common.entity.ContentBean
import com.taltevan.common.entity.CourseBean
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.TopicBean
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.common.entity.res.NewsListResBean
import com.taltevan.working.entity.HomeRecommedBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each method takes a caller-built RequestBody and returns a cold Observable that sends one POST
 * per subscription to a path relative to the client's base URL. Result types vary between a single
 * bean, a list and a list wrapper, so two calls on the same kind of data can still need different
 * handling. The list types also differ among themselves: some calls use ArrayList and
 * getHealthPoster uses List.
 */
interface ContentService {
    /**
     * This shares the ArrayList<PosterBean> result with getNewPosterList and
     * getPosterCategoryList.
     */
    @POST("content/getPosterDetail.do")
    fun getPosterDetail(@Body body: RequestBody): Observable<HttpResult<ArrayList<PosterBean>>>

    @POST("content/getNewPosterList.do")
    fun getNewPosterList(@Body body: RequestBody): Observable<HttpResult<ArrayList<PosterBean>>>

    @POST("content/deleteAnalysisArticleUrl.do")
    fun deleteAnalysisArticleUrl(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Unlike getPosterCategoryList, this returns a single PosterBean rather than a list.
     */
    @POST("content/getPosterCategorySub.do")
    fun getPosterCategorySub(@Body body: RequestBody): Observable<HttpResult<PosterBean>>

    @POST("content/getTopicInfo.do")
    fun getTopicInfo(@Body body: RequestBody): Observable<HttpResult<TopicBean>>

    @POST("content/getHealthPoster.do")
    fun getHealthPoster(@Body body: RequestBody): Observable<HttpResult<List<PosterBean>>>

    /**
     * The clinic posters come wrapped in ListResBean, not as a bare list like the other poster
     * calls.
     */
    @POST("content/posterList.do")
    fun posterList(@Body body: RequestBody): Observable<HttpResult<ListResBean<ClinicPostersBean>>>

    @POST("content/getPosterCategoryList.do")
    fun getPosterCategoryList(@Body body: RequestBody): Observable<HttpResult<ArrayList<PosterBean>>>

    @POST("content/updateReadCount.do")
    fun updateReadCount(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("content/getRecommendArticleList.do")
    fun getRecommendArticleList(@Body body: RequestBody): Observable<HttpResult<ArrayList<ContentBean>>>

    /**
     * The data is a single String. deleteAnalysisArticleUrl is the untyped counterpart.
     */
    @POST("content/analysisArticleUrl.do")
    fun analysisArticleUrl(@Body body: RequestBody): Observable<HttpResult<String>>

    @POST("content/getCourses.do")
    fun getCourses(@Body body: RequestBody): Observable<HttpResult<CourseBean>>

    /**
     * getNewsList and getHeadlinesList share the NewsListResBean result, so one parser serves
     * both.
     */
    @POST("content/getNewsList.do")
    fun getNewsList(@Body body: RequestBody): Observable<HttpResult<NewsListResBean>>

    /**
     * The result type comes from the com.taltevan.working.entity package, not from the common
     * entities.
     */
    @POST("content/getRecommendList.do")
    fun getRecommendList(@Body body: RequestBody): Observable<HttpResult<HomeRecommedBean>>

    @POST("content/getHeadlinesList.do")
    fun getHeadlinesList(@Body body: RequestBody): Observable<HttpResult<NewsListResBean>>

    /**
     * This returns a single PosterBean, like getPosterCategorySub.
     */
    @POST("content/getTodayPoster.do")
    fun getTodayPoster(@Body body: RequestBody): Observable<HttpResult<PosterBean>>
}
