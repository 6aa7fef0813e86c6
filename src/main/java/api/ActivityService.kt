/*
 * Retrofit interface of the activity endpoint: the activities (banners) shown at a place of the app.
 * A POST of the JSON body made by JsonRequestBuilder; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ActivityService {
    @POST("activity/getActivities.do")
    fun getActivities(@Body body: RequestBody): Observable<HttpResult<Any>>
}
