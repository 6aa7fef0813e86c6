/*
 * Retrofit interface of the assistant (aide) mode endpoints: the bound assistant and applying for one. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "aide/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import com.taltevan.working.entity.AideBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface AideModeService {
    @POST("aide/bindInfo.do")
    fun bindInfo(@Body body: RequestBody): Observable<HttpResult<AideBean>>

    @POST("aide/apply.do")
    fun apply(@Body body: RequestBody): Observable<HttpResult<AideBean>>
}
