/*
 * Declares a single endpoint, order/pay.do, marked with o_2. The request body goes in as a
 * RequestBody marked a_2, and the reply comes back as an i0_2 of HttpResult<PaymentBean>.
 */
package course.payment

import com.taltevan.base.entity.HttpResult
import com.taltevan.course.entity.PaymentBean
import io.reactivex.rxjava3.core.i0_2
import kf.a_2
import kf.o_2
import okhttp3.RequestBody

interface PaymentApi {
    //    生成支付信息
    @o_2("order/pay.do")
    fun payOrder(@a_2 body: RequestBody): i0_2<HttpResult<PaymentBean>>
}
