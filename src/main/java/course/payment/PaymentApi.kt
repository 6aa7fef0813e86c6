/*
 * Declares a single endpoint, order/pay.do, marked with @POST. The request body goes in as a
 * RequestBody marked @Body, and the reply comes back as an Observable of HttpResult<PaymentBean>.
 */
package course.payment

import com.taltevan.base.entity.HttpResult
import com.taltevan.course.entity.PaymentBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import okhttp3.RequestBody

interface PaymentApi {
    //    生成支付信息
    @POST("order/pay.do")
    fun payOrder(@Body body: RequestBody): Observable<HttpResult<PaymentBean>>
}
