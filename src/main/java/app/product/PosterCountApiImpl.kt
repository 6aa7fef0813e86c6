/*
 * Sends poster counter updates. Each method puts the given posterId into a one-key JSON body,
 * passes it through the inherited createBody, calls the shared posterService and subscribes on the
 * IO scheduler. Results are not moved to another thread here, and a null posterService makes
 * either call throw.
 */
package app.product

import app.date.Logger
import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.working.net.ServiceProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class PosterCountApiImpl : JsonRequestBuilder(), PosterService {

    /**
     * Posts the posterId to updateReadCount. If put fails, the exception is logged and the request
     * still goes out with an empty body.
     */
    override fun updateReadCount(posterId: String): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("posterId", posterId)
        } catch (e: JSONException) {
            Logger.log(e.message!!)
        }
        return ServiceProvider.posterService!!.updateReadCount(createBody(body)).subscribeOn(Schedulers.io())
    }

    /**
     * Sends the same posterId body as updateReadCount, but to updateShareCount.
     */
    override fun updateShareCount(posterId: String): Observable<HttpResult<Any>> {
        val body = JSONObject()
        try {
            body.put("posterId", posterId)
        } catch (e: JSONException) {
            Logger.log(e.message!!)
        }
        return ServiceProvider.posterService!!.updateShareCount(createBody(body)).subscribeOn(Schedulers.io())

    }

}
