/*
 * Paying an existing order (implemented by OrderRepositoryImpl).
 */
package course.repository

import com.taltevan.base.entity.HttpResult
import com.taltevan.course.entity.PaymentBean
import io.reactivex.rxjava3.core.Observable

interface OrderRepository {
    fun payForOrder(bussinessType: Int, orderId: String, type: Int): Observable<HttpResult<PaymentBean>>
}
