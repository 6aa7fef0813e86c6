/*
 * Builds course requests for the server. Every method fills a fresh JSONObject with its arguments,
 * turns it into a request body with the inherited createBody, calls one method of
 * CourseApiManager.courseApi and returns the resulting Observable. All methods but incrementReadCount
 * pass the stream through SchedulerTransformers.ioMain() via compose. courseApi is read with !!, so it
 * must be set before any method here runs, or a NullPointerException is thrown. Some methods catch
 * a JSONException from put and only log it. The others let it reach the caller, and two of those
 * are marked @Throws.
 */
package course.repository

import app.date.Logger
import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.ChannelRecommendBean
import com.taltevan.course.entity.Course
import com.taltevan.course.net.CourseApiManager
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * @description: 课程
 */
class CourseRepositoryImpl : JsonRequestBuilder(), CourseRemoteSource {
    /**
     * Paging values pass through untouched with no range checks. These puts are not wrapped in a
     * try, so a JSONException would reach the caller.
     */
    override fun getChannelCourses(
        channelId: Int,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResponse<Course>>> {
        val jsonObject = JSONObject()
        jsonObject.put("channelId", channelId)
        jsonObject.put("pageNo", pageNo)
        jsonObject.put("pageSize", pageSize)
        return CourseApiManager.courseApi!!
            .findListByChannelId(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getSubjectCourses(
        subjectId: Int,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResponse<Course>>> {
        val jsonObject = JSONObject()
        // A failing put is only logged, and the request is still sent with whatever fields were
        // added before the failure.
        try {
            jsonObject.put("subjectId", subjectId)
            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.error(e.message!!)
        }
        return CourseApiManager.courseApi!!
            .getSubject(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getAudioCourses(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResponse<Course>>> {
        val jsonObject = JSONObject()
        try {
            // channelId is fixed at 4 rather than taken from the caller, so only paging varies,
            // and the call goes to getAudio.
            jsonObject.put("channelId", 4)
            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.error(e.message!!)
        }
        return CourseApiManager.courseApi!!
            .getAudio(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Sends only channelId to getChannel and gets back a plain list of Channel, with no paging.
     */
    override fun getChannel2(channelId: Int): Observable<HttpResult<List<Channel>>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("channelId", channelId)
        } catch (e: JSONException) {
            Logger.error(e.message!!)
        }
        return CourseApiManager.courseApi!!
            .getChannel(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    @Throws(JSONException::class)
    override fun getChannelRecommend(positionId: Int): Observable<HttpResult<ChannelRecommendBean>> {
        val jsonObject = JSONObject()
        jsonObject.put("recommendPositionId", positionId)
        return CourseApiManager.courseApi!!
            .findChannelCourseRecommendList(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())

    }

    override fun incrementReadCount(courseId: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("courseId", courseId)
        // Unlike the other methods, the result is not passed to compose with ioMain. It goes
        // through subscribeOn and then observeOn, both given Schedulers.io().
        return CourseApiManager.courseApi!!
            .updateReadCount(createBody(jsonObject))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * Follows the same guarded pattern as getSubjectCourses, with courseId as the only field.
     */
    override fun recordShare(courseId: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("courseId", courseId)
        } catch (e: JSONException) {
            Logger.error(e.message!!)
        }
        return CourseApiManager.courseApi!!
            .updateShare(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Sends courseId and buyType to submitCourseOrder, and the reply wraps a String.
     */
    override fun submitOrder(buyType: Int, courseId: String): Observable<HttpResult<String>> {
        val jsonObject = JSONObject()
        jsonObject.put("courseId", courseId)
        jsonObject.put("buyType", buyType)
        return CourseApiManager.courseApi!!
            .submitCourseOrder(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())

    }

    /**
     * Looks up one course by its String courseId, and its puts are unguarded.
     */
    override fun getCourseDetail2(courseId: String): Observable<HttpResult<Course>> {
        val jsonObject = JSONObject()
        jsonObject.put("courseId", courseId)
        return CourseApiManager.courseApi!!
            .getCourseDetail(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * The play record sends both type and courseId, and the order of the two puts does not change
     * the meaning of the keys.
     */
    override fun recordVideoPlay(courseId: String, type: Int): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("courseId", courseId)
        return CourseApiManager.courseApi!!
            .videoCoursePlayRecord(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())

    }

    override fun getCourses3(
        subjectId: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResponse<Course>>> {
        val jsonObject = JSONObject()
        try {
            // subjectId is a String here, so it is written as a JSON string. "12" gives
            // {"subjectId":"12"}, whereas getSubjectCourses given 12 writes {"subjectId":12}.
            jsonObject.put("subjectId", subjectId)
            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.error(e.message!!)
        }
        return CourseApiManager.courseApi!!
            .getCourses(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Uses the same recommendPositionId key as getChannelRecommend but calls getRecomenList. That
     * call yields a flat list of Course instead of a ChannelRecommendBean.
     */
    @Throws(JSONException::class)
    override fun getRecommendCourses(recommendPositionId: Int): Observable<HttpResult<List<Course>>> {
        val jsonObject = JSONObject()
        jsonObject.put("recommendPositionId", recommendPositionId)
        return CourseApiManager.courseApi!!
            .getRecomenList(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }


}
