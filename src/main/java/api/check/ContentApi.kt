/*
 * The content calls (posters, topics, articles, news, recommendations, courses), implemented by
 * ContentRepository. Each returns the unsubscribed request with its HttpResult envelope.
 */
package api.check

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

/**
 * Implementations turn typed arguments into requests and return them unsubscribed. Each result
 * class comes from the HttpResult argument, so callers get typed content objects. Several calls
 * share a class: getNewsList2 and getHeadlinesList2 both decode into NewsListResBean.
 */
interface ContentApi {
    fun getPosterDetail2(posterCategoryId: String): Observable<HttpResult<ArrayList<PosterBean>>>

    fun getNewPosterList2(): Observable<HttpResult<ArrayList<PosterBean>>>

    fun deleteAnalysisArticleUrl2(id: String): Observable<HttpResult<Any>>

    fun getPosterCategorySub2(parentId: String): Observable<HttpResult<PosterBean>>

    /**
     * clinicId may be null, while showpadding and type are required Ints.
     */
    fun getTopicInfo2(clinicId: String?, showpadding: Int, type: Int): Observable<HttpResult<TopicBean>>

    fun getHealthPoster2(): Observable<HttpResult<List<PosterBean>>>

    /**
     * The page wrapper ListResBean is parameterized with ClinicPostersBean, and parentId is
     * required.
     */
    fun getPosterList2(pageNo: Int, pageSize: Int, parentId: String): Observable<HttpResult<ListResBean<ClinicPostersBean>>>

    fun getPosterCategoryList2(): Observable<HttpResult<ArrayList<PosterBean>>>

    fun updateReadCount2(articleId: String): Observable<HttpResult<Any>>

    /**
     * recommendId is an Int, while getRecommendList2 takes its type as a String.
     */
    fun getRecommendArticleList2(recommendId: Int): Observable<HttpResult<ArrayList<ContentBean>>>

    fun analysisArticleUrl2(url: String): Observable<HttpResult<String>>

    /**
     * itemId is a String and categoryId an Int, and a single CourseBean comes back, not a list.
     */
    fun getCourses2(itemId: String, categoryId: Int): Observable<HttpResult<CourseBean>>

    fun getNewsList2(pageNo: Int, pageSize: Int): Observable<HttpResult<NewsListResBean>>

    fun getRecommendList2(pageNo: Int, pageSize: Int, type: String): Observable<HttpResult<HomeRecommedBean>>

    fun getHeadlinesList2(pageNo: Int, pageSize: Int): Observable<HttpResult<NewsListResBean>>

    /**
     * This takes no argument and returns a single PosterBean, while getHealthPoster2 returns a
     * List.
     */
    fun getTodayPoster2(): Observable<HttpResult<PosterBean>>
}
