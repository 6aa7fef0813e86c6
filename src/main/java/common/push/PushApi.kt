/*
 * Retrofit declarations of three push POST endpoints, each taking a prebuilt RequestBody and
 * returning an RxJava Observable of HttpResult.
 */
package common.push

import com.taltevan.base.entity.HttpResult
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 推送API
 */
interface PushApi {

    @POST("push/device/register.do")
    fun registerDevice(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    @POST("push/bindingRecord/receive.do")
    fun receiveBinding(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    /**
     * Unlike the other two endpoints, this result carries an Int payload.
     */
    @POST("push/user/item/status.do")
    fun fetchItemStatus(@Body requestBody: RequestBody): Observable<HttpResult<Int>>

}
