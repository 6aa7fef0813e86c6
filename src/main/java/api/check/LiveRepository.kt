/*
 * The live-stream calls (stream list, opening a stream, a stream's details, stream notifications),
 * implemented by LiveRepository2. Each returns the unsubscribed request with its HttpResult envelope.
 */
package api.check

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.LiveBean
import com.taltevan.common.entity.res.ListResBean
import io.reactivex.rxjava3.core.Observable

interface LiveRepository {
    fun getLiveStreamingList2(pageNo: Int, pageSize: Int): Observable<HttpResult<ListResBean<LiveBean>>>

    fun saveLiveStreamingOpen2(id: String): Observable<HttpResult<Any>>

    fun getLiveStreamingInfo2(id: String): Observable<HttpResult<LiveBean>>

    fun saveLiveStreamNotification2(id: Int): Observable<HttpResult<Any>>
}
