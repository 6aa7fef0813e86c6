/*
 * The course calls (channel, subject, audio and recommended course lists, course details, read,
 * share and play records, course orders), implemented by CourseRepositoryImpl.
 */
package course.repository

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.ChannelRecommendBean
import com.taltevan.course.entity.Course
import io.reactivex.rxjava3.core.Observable
import org.json.JSONException

/**
 * Each call returns an RxJava Observable of the server's HttpResult wrapper. The paged calls carry
 * a ListResponse of Course for the page chosen by pageNo and pageSize.
 */
interface CourseRemoteSource {
    fun getChannelCourses(channelId: Int, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResponse<Course>>>

    fun getSubjectCourses(subjectId: Int, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResponse<Course>>>

    fun getAudioCourses(pageNo: Int, pageSize: Int): Observable<HttpResult<ListResponse<Course>>>

    fun getChannel2(channelId: Int): Observable<HttpResult<List<Channel>>>

    @Throws(JSONException::class)
    fun getChannelRecommend(positionId: Int): Observable<HttpResult<ChannelRecommendBean>>

    fun incrementReadCount(courseId: String): Observable<HttpResult<Any>>

    fun recordShare(courseId: String): Observable<HttpResult<Any>>

    /**
     * The payload here is a plain String, unlike the Any payloads of the read, share and play
     * record calls.
     */
    fun submitOrder(buyType: Int, courseId: String): Observable<HttpResult<String>>

    fun getCourseDetail2(courseId: String): Observable<HttpResult<Course>>

    fun recordVideoPlay(courseId: String, type: Int): Observable<HttpResult<Any>>

    /**
     * This call takes subjectId as a String, while getSubjectCourses takes an Int, so callers
     * cannot pass the same value to both unchanged.
     */
    fun getCourses3(subjectId: String, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResponse<Course>>>

    /**
     * This call declares the same JSONException as getChannelRecommend. Its result is one whole
     * List with no page arguments.
     */
    @Throws(JSONException::class)
    fun getRecommendCourses(recommendPositionId: Int): Observable<HttpResult<List<Course>>>
}
