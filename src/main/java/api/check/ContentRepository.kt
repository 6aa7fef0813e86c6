/*
 * Exposes each content endpoint of CommonApiManager.contentService to callers as an Observable, fulfilling
 * ContentApi. Every method copies its arguments into an org.json JSONObject, turns it into a
 * request body with a helper inherited from JsonRequestBuilder, calls the matching service method,
 * and attaches a scheduler policy before returning. No state is kept between calls. The service is
 * dereferenced with !!, so it must be set before any method here is called, or the call throws
 * NullPointerException.
 */
package api.check

import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ClinicPostersBean
import com.taltevan.common.entity.ContentBean
import com.taltevan.common.entity.CourseBean
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.TopicBean
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.common.entity.res.NewsListResBean
import com.taltevan.common.net.CommonApiManager
import com.taltevan.working.entity.HomeRecommedBean
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import http.rx.RxSchedulersHelper

class ContentRepository : ContentApi, JsonRequestBuilder() {
    override fun getPosterDetail2(
        posterCategoryId: String
    ): Observable<HttpResult<ArrayList<PosterBean>>> {
        val paramObj = JSONObject()
        paramObj.put("posterCategoryId", posterCategoryId)
        return CommonApiManager.contentService!!.getPosterDetail(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getNewPosterList2(): Observable<HttpResult<ArrayList<PosterBean>>> {
        // An empty JSONObject is still wrapped and sent, so endpoints that take no arguments get a
        // body built the same way as the rest.
        return CommonApiManager.contentService!!.getNewPosterList(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun deleteAnalysisArticleUrl2(id: String): Observable<HttpResult<Any>> {
        val paramObj = JSONObject()
        paramObj.put("id", id)
        // Unlike most methods here, this one skips io_main: it subscribes on the io scheduler and
        // delivers its result on a fresh Schedulers.newThread() thread, so a subscriber that
        // updates UI must switch threads itself.
        return CommonApiManager.contentService!!.deleteAnalysisArticleUrl(getRequestBody(paramObj))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
    }

    override fun getPosterCategorySub2(parentId: String): Observable<HttpResult<PosterBean>> {
        val paramObj = JSONObject()
        paramObj.put("parentId", parentId)
        return CommonApiManager.contentService!!.getPosterCategorySub(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getTopicInfo2(
        clinicId: String?,
        showpadding: Int,
        type: Int
    ): Observable<HttpResult<TopicBean>> {
        val jsonObject = JSONObject()
        // Android's org.json put removes the key when given null, so a null clinicId leaves the
        // field out of the body entirely.
        jsonObject.put("clinicId", clinicId)
        // The lower-case parameter showpadding is sent under the camel-case key showPadding.
        jsonObject.put("showPadding", showpadding)
        jsonObject.put("type", type)
        return CommonApiManager.contentService!!.getTopicInfo(getRequestBody(jsonObject))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getHealthPoster2(): Observable<HttpResult<List<PosterBean>>> {
        return CommonApiManager.contentService!!.getHealthPoster(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getPosterList2(
        pageNo: Int,
        pageSize: Int,
        parentId: String
    ): Observable<HttpResult<ListResBean<ClinicPostersBean>>> {
        val paramObj = JSONObject()
        // Paging values are sent exactly as given; nothing here checks that pageNo or pageSize is
        // positive.
        paramObj.put("pageNo", pageNo)
        paramObj.put("pageSize", pageSize)
        paramObj.put("parentId", parentId)
        return CommonApiManager.contentService!!.posterList(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getPosterCategoryList2(): Observable<HttpResult<ArrayList<PosterBean>>> {
        return CommonApiManager.contentService!!.getPosterCategoryList(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun updateReadCount2(articleId: String): Observable<HttpResult<Any>> {
        val paramObj = JSONObject()
        paramObj.put("articleId", articleId)
        // Both subscription and result delivery stay on the io scheduler, so subscribers of this
        // call never run on the thread io_main would choose.
        return CommonApiManager.contentService!!.updateReadCount(getRequestBody(paramObj))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    override fun getRecommendArticleList2(recommendId: Int): Observable<HttpResult<ArrayList<ContentBean>>> {
        val paramObj = JSONObject()
        paramObj.put("recommendId", recommendId)
        return CommonApiManager.contentService!!.getRecommendArticleList(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun analysisArticleUrl2(url: String): Observable<HttpResult<String>> {
        val paramObj = JSONObject()
        paramObj.put("url", url)
        return CommonApiManager.contentService!!.analysisArticleUrl(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    //请求课程
    override fun getCourses2(
        itemId: String,
        categoryId: Int
    ): Observable<HttpResult<CourseBean>> {
        val jsonObject = JSONObject()
        // Unlike the flat bodies elsewhere, the arguments are nested under a data key, e.g.
        // {"data":{"itemId":"a1","categoryId":3}}, and the outer object goes through
        // getRequestBody2 instead of getRequestBody.
        val data = JSONObject()
        data.put("itemId", itemId)
        data.put("categoryId", categoryId)
        jsonObject.put("data", data)
        return CommonApiManager.contentService!!.getCourses(
            getRequestBody2(jsonObject)
        )
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getNewsList2(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<NewsListResBean>> {
        val paramObj = JSONObject()
        paramObj.put("pageNo", pageNo)
        paramObj.put("pageSize", pageSize)
        return CommonApiManager.contentService!!.getNewsList(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    //推荐
    override fun getRecommendList2(
        pageNo: Int,
        pageSize: Int,
        type: String
    ): Observable<HttpResult<HomeRecommedBean>> {
        val paramObj = JSONObject()
        // The page number goes out under the key page here, while the news, headline and poster
        // lists use pageNo.
        paramObj.put("page", pageNo)
        paramObj.put("pageSize", pageSize)
        // An empty type is omitted rather than sent as an empty string, so pageNo 1, pageSize 10
        // and type "" produce only {"page":1,"pageSize":10}.
        if (type.isNotEmpty()) paramObj.put("type", type)
        return CommonApiManager.contentService!!.getRecommendList(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getHeadlinesList2(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<NewsListResBean>> {
        val paramObj = JSONObject()
        paramObj.put("pageNo", pageNo)
        paramObj.put("pageSize", pageSize)
        return CommonApiManager.contentService!!.getHeadlinesList(getRequestBody(paramObj))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getTodayPoster2(): Observable<HttpResult<PosterBean>> {
        return CommonApiManager.contentService!!.getTodayPoster(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }
}
