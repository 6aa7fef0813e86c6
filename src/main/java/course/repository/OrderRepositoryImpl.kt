/*
 * Builds the payment request for an existing order. bussinessType, orderId and type go into a
 * JSONObject, which createBody turns into a body, and it is sent via CourseApiManager.orderApi
 * with the ioMain transformer.
 */
package course.repository

import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.course.entity.PaymentBean
import com.taltevan.course.net.CourseApiManager
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

/**
 * @description: 订单
 */
class OrderRepositoryImpl : JsonRequestBuilder(), OrderRepository {
    override fun payForOrder(
        bussinessType: Int,
        orderId: String,
        type: Int
    ): Observable<HttpResult<PaymentBean>> {
        val jsonObject = JSONObject()
        jsonObject.put("bussinessType", bussinessType)
        jsonObject.put("orderId", orderId)
        jsonObject.put("type", type)

        // orderApi is read with !!, so it must be initialized before payForOrder is called.
        return CourseApiManager.orderApi!!
            .payOrder(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }
}
