/*
 * The app's message list data source. Implemented by MessageRepository.
 */
package app.item.api

import com.calnero.mzt.entity.MessageBean
import com.taltevan.base.entity.HttpResult
import io.reactivex.rxjava3.core.Observable

interface MessageApi {
    /** type: the kind of message; null lists all. */
    fun getMessageList2(type: Int?): Observable<HttpResult<List<MessageBean>>>
}
