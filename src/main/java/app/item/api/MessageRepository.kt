/*
 * Builds the message list request: a JSON body carrying the optional type goes to
 * AppApiManager.messageService through the inherited getRequestBody.
 */
package app.item.api

import app.date.Logger
import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.calnero.mzt.entity.MessageBean
import com.calnero.mzt.net.AppApiManager
import http.rx.RxSchedulersHelper
import io.reactivex.rxjava3.core.Observable
import org.json.JSONException
import org.json.JSONObject

class MessageRepository : JsonRequestBuilder(),
    MessageApi {
    override fun getMessageList2(type: Int?): Observable<HttpResult<List<MessageBean>>> {
        val body = JSONObject()
        try {
            // A null type removes the key, so the body is {} rather than {"type":null}, while type
            // 3 gives {"type":3}.
            body.put("type", type)
        } catch (e: JSONException) {
            Logger.LogUtils2.error(e.message!!)
        }

        return AppApiManager.messageService!!.getMessageList(getRequestBody(body))
            .compose(RxSchedulersHelper.io_main())
    }

}
