/*
 * Item status and push-device calls (implemented by PushRepository): an item's collect status,
 * registering this device's push token, and recording the outcome of a push binding.
 */
package api.check

import com.taltevan.base.entity.HttpResult
import io.reactivex.rxjava3.core.Observable

interface CourseRepository {
    fun updateItemStatus(itemId: String): Observable<HttpResult<Int>>

    fun registerPush(token: String): Observable<HttpResult<Any>>

    fun bindRecord(description: String?, deviceToken: String?, success: Boolean, uid: String?): Observable<HttpResult<Any>>
}
