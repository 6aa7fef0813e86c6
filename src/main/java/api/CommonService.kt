/*
 * Retrofit interface of shared endpoints of the working table, such as the example texts of message types. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "common/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import com.taltevan.working.entity.res.ExampleContentRes
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface CommonService {
    @POST("common/getAppTextExample.do")
    fun getAppTextExample(@Body body: RequestBody): Observable<HttpResult<ExampleContentRes>>
}
